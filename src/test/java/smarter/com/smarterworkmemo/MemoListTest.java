package smarter.com.smarterworkmemo;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import smarter.com.smarterworkmemo.activity.MemoActivity;
import smarter.com.smarterworkmemo.utils.ConfigApi;
import stubs.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the memo list with its header, counts, refresh, empty hint, offline snackbar and exit. */
public class MemoListTest extends AppTestBase {

    private static int count(MemoActivity memo, int listId) {
        return ((RecyclerView) memo.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void showsTheEmployeesHeaderAndWhatAwaitsAResponseWithTheCounts() {
        final MemoActivity memo = startApp(null);

        assertEquals("Maria Santos", text(memo, R.id.empl_name));
        assertEquals("Sales Executive", text(memo, R.id.empl_job));
        assertEquals("Thu, 17-Dec-2026", text(memo, R.id.id_date));
        assertEquals("08:02 AM", text(memo, R.id.id_intime));
        assertEquals("--:--", text(memo, R.id.id_outtime));
        Device.runUntil(() -> ((ImageView) memo.findViewById(R.id.status_image)).getDrawable() != null);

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
        for (int i = 0; i < list.getChildCount(); i++) {
            String number = ((TextView) list.getChildAt(i).findViewById(R.id.id_complaint_no)).getText().toString();
            TextView status = list.getChildAt(i).findViewById(R.id.id_subject);
            boolean awaiting = number.equals("802") || number.equals("803");
            assertEquals(number, awaiting ? "Pending" : "New", status.getText().toString());
            assertEquals(number, awaiting ? blue : red, status.getCurrentTextColor());
        }
    }

    @Test
    public void refreshLoadsTheListAgain() throws Exception {
        MemoActivity memo = startApp(null);
        String reply = "{\"MemoId\":\"504\",\"Respond\":\"I was with a client.\",\"Location\":\"Pasig\",\"NewCollectionDate\":\"\"}";
        new OkHttpClient().newCall(new Request.Builder().url(ConfigApi.URL_BASE_SERVER + ConfigApi.API_Memo_Reply)
                .post(RequestBody.create(MediaType.parse("application/json"), reply)).build()).execute().close();

        click(memo.findViewById(R.id.id_refresh));
        Device.runUntil(() -> count(memo, R.id.recyle_view) == 3);
        assertEquals("3 Remaining Complaint(s) With No Response", text(memo, R.id.id_memo_pending));
    }

    @Test
    public void anEmployeeWithNothingPendingSeesTheEmptyHint() {
        Device.setUp(IDLE_IMEI);
        MemoActivity memo = startApp(null);
        assertTrue(shown(memo, R.id.id_no_memo));
        assertFalse(shown(memo, R.id.recyle_view));
        assertFalse(shown(memo, R.id.id_memo_pending));
        assertEquals("--:--", text(memo, R.id.id_intime));
        assertEquals("Thu, 17-Dec-2026", text(memo, R.id.id_date));
    }

    @Test
    public void offlineRefreshShowsTheSnackbarAndKeepsTheList() {
        MemoActivity memo = startApp(null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        click(memo.findViewById(R.id.id_refresh));
        assertEquals("No internet connection", snackbarText(memo));
        assertFalse(shown(memo, R.id.progress_bar_lay));
        assertEquals(4, count(memo, R.id.recyle_view));
    }

    @Test
    public void backAsksBeforeExiting() {
        MemoActivity memo = startApp(null);
        memo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        memo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Device.idle();
        assertEquals("Are you sure to exit?", alertMessage());
        pressAlertButton(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(memo.isFinishing());

        memo.onBackPressed();
        pressAlertButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(memo.isFinishing());
    }
}
