/*
 * Checks MemoActivity's list screen. It covers the employee header built from the stored profile,
 * the complaint and memorandum lists with their pending counts, and the status colours on
 * memorandum rows. It also covers refresh against changed or failing server data, the empty hint,
 * and the exit confirmation. Tests use the default IMEI unless they switch to IDLE_IMEI before
 * startApp, and change server data with server.record before a refresh.
 */
package smarter.com.smarterworkmemo;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import smarter.com.smarterworkmemo.activity.MemoActivity;
import stubs.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The memo list with its header, counts, refresh, empty hint and exit. */
public class MemoListTest extends AppTestBase {

    /**
     * Counts the adapter's items rather than the laid-out children, so rows off screen still
     * count.
     */
    private static int count(MemoActivity memo, int listId) {
        return ((RecyclerView) memo.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void showsTheEmployeesHeaderAndWhatAwaitsAResponseWithTheCounts() {
        final MemoActivity memo = startApp(null);

        assertEquals("Maria Santos", text(memo, R.id.empl_name));
        assertEquals("Sales Executive", text(memo, R.id.empl_job));
        assertEquals("Thu, 17-Dec-2026", text(memo, R.id.id_date));
        // Time in is the TimeIn profile field in the hh:mm a pattern; with no time out, "--:--"
        // shows instead.
        assertEquals("08:02 AM", text(memo, R.id.id_intime));
        assertEquals("--:--", text(memo, R.id.id_outtime));
        // The status image appears later than the text, so the test waits until the view has a
        // drawable.
        Device.runUntil(() -> ((ImageView) memo.findViewById(R.id.status_image)).getDrawable() != null);

        // The four complaints are memos 501 to 504, none with a Response yet. Both memorandum
        // counts are 2, and the memorandum list holds 4 rows.
        assertEquals("4 Remaining Complaint(s) With No Response", text(memo, R.id.id_memo_pending));
        assertEquals(4, count(memo, R.id.recyle_view));
        assertEquals("2 Remaining Memorandum With No Response", text(memo, R.id.id_obser_pending));
        assertEquals("2 Uncleared Memorandum", text(memo, R.id.id_obser_unclear));
        assertEquals(4, count(memo, R.id.recyle_view_ob));
        assertFalse(shown(memo, R.id.id_no_memo));
    }

    @Test
    public void memorandaAwaitingClearanceShowAsPendingInBlueAndTheRestInRed() {
        MemoActivity memo = startApp(null);
        RecyclerView list = memo.findViewById(R.id.recyle_view_ob);
        int blue = memo.getResources().getColor(R.color.blue);
        int red = memo.getResources().getColor(R.color.color_red);
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            String number = ((TextView) list.getChildAt(i).findViewById(R.id.id_complaint_no)).getText().toString();
            TextView status = list.getChildAt(i).findViewById(R.id.id_subject);
            // In the data, 802 and 803 are the two memoranda awaiting clearance.
            boolean awaiting = number.equals("802") || number.equals("803");
            assertEquals(number, awaiting ? "Pending" : "New", status.getText().toString());
            assertEquals(number, awaiting ? blue : red, status.getCurrentTextColor());
        }

        // A row recycled from a memorandum awaiting clearance takes the colours of its new one.
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binding position 1 (802, blue) and then position 0 (801, red) into one holder imitates a
        // recycled row. Every coloured field, not only the status, must come back red.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 1);
        adapter.bindViewHolder(row, 0);
        assertEquals("801", ((TextView) row.itemView.findViewById(R.id.id_complaint_no)).getText().toString());
        for (int id : new int[] {R.id.id_complaint_no, R.id.id_issue_date, R.id.id_issued_by, R.id.id_obser_no}) {
            assertEquals(red, ((TextView) row.itemView.findViewById(id)).getCurrentTextColor());
        }
    }

    @Test
    public void aListEmptiedOnTheServerShowsOnlyTheHintAfterRefresh() {
        final MemoActivity memo = startApp(null);
        // Answering every memo and clearing every observation on the server empties both lists for
        // the next refresh.
        for (String id : new String[] {"501", "502", "503", "504"}) {
            server.record("Memos", "MemoId", id).addProperty("Response", "Answered elsewhere.");
        }
        for (String id : new String[] {"801", "802", "803", "804"}) {
            server.record("Observations", "ObservationId", id).addProperty("Status", "Cleared");
        }
        click(memo.findViewById(R.id.id_refresh));
        // After the refresh only id_no_memo is shown; the counts and both lists are hidden.
        Device.runUntil(() -> shown(memo, R.id.id_no_memo));
        for (int id : new int[] {R.id.id_memo_pending, R.id.recyle_view, R.id.id_obser_pending, R.id.id_obser_unclear, R.id.recyle_view_ob}) {
            assertFalse(shown(memo, id));
        }
    }

    @Test
    public void aRefreshTheServerRefusesHidesTheProgressAndSaysSo() {
        final MemoActivity memo = startApp(null);
        // The next list call answers HTTP 401, and the four rows loaded earlier must remain.
        server.failWith("POST Memorandum/List", 401);
        click(memo.findViewById(R.id.id_refresh));
        Device.runUntil(() -> !shown(memo, R.id.progress_bar_lay));
        assertEquals("Something went wrong!. Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(4, count(memo, R.id.recyle_view));
    }

    @Test
    public void anEmployeeWithNothingPendingSeesTheEmptyHint() {
        // Must come before startApp, because MainActivity reads the IMEI at launch.
        Device.setUp(IDLE_IMEI);
        MemoActivity memo = startApp(null);
        assertTrue(shown(memo, R.id.id_no_memo));
        assertFalse(shown(memo, R.id.recyle_view));
        assertFalse(shown(memo, R.id.id_memo_pending));
        assertEquals("--:--", text(memo, R.id.id_intime));
        // The date still shows for an employee with nothing pending, while time in is "--:--".
        assertEquals("Thu, 17-Dec-2026", text(memo, R.id.id_date));
    }

    @Test
    public void backAsksBeforeExiting() {
        MemoActivity memo = startApp(null);
        // A full down/up pair goes through the activity's key handling like a real back press; the
        // second round calls onBackPressed directly.
        memo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        memo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Device.idle();
        assertEquals("Are you sure to exit?", alertMessage());
        // The negative button dismisses the prompt and the list stays open.
        pressAlertButton(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(memo.isFinishing());

        memo.onBackPressed();
        pressAlertButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(memo.isFinishing());
    }
}
