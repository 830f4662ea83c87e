/*
 * Lists observations in a RecyclerView, reusing the memo_item_new layout with relabelled headings,
 * and colours each row by its status. The ViewHolder renames the labels and starts every text red.
 * onBindViewHolder picks blue or red through colour, fills the status, formatted date, observer,
 * id and job title, and sets a tap listener. A tap on a Pending or Remarked row shows an alert
 * instead. Any other status opens ObservationActivity with the observation's fields and the IMEI
 * stored in shared preferences.
 */
package smarter.com.smarterworkmemo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import smarter.com.smarterworkmemo.R;
import smarter.com.smarterworkmemo.activity.ObservationActivity;
import smarter.com.smarterworkmemo.component.model.ObservListModel;
import smarter.com.smarterworkmemo.utils.Constant;
import smarter.com.smarterworkmemo.utils.sharedPreference;

public class ObservRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<ObservListModel> observList;
    RecyclerView recycleview;
    String Timestr;

    /**
     * Any Context is accepted. It supplies the resources for colour, the alert and the start of
     * ObservationActivity.
     */
    public ObservRecycleAdapter(Context context, List<ObservListModel> observList, RecyclerView recycleview) {
        this.context = context;
        this.recycleview = recycleview;
        this.observList = observList;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.memo_item_new, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            if (holder instanceof ViewHolder) {

                // The status is read at bind time for colour and text, and again at tap time in
                // the listener, so both follow the same model object.
                final ObservListModel observObj = observList.get(position);
                Log.e("KEEEE",""+observObj);


                // Matching is exact and case-sensitive. Pending and Remarked both display as
                // "Pending" in blue, and any other status shows its own text in red, a null status
                // as no text. Every field is coloured, since a recycled row holds the last colours.
                if ("Pending".equals(observObj.getStatus())|| "Remarked".equals(observObj.getStatus())){
                    ((ViewHolder) holder).colour(R.color.blue);
                    ((ViewHolder) holder).tvSub.setText("Pending");
                } else {

                    ((ViewHolder) holder).tvSub.setText(observObj.getStatus());
                    ((ViewHolder) holder).colour(R.color.color_red);
                }

                ((ViewHolder) holder).tvDate.setText(Constant.getFormatListDate(observObj.getDateObserved()));
                ((ViewHolder) holder).tvIssuedBy.setText(observObj.getObservedBy());
                ((ViewHolder) holder).tvCompNo.setText(observObj.getObservationId());
                ((ViewHolder) holder).tvIssueJob.setText(observObj.getObservedByJobTitle());

                ((ViewHolder) holder).card.setOnClickListener(new View.OnClickListener() {
                    // Each bind replaces the card's previous listener. The captured observObj is
                    // read when tapped, so the extras carry its values at that moment.
                    @Override
                    public void onClick(View v) {
                        final String OB_ID = observObj.getObservationId();
                        final String OB_Date = observObj.getDateObserved();
                        final String OB_By = observObj.getObservedBy();
                        final String OB_Type = observObj.getNote();
                        final String OB_Response = observObj.getResponse();
                        final String OB_Status = observObj.getStatus();
                        final String OB_MemoId = observObj.getMemorandumId();
                        // The IMEI is read from shared preferences at tap time with "" as the
                        // default, so a missing value goes out as an empty extra.
                        final String IMEI = sharedPreference.readString(context.getApplicationContext(), sharedPreference.IMEI, "");

                        // Matches the bind test, so a blue row alerts and a red row opens.
                        if ("Pending".equals(OB_Status) || "Remarked".equals(OB_Status)){
                            Constant.callAlert("Memorandum not yet cleared by Management", context);
                        } else {
                            // ObservationActivity finds these values only under the keys used
                            // here. The note travels as "OB_Type" and the memorandum id as
                            // "OB_MemodId".
                            Intent intentMemoDetail = new Intent(context, ObservationActivity.class);
                            intentMemoDetail.putExtra("OB_ID",OB_ID);
                            intentMemoDetail.putExtra("IMEI",IMEI);
                            intentMemoDetail.putExtra("OB_Date",OB_Date);
                            intentMemoDetail.putExtra("OB_By",OB_By);
                            intentMemoDetail.putExtra("OB_Type",OB_Type);
                            intentMemoDetail.putExtra("OB_Response",OB_Response);
                            intentMemoDetail.putExtra("OB_Status",OB_Status);
                            intentMemoDetail.putExtra("OB_MemodId",OB_MemoId);
                            context.startActivity(intentMemoDetail);
                        }
                    }
                });
            }
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the stored list, not a copy.
        return observList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The four label views come from memo_item_new and get observation headings in the
         * constructor. Only colour touches tvDateLabel, whose text is left as the layout has it.
         */
        private TextView tvCompNo, tvDate, tvSub, tvIssuedBy, tvIssueJob, tvIssueLabel, tvObserNoLabel, tvDateLabel, tvSubLabel;
        private CardView card;

        public ViewHolder(View itemView) {
            super(itemView);

            tvCompNo = (TextView) itemView.findViewById(R.id.id_complaint_no);
            tvDate = (TextView) itemView.findViewById(R.id.id_issue_date);
            tvSub = (TextView) itemView.findViewById(R.id.id_subject);
            tvIssuedBy = (TextView) itemView.findViewById(R.id.id_issued_by);
            tvIssueJob = (TextView) itemView.findViewById(R.id.id_issue_job);
            tvIssueLabel = (TextView) itemView.findViewById(R.id.id_issue_label);
            card = (CardView) itemView.findViewById(R.id.id_card);

            // Relabelled once per holder, since bind never changes the labels.
            tvIssueLabel.setText("Observed By");
            tvObserNoLabel = (TextView) itemView.findViewById(R.id.id_obser_no);
            tvObserNoLabel.setText("Memorandum No.");
            tvDateLabel = (TextView) itemView.findViewById(R.id.id_obser_date);
            tvSubLabel = (TextView) itemView.findViewById(R.id.id_obser_sub);
            tvSubLabel.setText("Status");

            // Every field starts red, and bind colours them by status. This uses
            // the outer adapter's context, which is set because holders are created only after the
            // constructor ran.
            colour(R.color.color_red);
        }

        /** Colours every field and label of the row. */
        void colour(int colourId) {
            // colourId must be a colour resource id such as R.color.blue. getColor resolves it
            // through the adapter's context to the packed ARGB value applied to all nine views.
            int colour = context.getResources().getColor(colourId);
            tvCompNo.setTextColor(colour);
            tvDate.setTextColor(colour);
            tvSub.setTextColor(colour);
            tvIssuedBy.setTextColor(colour);
            tvIssueJob.setTextColor(colour);
            tvIssueLabel.setTextColor(colour);
            tvObserNoLabel.setTextColor(colour);
            tvDateLabel.setTextColor(colour);
            tvSubLabel.setTextColor(colour);
        }
    }

}
