/*
 * Drives MemoDetailActivity from the memo list. It covers the panel and label each kind of memo
 * gets, and a complete reply with address, new collection date and server update. It also covers
 * each check that holds a reply back, an update the server refuses, and the clipboard clearing.
 * Device.fix gives the screen a position together with the address the shadowed Geocoder returns,
 * or null; the loader stays until an address is known. Assertions read the server's stored records
 * through server.record, so they check what the app actually sent.
 */
package smarter.com.smarterworkmemo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import smarter.com.smarterworkmemo.activity.MemoActivity;
import smarter.com.smarterworkmemo.activity.MemoDetailActivity;
import stubs.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A memo's screen, and the reply sent from it. */
public class MemoDetailTest extends AppTestBase {

    /**
     * Each call taps a card on the same list and builds a new detail activity, so one list can
     * open several memos in turn.
     */
    private static MemoDetailActivity open(MemoActivity list, String memoId) {
        tapCard(list, R.id.recyle_view, memoId);
        return next(list, MemoDetailActivity.class);
    }

    @Test
    public void aMemoOpensThePanelLabelledByWhatItRefersTo() {
        // Clearing memo 504's Link before launch turns it into a plain memorandum with no linked
        // record, shown in the id_ll_memo panel.
        server.record("Memos", "MemoId", "504").add("Link", JsonNull.INSTANCE);
        MemoActivity list = startApp(null);

        MemoDetailActivity so = open(list, "501");
        assertTrue(shown(so, R.id.id_sop_ll));
        assertFalse(shown(so, R.id.id_ll_memo));
        // Memo 501 links to sales order 7001, so the label takes the SO# prefix; 502 and 503 take
        // SC# and JO# from their links in the same way.
        assertEquals("SO#7001", text(so, R.id.id_so_id));
        assertEquals("View SO", text(so, R.id.id_view_tv));
        assertEquals("Ana Cruz", text(so, R.id.id_issue));
        assertEquals("15-Dec-2026", text(so, R.id.date_SO));

        MemoDetailActivity sc = open(list, "502");
        assertEquals("SC#3001", text(sc, R.id.id_so_id));
        assertEquals("View SC", text(sc, R.id.id_view_tv));
        MemoDetailActivity jo = open(list, "503");
        assertEquals("JO#4001", text(jo, R.id.id_so_id));
        assertEquals("View JO", text(jo, R.id.id_view_tv));

        MemoDetailActivity plain = open(list, "504");
        assertTrue(shown(plain, R.id.id_ll_memo));
        assertFalse(shown(plain, R.id.id_sop_ll));
        assertEquals("Attendance", text(plain, R.id.id_subject));
        assertEquals("You were not at the morning meeting on Monday.", text(plain, R.id.id_memo_body));
        assertEquals("17-Dec-2026", text(plain, R.id.id_memo_date));
    }

    @Test
    public void aReplyGoesWithTheAddressAndTheNewCollectionDateAndClosesTheScreen() {
        MemoActivity list = startApp(null);
        MemoDetailActivity memo = open(list, "501");
        // Shown until a position with an address arrives.
        assertTrue(shown(memo, R.id.id_llLoder));
        Device.fix(14.5764, 121.0851, ADDRESS);
        assertEquals(ADDRESS, text(memo, R.id.id_location));
        assertFalse(shown(memo, R.id.id_llLoder));

        click(memo.findViewById(R.id.id_cal_icon));
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) memo.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        Calendar now = Calendar.getInstance();
        // The picker's minimum date is the time it opened, within a minute of now, so earlier days
        // can't be chosen; ten days ahead is inside the allowed range.
        assertTrue(Math.abs(picker.getDatePicker().getMinDate() - now.getTimeInMillis()) < 60000);
        now.add(Calendar.DAY_OF_MONTH, 10);
        picker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        // Expected in yyyy-MM-dd, the pattern Constant.changeDateFormatYMD produces from the
        // picker's d-M-yyyy.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
        assertEquals(date, text(memo, R.id.id_newDate));

        ((EditText) memo.findViewById(R.id.edt_so_respond)).setText("The client paid the balance late.");
        click(memo.findViewById(R.id.SO_submit_lay));
        // The success text is matched with its leading and trailing spaces.
        Device.runUntil(() -> " Memo updated successfully ".equals(alertMessage()));
        pressAlertButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(memo.isFinishing());

        // One reply writes two records: the memo gets its Response and Location, and a new
        // Collections entry is keyed by the chosen date.
        JsonObject stored = server.record("Memos", "MemoId", "501");
        assertEquals("The client paid the balance late.", stored.get("Response").getAsString());
        assertEquals(ADDRESS, stored.get("Location").getAsString());
        JsonObject collection = server.record("Collections", "CollectionDate", date);
        assertEquals("7001", collection.get("SalesOrderId").getAsString());
        click(list.findViewById(R.id.id_refresh));
        // Memo 501 is now answered, so after the refresh the pending count drops from 4 and the
        // text starts with "3 ".
        Device.runUntil(() -> text(list, R.id.id_memo_pending).startsWith("3 "));
    }

    @Test
    public void aReplyIsHeldBackUntilItIsLongEnoughLocatedAndOnline() {
        MemoDetailActivity memo = open(startApp(null), "504");
        EditText response = memo.findViewById(R.id.edt_memo_respond);

        // The checks run in this order: empty, shorter than 10 characters ("Too short" has 9), no
        // address, no network.
        click(memo.findViewById(R.id.btn_memo_submit));
        assertEquals("Enter your response!", alertMessage());
        response.setText("Too short");
        click(memo.findViewById(R.id.btn_memo_submit));
        assertEquals("Your response should contain minimum of 10 characters", alertMessage());

        response.setText("I was at a client's site.");
        // A position without an address keeps the loader up and counts as no location.
        Device.fix(14.5764, 121.0851, null);
        assertTrue(shown(memo, R.id.id_llLoder));
        click(memo.findViewById(R.id.btn_memo_submit));
        assertEquals("Location not found! Please check your GPS.", alertMessage());

        Device.fix(14.5764, 121.0851, ADDRESS);
        ConnectivityManager cm = (ConnectivityManager) memo.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the reply goes no further than a snackbar, as the still-null
        // Response on the server confirms.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(memo.findViewById(R.id.btn_memo_submit));
        assertEquals("No internet connection", snackbarText(memo));
        assertTrue(server.record("Memos", "MemoId", "504").get("Response").isJsonNull());
    }

    @Test
    public void aReplyTheServerRefusesClosesTheLoadingAndSaysSo() {
        MemoDetailActivity memo = open(startApp(null), "504");
        Device.fix(14.5764, 121.0851, ADDRESS);
        ((EditText) memo.findViewById(R.id.edt_memo_respond)).setText("I was at a client's site.");
        // The next update answers HTTP 400. The test waits for the loading dialog to close, then
        // expects a toast with the screen still open.
        server.failWith("POST Memorandum/Update", 400);
        click(memo.findViewById(R.id.btn_memo_submit));
        Device.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Something went wrong!. Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(memo.isFinishing());
    }

    @Test
    public void tappingAResponseFieldClearsTheClipboard() {
        MemoDetailActivity memo = open(startApp(null), "501");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "a reply written elsewhere"));
        // Tapping the field replaces the clip with empty plain text, as Constant.clearClipBoard
        // does.
        click(memo.findViewById(R.id.edt_so_respond));
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
