/*
 * Drives the memorandum screen that opens from the memo list's memorandum cards, against the stub
 * API server held in server. Each test starts the app and taps a card by its observation id. It
 * then checks the alert, the screen's fields, whether the view button is shown, or the record that
 * MemoApiServer keeps for the reply. Answers arrive from HTTP requests after the tap, so the tests
 * wait with Device.runUntil, which idles the main looper until the condition holds or ten seconds
 * pass.
 */
package smarter.com.smarterworkmemo;

import android.app.AlertDialog;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import smarter.com.smarterworkmemo.activity.MemoActivity;
import smarter.com.smarterworkmemo.activity.ObservationActivity;
import smarter.com.smarterworkmemo.activity.SoDetailActivity;
import stubs.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A memorandum's screen, and the reply sent from it. */
public class ObservationTest extends AppTestBase {

    /**
     * Taps the card with this id in the memorandum list and returns the activity the tap started.
     * It is only meant for ids whose card opens a screen, unlike 802 and 803 below, which only
     * alert.
     */
    private static ObservationActivity open(MemoActivity list, String observationId) {
        tapCard(list, R.id.recyle_view_ob, observationId);
        return next(list, ObservationActivity.class);
    }

    @Test
    public void aMemorandumAwaitingClearanceOnlyAlertsAndANewOneOpensWithItsSalesOrder() {
        MemoActivity list = startApp(null);
        // The test expects both ids to be memoranda awaiting clearance. Each tap must show the
        // alert and start no activity, and the alert is dismissed before the next id is tapped.
        for (String awaiting : new String[] {"802", "803"}) {
            tapCard(list, R.id.recyle_view_ob, awaiting);
            assertEquals("Memorandum not yet cleared by Management", alertMessage());
            assertNull(shadowOf(list).getNextStartedActivity());
            pressAlertButton(AlertDialog.BUTTON_POSITIVE);
        }

        final ObservationActivity memorandum = open(list, "801");
        assertEquals("Carlo Lim", text(memorandum, R.id.id_issue_memo));
        assertEquals("14-Dec-2026", text(memorandum, R.id.id_memo_date));
        assertEquals("The delivery report for the Acme order was submitted late.", text(memorandum, R.id.id_memo_body));
        // The view button is expected only once the details request has answered, so the test
        // waits for it rather than asserting at once.
        Device.runUntil(() -> shown(memorandum, R.id.btn_memo_view));
        click(memorandum.findViewById(R.id.btn_memo_view));
        // The sales order screen receives the memorandum's order id, 7001, in its SalesOrderId
        // extra.
        assertEquals("7001", next(memorandum, SoDetailActivity.class).getIntent().getStringExtra("SalesOrderId"));
    }

    @Test
    public void aMemorandumWithoutASalesOrderHidesItsViewButton() {
        final ObservationActivity memorandum = open(startApp(null), "804");
        // Waits for the loading dialog to close, after which the details have come and the hidden
        // button means something.
        Device.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("The time sheet for last week is missing.", text(memorandum, R.id.id_memo_body));
        assertFalse(shown(memorandum, R.id.btn_memo_view));
    }

    @Test
    public void aReplyGoesWithTheImeiAndAddressAndTheMemorandumThenAwaitsClearance() {
        final MemoActivity list = startApp(null);
        ObservationActivity memorandum = open(list, "801");
        // Sets a location fix whose point the stub Geocoder turns into ADDRESS. Without a fix,
        // submitting stops at the location alert, as the last test shows.
        Device.fix(14.5764, 121.0851, ADDRESS);
        ((EditText) memorandum.findViewById(R.id.edt_memo_respond)).setText("The courier was late that day.");
        click(memorandum.findViewById(R.id.btn_memo_submit));
        // The expected success text carries a leading and a trailing space.
        Device.runUntil(() -> " Memorandum updated successfully ".equals(alertMessage()));
        pressAlertButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(memorandum.isFinishing());

        // observationReply stores a reply only when the Imei's employee owns the observation, and
        // it then sets Status to Pending. Reading the record back therefore proves the request
        // carried the device's IMEI, the response text and the geocoded address.
        JsonObject stored = server.record("Observations", "ObservationId", "801");
        assertEquals("The courier was late that day.", stored.get("Response").getAsString());
        assertEquals(ADDRESS, stored.get("Location").getAsString());
        // After the refresh, 801 is Pending rather than Cleared, so memoList still returns it. The
        // test expects it to count as uncleared but no longer as awaiting a response.
        click(list.findViewById(R.id.id_refresh));
        Device.runUntil(() -> text(list, R.id.id_obser_unclear).equals("3 Uncleared Memorandum"));
        assertEquals("1 Remaining Memorandum With No Response", text(list, R.id.id_obser_pending));
    }

    @Test
    public void serverErrorsCloseTheLoadingDialog() {
        // failWith makes the stub answer these two routes with the given status and an empty body,
        // so both the details load and the reply fail.
        server.failWith("POST Memorandum/Details", 404);
        server.failWith("POST Memorandum/UpdateObservation", 401);
        ObservationActivity memorandum = open(startApp(null), "801");
        Device.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Because the details request failed, the view button stays hidden.
        assertFalse(shown(memorandum, R.id.btn_memo_view));
        Device.fix(14.5764, 121.0851, ADDRESS);
        ((EditText) memorandum.findViewById(R.id.edt_memo_respond)).setText("The courier was late that day.");
        click(memorandum.findViewById(R.id.btn_memo_submit));
        Device.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The Response field is still JSON null, so the failed submission stored nothing.
        assertTrue(server.record("Observations", "ObservationId", "801").get("Response").isJsonNull());
    }

    @Test
    public void aReplyIsHeldBackUntilItIsLongEnoughAndLocated() {
        // The three clicks walk the checks in order: empty text first, then text shorter than 10
        // characters ("Forgot it" has 9), then a missing location fix.
        ObservationActivity memorandum = open(startApp(null), "804");
        EditText response = memorandum.findViewById(R.id.edt_memo_respond);
        click(memorandum.findViewById(R.id.btn_memo_submit));
        assertEquals("Enter your response!", alertMessage());
        response.setText("Forgot it");
        click(memorandum.findViewById(R.id.btn_memo_submit));
        assertEquals("Your response should contain minimum of 10 characters", alertMessage());
        response.setText("It is attached now.");
        click(memorandum.findViewById(R.id.btn_memo_submit));
        assertEquals("Location not found! Please check your GPS.", alertMessage());
        // None of the three attempts changed the stored record.
        assertTrue(server.record("Observations", "ObservationId", "804").get("Response").isJsonNull());
    }
}
