/*
 * Lists comments in a RecyclerView, each row showing who commented, when and what, with the
 * comment's sub comments stacked beneath it. onCreateViewHolder inflates comment_header, and the
 * ViewHolder looks up its views once. onBindViewHolder reads the comment at the position and
 * reformats its timestamp through the two shared date formats. It then rebuilds the nested
 * LinearLayout by inflating one comment_sub view per sub comment. The comment list is held by
 * reference, so getItemCount follows whatever the caller's list holds.
 */
package smarter.com.smarterworkmemo.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import smarter.com.smarterworkmemo.R;
import smarter.com.smarterworkmemo.activity.SoDetailActivity;
import smarter.com.smarterworkmemo.component.model.SoCommentsModel;
import smarter.com.smarterworkmemo.component.model.SubCommentModel;

public class CmdRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<SoCommentsModel> cmdList;
    /**
     * Overwritten by every bind with the current comment's sub comments, so it only ever holds the
     * list of the row bound last.
     */
    List<SubCommentModel> subCmdList;
    RecyclerView recycleview;
    /**
     * Parses the stored timestamp, which needs a literal T and a dot before the milliseconds.
     * "2019-03-05T14:07:09.123" becomes "05-Mar-2019 14:07:09" through output under an English
     * default locale. Both formats use the default locale and are shared by every bind.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    SimpleDateFormat output = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");

    /**
     * Keeps the activity as the Context used to inflate sub comment rows. The list is stored, not
     * copied.
     */
    public CmdRecycleAdapter(SoDetailActivity context, List<SoCommentsModel> cmdList, RecyclerView recycleview) {
        this.context = context;
        this.cmdList = cmdList;
        this.recycleview = recycleview;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_header, parent, false);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            if (holder instanceof ViewHolder) {

                final SoCommentsModel cmdObj = cmdList.get(position);

                final String CommentedBy = cmdObj.getCommentedBy();
                String DateTime = cmdObj.getDateCommented();
                String Comment = cmdObj.getComment();

                // A timestamp that does not match the pattern is shown as it came, so the rest of
                // the row is still bound.
                String formattedDate = DateTime;
                try {
                    // A null date makes sdf.parse throw NullPointerException, which this catch
                    // does not take. The outer catch does, before any text is set, so a recycled
                    // row keeps its previous item's text.
                    formattedDate = output.format(sdf.parse(DateTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                ((ViewHolder) holder).txtCmdBy.setText(CommentedBy);
                ((ViewHolder) holder).txtCmdDate.setText(formattedDate);
                ((ViewHolder) holder).txtCmd.setText(Comment);

                subCmdList = cmdObj.getSubComments();
                Log.e("CHILDxxx", ""+subCmdList);

                // A recycled holder still carries the sub comments of its previous item
                ((ViewHolder) holder).llSubCmd.removeAllViews();

                // A null list throws here into the outer catch, after the three texts were set and
                // the sub views cleared.
                if (subCmdList.size() > 0) {

                    ((ViewHolder) holder).llSubCmd.setVisibility(View.VISIBLE);
                    for (int i = 0; subCmdList.size() > i; i++) {

                        // With attachToRoot false the parent supplies layout params without adding
                        // the view. addView below adds it, keeping sub comments in list order.
                        View viewS = LayoutInflater.from(context).inflate(R.layout.comment_sub, ((ViewHolder) holder).llSubCmd, false);
                        TextView cmdBySub = (TextView) viewS.findViewById(R.id.id_cmd_by);
                        TextView dateSub = (TextView) viewS.findViewById(R.id.id_date);
                        TextView cmdSub = (TextView) viewS.findViewById(R.id.id_cmd);

                        String subCommentedBy  = subCmdList.get(i).getCommentedBy();
                        String subDateTime = subCmdList.get(i).getDateCommented();
                        String subComment = subCmdList.get(i).getComment();
                        // An unparseable sub date is shown as it came, like the comment's own.
                        String subDateFormat = subDateTime;
                        try {
                            subDateFormat = output.format(sdf.parse(subDateTime));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        cmdBySub.setText(subCommentedBy);
                        dateSub.setText(subDateFormat);
                        cmdSub.setText(subComment);

                        ((ViewHolder) holder).llSubCmd.addView(viewS);
                    }

                } else {
                    ((ViewHolder) holder).llSubCmd.setVisibility(View.GONE);
                }
            }
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return cmdList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtCmdBy, txtCmd, txtCmdDate;
        private LinearLayout llSubCmd;
        private CardView card;

        public ViewHolder(View itemView) {
            super(itemView);

            txtCmdBy =  (TextView) itemView.findViewById(R.id.id_cmd_by);
            txtCmd =  (TextView) itemView.findViewById(R.id.id_cmd);
            txtCmdDate =  (TextView) itemView.findViewById(R.id.id_date);
            llSubCmd =  (LinearLayout) itemView.findViewById(R.id.ll_sub_cmd);
            // Hidden until a bind finds at least one sub comment.
            llSubCmd.setVisibility(View.GONE);
        }
    }
}
