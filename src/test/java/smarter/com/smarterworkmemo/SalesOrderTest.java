/*
 * Exercises the sales order screen, opened either from a memo's card or directly with a
 * SalesOrderId extra, against the stub's SalesOrders, SalesItems, Comments and Collections tables.
 * The stub answers each of these on its own route, and the tests wait with Device.runUntil for a
 * sign of each part, such as a count label ending in ')'. Further tests cover a recycled comment
 * row, a failed item request, leaving mid-load and a stopped server.
 */
package smarter.com.smarterworkmemo;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import smarter.com.smarterworkmemo.activity.MemoActivity;
import smarter.com.smarterworkmemo.activity.MemoDetailActivity;
import smarter.com.smarterworkmemo.activity.SoDetailActivity;
import stubs.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A sales order with its items, comments and collections. */
public class SalesOrderTest extends AppTestBase {

    /**
     * Starts the screen straight from an intent, skipping the list, with the id in the same
     * SalesOrderId extra the memorandum screen uses.
     */
    private static SoDetailActivity open(String salesOrderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoDetailActivity.class).putExtra("SalesOrderId", salesOrderId);
        return Robolectric.buildActivity(SoDetailActivity.class, intent).setup().get();
    }

    /**
     * Reads a text view in the row-th child of a RecyclerView. getChildAt counts only the laid-out
     * children, so row must be one that is on screen.
     */
    private static String row(Activity so, int listId, int row, int viewId) {
        View view = ((RecyclerView) so.findViewById(listId)).getChildAt(row);
        return ((TextView) view.findViewById(viewId)).getText().toString();
    }

    @Test
    public void aMemosSalesOrderShowsItsHeaderItemsCommentsAndCollections() {
        MemoActivity list = startApp(null);
        tapCard(list, R.id.recyle_view, "501");
        MemoDetailActivity memo = next(list, MemoDetailActivity.class);
        click(memo.findViewById(R.id.SO_View_lay));
        final SoDetailActivity so = next(memo, SoDetailActivity.class);
        // The header, collections, comments and items arrive separately. The two labels gain their
        // closing bracket, and the item count gets its text, only once each answer is in.
        Device.runUntil(() -> shown(so, R.id.id_main_ll) && text(so, R.id.id_view_collection).endsWith(")")
                && text(so, R.id.id_view_cmd).endsWith(")") && text(so, R.id.id_item_qty).length() > 0);

        assertEquals("SO#7001", text(so, R.id.id_txt_so_num));
        assertEquals("Acme Trading Corp.", text(so, R.id.empl_name));
        assertEquals("Liza Tan", text(so, R.id.enter_time));
        assertEquals("20-Nov-2026 02:15 PM", text(so, R.id.sche_time));
        assertEquals("Pedro Gomez", text(so, R.id.id_contact_per));
        // The total shows its digits as sent (125,000.5 here, 48,000 for order 7002), while the
        // amount paid has two decimals in both orders.
        assertEquals("\u20B1 125,000.5", text(so, R.id.amount_txt));
        assertEquals("\u20B1 50,000.00", text(so, R.id.AmountPaid_txt));
        assertEquals("\u20B1 75,000.5", text(so, R.id.Balance_txt));
        assertEquals("Pending", text(so, R.id.deliveryStatus));
        assertEquals("Pending payment", text(so, R.id.payment_status));
        assertEquals("Items(2)", text(so, R.id.id_item_qty));
        assertEquals("HR-2400", row(so, R.id.id_recycl_view, 0, R.id.id_item_model));
        assertEquals("View Comments(2)", text(so, R.id.id_view_cmd));
        assertEquals("View Collection(1)", text(so, R.id.id_view_collection));

        // Opening the comments shows their list. Each comment row holds its replies inside its
        // ll_sub_cmd layout.
        click(so.findViewById(R.id.id_ll_cmd));
        assertTrue(shown(so, R.id.id_ll_cmd_list));
        assertEquals("Liza Tan", row(so, R.id.id_cmd_recycler, 0, R.id.id_cmd_by));
        LinearLayout replies = ((RecyclerView) so.findViewById(R.id.id_cmd_recycler)).getChildAt(0).findViewById(R.id.ll_sub_cmd);
        assertEquals("Rescheduled to next week.", ((TextView) replies.getChildAt(0).findViewById(R.id.id_cmd)).getText().toString());

        // Opening the collections hides the comments list, and a second click on the same header
        // closes the collections again.
        click(so.findViewById(R.id.id_collect_ll));
        assertTrue(shown(so, R.id.id_ll_collect_list));
        assertFalse(shown(so, R.id.id_ll_cmd_list));
        assertEquals("01-Dec-2026", row(so, R.id.id_collect_recycler, 0, R.id.id_date));
        assertEquals("Set By : Maria Santos", row(so, R.id.id_collect_recycler, 0, R.id.id_cmd));
        click(so.findViewById(R.id.id_collect_ll));
        assertFalse(shown(so, R.id.id_ll_collect_list));
    }

    @Test
    public void aDeliveredAndPaidOrderShowsCompleteStatusesAndWholeAmountsWithCents() {
        final SoDetailActivity so = open("7002");
        Device.runUntil(() -> shown(so, R.id.id_main_ll));
        assertEquals("Completed", text(so, R.id.deliveryStatus));
        assertEquals("Payment complete", text(so, R.id.payment_status));
        assertEquals("\u20B1 0.00", text(so, R.id.Balance_txt));
        assertEquals("\u20B1 48,000.00", text(so, R.id.AmountPaid_txt));
        assertEquals("\u20B1 48,000", text(so, R.id.amount_txt));
    }

    @Test
    public void aCommentWhoseTimeHasNoMillisecondsStillFillsARecycledRow() {
        // Edits the stored comment before the screen loads, so that its DateCommented has no
        // fractional seconds. The row binding must still accept this format.
        server.record("Comments", "Comment", "Down payment received.").addProperty("DateCommented", "2026-11-21T09:00:00");
        final SoDetailActivity so = open("7001");
        Device.runUntil(() -> text(so, R.id.id_view_cmd).endsWith(")"));
        RecyclerView comments = so.findViewById(R.id.id_cmd_recycler);
        RecyclerView.Adapter adapter = comments.getAdapter();
        // One holder is bound to row 0 and then to row 1, as a recycled row would be. The checks
        // prove row 1's values replace row 0's, and that row 0's replies are not left in the
        // sub-comment layout.
        RecyclerView.ViewHolder row = adapter.createViewHolder(comments, 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals("Ana Cruz", ((TextView) row.itemView.findViewById(R.id.id_cmd_by)).getText().toString());
        assertEquals("Down payment received.", ((TextView) row.itemView.findViewById(R.id.id_cmd)).getText().toString());
        assertEquals(0, ((LinearLayout) row.itemView.findViewById(R.id.ll_sub_cmd)).getChildCount());
    }

    @Test
    public void anItemListTheServerFailsLeavesTheRestOfTheOrder() {
        // Only the items route fails, with 500. The header and comments still load, and the item
        // count label stays empty.
        server.failWith("GET SalesOrder/GetSalesItems", 500);
        final SoDetailActivity so = open("7001");
        Device.runUntil(() -> shown(so, R.id.id_main_ll) && text(so, R.id.id_view_cmd).endsWith(")"));
        assertEquals("", text(so, R.id.id_item_qty));
    }

    @Test
    public void leavingWhileTheOrderLoadsClosesTheLoadingAndLaterFailuresShowNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoDetailActivity.class).putExtra("SalesOrderId", "7001");
        // While the try block holds silentServer open, the activity is built, its back button is
        // clicked and it is destroyed before the sales order has loaded.
        try (ServerSocket silent = silentServer()) {
            ActivityController<SoDetailActivity> so = Robolectric.buildActivity(SoDetailActivity.class, intent).setup();
            click(so.get().findViewById(R.id.back_icon_button));
            so.pause().stop().destroy();
            // The loading dialog must already be closed once the activity is destroyed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Once the outstanding requests end, their failures must raise no alert on the screen that
        // is gone.
        runUntilRequestsEnd();
        assertNull(alertMessage());
    }

    @Test
    public void aFailedRequestOffersToTryAgain() {
        // With the stub server stopped, the requests fail, and the screen is expected to offer a
        // retry whose text has a space on each side.
        server.stop();
        open("7001");
        Device.runUntil(() -> " Try Again ".equals(alertMessage()));
    }
}
