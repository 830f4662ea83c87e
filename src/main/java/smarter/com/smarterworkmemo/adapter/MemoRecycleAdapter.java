/*
 * Lists memos in a RecyclerView and opens a memo's detail screen when its card is tapped.
 * onCreateViewHolder inflates memo_item_new, and the ViewHolder looks up its six views once.
 * onBindViewHolder fills the five texts from the memo at the position, passing the issue date
 * through Constant.getFormatListDate, and sets a click listener on the card. The listener packs
 * the memo's fields into an Intent for MemoDetailActivity, started from the stored activity
 * context.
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
import smarter.com.smarterworkmemo.activity.MemoActivity;
import smarter.com.smarterworkmemo.activity.MemoDetailActivity;
import smarter.com.smarterworkmemo.component.model.MemoListModel;
import smarter.com.smarterworkmemo.utils.Constant;

public class MemoRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<MemoListModel> memoList;
    RecyclerView recycleview;
    String Timestr;

    /**
     * The context is a MemoActivity, an Activity, so startActivity from it needs no new-task flag.
     * The list is kept by reference.
     */
    public MemoRecycleAdapter(MemoActivity context, List<MemoListModel> memoList, RecyclerView recycleview) {
        this.context = context;
        this.recycleview = recycleview;
        this.memoList = memoList;
        Log.e("SIXE",""+memoList.size());
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.memo_item_new, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // Only this adapter's own ViewHolder type is bound; any other holder is left
            // untouched.
            if (holder instanceof ViewHolder) {

                final MemoListModel memoObj = memoList.get(position);
                Log.e("KEEEE",""+memoObj);

                ((ViewHolder) holder).tvSub.setText(memoObj.getSubject());
                ((ViewHolder) holder).tvDate.setText(Constant.getFormatListDate(memoObj.getDateIssued()));
                ((ViewHolder) holder).tvIssuedBy.setText(memoObj.getIssuedBy());
                ((ViewHolder) holder).tvCompNo.setText(memoObj.getMemoId());
                ((ViewHolder) holder).tvIssueJob.setText(memoObj.getIssuedByJobTitle());

                ((ViewHolder) holder).card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            final String memoId = memoObj.getMemoId();
                            final String dateIssued = memoObj.getDateIssued();
                            final String issuedBy = memoObj.getIssuedBy();
                            final String subject = memoObj.getSubject();
                            final String body = memoObj.getBody();
                            final String SO_ID = memoObj.getSalesOrderId();
                            final String quota = memoObj.getQuota();
                            final String sales = memoObj.getSales();
                            final String linkStr = memoObj.getLink();

                        // A receiver finds these values only under the exact keys used here. The
                        // issue date travels under "dateSO" and the body under "bodyContent".
                        Intent intentMemoDetail = new Intent(context, MemoDetailActivity.class);
                            intentMemoDetail.putExtra("SOID",SO_ID);
                            intentMemoDetail.putExtra("MemoId",memoId);
                            intentMemoDetail.putExtra("quota",quota);
                            intentMemoDetail.putExtra("sales",sales);
                            intentMemoDetail.putExtra("dateSO",dateIssued);
                            intentMemoDetail.putExtra("bodyContent",body);
                            intentMemoDetail.putExtra("IssuedBy",issuedBy);
                            intentMemoDetail.putExtra("Subject",subject);
                            intentMemoDetail.putExtra("Link",linkStr);
                        context.startActivity(intentMemoDetail);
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
        // The count follows the stored list, so the caller's changes show once the adapter is
        // notified.
        return memoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCompNo, tvDate, tvSub, tvIssuedBy, tvIssueJob;
        private CardView card;

        public ViewHolder(View itemView) {
            super(itemView);

            tvCompNo = (TextView) itemView.findViewById(R.id.id_complaint_no);
            tvDate = (TextView) itemView.findViewById(R.id.id_issue_date);
            tvSub = (TextView) itemView.findViewById(R.id.id_subject);
            tvIssuedBy = (TextView) itemView.findViewById(R.id.id_issued_by);
            tvIssueJob = (TextView) itemView.findViewById(R.id.id_issue_job);
            // card is the tap target; the listener goes on it, not on the whole item view.
            card = (CardView) itemView.findViewById(R.id.id_card);

                }
    }

}
