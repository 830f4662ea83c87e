/*
 * Checks the service-call and job-order screens a memo links to. viewFromMemo goes through the app
 * as a user would: launch, tap a memo card, tap its View link, then wait for the record's main
 * layout. The field values then come from the server data loaded by AppTestBase. Two tests start
 * ViewJoDetail directly with a SalesOrderId extra, one of them against a server that never
 * answers, to see the loading dialog close when the activity is destroyed mid-request.
 */
package smarter.com.smarterworkmemo;

import android.app.Activity;
import android.content.Intent;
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
import smarter.com.smarterworkmemo.activity.ViewJoDetail;
import smarter.com.smarterworkmemo.activity.ViewScDetail;
import stubs.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The service call or job order that a memo links to. */
public class LinkedRecordTest extends AppTestBase {

    /**
     * With startApp(null) there is no FROM_APP, so the list stays open. Memo 502 links to a
     * service call and 503 to a job order, which is the class next() must find.
     */
    private <T extends Activity> T viewFromMemo(String memoId, Class<T> type) {
        MemoActivity list = startApp(null);
        tapCard(list, R.id.recyle_view, memoId);
        MemoDetailActivity memo = next(list, MemoDetailActivity.class);
        click(memo.findViewById(R.id.SO_View_lay));
        final T record = next(memo, type);
        // The wait ends once id_main_ll is visible, which these tests take as the record having
        // loaded.
        Device.runUntil(() -> shown(record, R.id.id_main_ll));
        return record;
    }

    /**
     * Each assigned employee is a child of id_assign, counted from 0; this reads the name in that
     * child.
     */
    private static String employee(Activity record, int row) {
        LinearLayout assigned = record.findViewById(R.id.id_assign);
        return ((TextView) assigned.getChildAt(row).findViewById(R.id.id_assign_tv)).getText().toString();
    }

    @Test
    public void aServiceCallShowsItsFieldsAndAssignedEmployees() {
        ViewScDetail sc = viewFromMemo("502", ViewScDetail.class);
        assertEquals("Service Call Detail", text(sc, R.id.id_txt_name));
        assertEquals("3001", text(sc, R.id.id_service_ref));
        assertEquals("12 Pier Road, Pasig City", text(sc, R.id.id_service_address));
        assertEquals("7001", text(sc, R.id.id_so));
        // The server's timestamp passes through the EEE, dd-MMM-yyyy pattern used by
        // Constant.getFormattedDate.
        assertEquals("Thu, 10-Dec-2026", text(sc, R.id.id_date));
        assertEquals("Pedro Gomez", text(sc, R.id.id_caller_name));
        assertEquals("Water leak from the chiller unit", text(sc, R.id.id_concern));
        assertEquals("Acme Trading Corp.", text(sc, R.id.id_client));
        // Two children mean both assigned employees were added; row 1 is the second of them.
        assertEquals(2, ((LinearLayout) sc.findViewById(R.id.id_assign)).getChildCount());
        assertEquals("Mark Bautista", employee(sc, 1));
    }

    @Test
    public void aJobOrderShowsItsFieldsTaskAndAssignedEmployees() {
        ViewJoDetail jo = viewFromMemo("503", ViewJoDetail.class);
        assertEquals("Job Order Detail", text(jo, R.id.id_txt_name));
        assertEquals("4001", text(jo, R.id.id_jobid));
        assertEquals("Ongoing", text(jo, R.id.id_status));
        assertEquals("08:00-17:00", text(jo, R.id.id_time));
        // Order 4001 has a task, so its task row shows; compare order 4002 in the last test.
        assertTrue(shown(jo, R.id.id_tasl_ll));
        assertEquals("Install the racking system", text(jo, R.id.id_task));
        assertEquals("Bring the anchor bolts", text(jo, R.id.id_remarks));
        assertEquals("Jose Reyes", employee(jo, 0));
    }

    @Test
    public void leavingAJobOrderWhileItLoadsClosesItsLoadingDialog() throws Exception {
        // Launching directly skips the list and the memo screen, so only this screen's own request
        // runs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewJoDetail.class).putExtra("SalesOrderId", "4001");
        // Leaving the try block closes the silent socket, which fails the hanging request, so
        // runUntilRequestsEnd can see no running calls before the next test.
        try (ServerSocket silent = silentServer()) {
            ActivityController<ViewJoDetail> jo = Robolectric.buildActivity(ViewJoDetail.class, intent).setup();
            // The activity is torn down while its request still hangs, and its loading dialog must
            // not stay showing on a destroyed window.
            jo.pause().stop().destroy();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        runUntilRequestsEnd();
    }

    @Test
    public void aJobOrderWithoutATaskHidesTheTaskRow() {
        // Order 4002 in the data has no task and no assigned employees.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewJoDetail.class).putExtra("SalesOrderId", "4002");
        final ViewJoDetail jo = Robolectric.buildActivity(ViewJoDetail.class, intent).setup().get();
        Device.runUntil(() -> shown(jo, R.id.id_main_ll));
        assertFalse(shown(jo, R.id.id_tasl_ll));
        assertEquals(0, ((LinearLayout) jo.findViewById(R.id.id_assign)).getChildCount());
    }
}
