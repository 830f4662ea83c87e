/*
 * Lists collections in a RecyclerView, reusing the comment_header layout. Its name, date and
 * comment views show the collection number, the date and who set it. Each bind sets the number and
 * setter with their labels, then trims the date to its day part and rewrites it as day-month-year.
 */
package smarter.com.smarterworkmemo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import smarter.com.smarterworkmemo.R;
import smarter.com.smarterworkmemo.activity.SoDetailActivity;
import smarter.com.smarterworkmemo.component.model.SoCollectionModel;

public class CollectRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<SoCollectionModel> collectList;
    RecyclerView recycleview;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat output = new SimpleDateFormat("dd-MMM-yyyy");

    /**
     * The list is stored, not copied, so getItemCount reads its current size.
     */
    public CollectRecyclerAdapter(SoDetailActivity context, List<SoCollectionModel> collectList, RecyclerView recycleview) {
        this.context = context;
        this.recycleview = recycleview;
        this.collectList = collectList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_header, parent, false);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            if (holder instanceof ViewHolder) {

                // A null field or a parse failure is only printed. The number and setter are set
                // first and the date shows as it came until it is parsed, so no earlier content
                // stays.
                final SoCollectionModel collection = collectList.get(position);

                // String concatenation turns a null id or setter into the text "null" rather than
                // throwing.
                final String cID = collection.getCollectionId();
                String cDate = collection.getCollectionDate();
                String sBy = collection.getSetBy();

                ((ViewHolder) holder).txtColId.setText("Collection #: "+cID);
                ((ViewHolder) holder).txtColBy.setText("Set By : "+sBy);
                ((ViewHolder) holder).txtColDate.setText(cDate);
                // split("T")[0] keeps the text before the first T, or the whole string when there
                // is none. "2019-03-05T10:00:00" gives "2019-03-05", shown as "05-Mar-2019" under
                // an English default locale. An empty date makes sdf.parse throw ParseException.
                String getDate = cDate.split("T")[0];

                Date date = sdf.parse(getDate);
                String formattedDate = output.format(date);
                ((ViewHolder) holder).txtColDate.setText(formattedDate);
            }
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return collectList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtColId, txtColDate, txtColBy;


        public ViewHolder(View itemView) {
            super(itemView);

            // The ids come from comment_header: id_cmd_by holds the collection number, id_date the
            // date and id_cmd the setter.
            txtColId =  (TextView) itemView.findViewById(R.id.id_cmd_by);
            txtColDate =  (TextView) itemView.findViewById(R.id.id_date);
            txtColBy =  (TextView) itemView.findViewById(R.id.id_cmd);
        }
    }
}
