/*
 * Checks two prompts that lead to system settings. One is the snackbar shown when a refresh finds
 * no active network; the other is the alert a reply screen shows when both location providers are
 * off. In each case, pressing the prompt's button is checked through the action of the next
 * started intent.
 */
package smarter.com.smarterworkmemo;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import smarter.com.smarterworkmemo.activity.MemoActivity;
import smarter.com.smarterworkmemo.activity.MemoDetailActivity;
import stubs.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The offline snackbar and the offer to turn the location on. */
public class PromptsTest extends AppTestBase {

    @Test
    public void offlineRefreshKeepsTheListAndTheSnackbarsOkOpensTheSettings() {
        MemoActivity memo = startApp(null);
        ConnectivityManager cm = (ConnectivityManager) memo.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow ConnectivityManager is made to report being
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(memo.findViewById(R.id.id_refresh));
        assertEquals("No internet connection", snackbarText(memo));
        assertFalse(shown(memo, R.id.progress_bar_lay));
        // The list keeps the four memos it loaded at start instead of being cleared by the failed
        // refresh.
        assertEquals(4, memo.<RecyclerView>findViewById(R.id.recyle_view).getAdapter().getItemCount());
        click(memo.findViewById(R.id.snackbar_action));
        assertEquals("android.settings.SETTINGS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void withTheLocationOffAReplyScreenOffersTheLocationSettings() {
        MemoActivity list = startApp(null);
        // Device.setUp enables GPS, so both providers are turned off here to leave the reply
        // screen with no location source.
        shadowOf(Device.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Device.locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        tapCard(list, R.id.recyle_view, "504");
        MemoDetailActivity memo = next(list, MemoDetailActivity.class);
        assertEquals("Turn on the location to send your response.", alertMessage());
        pressAlertButton(android.app.AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(memo).getNextStartedActivity().getAction());
    }
}
