/*
 * Shows a sales order memo's items in a RecyclerView, one so_memo_item row per entry with its
 * category, model, quantity, lacking and delivery values. onCreateViewHolder inflates the row, and
 * the ViewHolder looks up its five text views once. onBindViewHolder copies the item at the
 * position into them, and any exception is only printed.
 */
package smarter.com.smarterworkmemo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import smarter.com.smarterworkmemo.R;
import smarter.com.smarterworkmemo.activity.SoDetailActivity;
import smarter.com.smarterworkmemo.component.model.SoMemoItemModel;

public class SoMemoItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<SoMemoItemModel> soItemList;
    RecyclerView recycleview;
    String Timestr;

    /**
     * Takes the SoDetailActivity as Context and keeps the list by reference, so getItemCount
     * reflects its current size.
     */
    public SoMemoItemAdapter(SoDetailActivity context, List<SoMemoItemModel> soItemList, RecyclerView recycleview) {
        this.context = context;
        this.recycleview = recycleview;
        this.soItemList = soItemList;
        Log.e("SIXE",""+soItemList.size());
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.so_memo_item, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            if (holder instanceof ViewHolder) {

                // Every field is set on each bind, so a recycled row shows nothing of its previous
                // item unless a getter throws first.
                final SoMemoItemModel memoItemObj = soItemList.get(position);

                ((ViewHolder) holder).txtItemCat.setText(memoItemObj.getCategory());
                ((ViewHolder) holder).txtItemModel.setText(memoItemObj.getModel());
                ((ViewHolder) holder).txtQty.setText(memoItemObj.getQty());
                ((ViewHolder) holder).txtLack.setText(memoItemObj.getLacking());
                ((ViewHolder) holder).txtDel.setText(memoItemObj.getDel());

            }
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return soItemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtItemCat, txtItemModel, txtQty, txtLack, txtDel;
        public ViewHolder(View itemView) {
            super(itemView);

                    // Views are looked up once per holder, so bind does no findViewById.
                    txtItemCat = (TextView) itemView.findViewById(R.id.id_item_cat);
                    txtItemModel = (TextView) itemView.findViewById(R.id.id_item_model);
                    txtQty = (TextView) itemView.findViewById(R.id.id_qty);
                    txtLack = (TextView) itemView.findViewById(R.id.id_lack);
                    txtDel = (TextView) itemView.findViewById(R.id.id_delivery);

                }
    }

}
