package smarter.com.smarterworkmemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import smarter.com.smarterworkmemo.activity.MainActivity;
import smarter.com.smarterworkmemo.activity.MemoActivity;
import smarter.com.smarterworkmemo.utils.ConfigApi;
import smarter.com.smarterworkmemo.utils.Constant;
import stubs.Device;
import stubs.MemoApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the API stand-in and the device for each test, and drives the app as its user does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.GeocoderService.class)
public abstract class AppTestBase {

    protected static final String IMEI = "356938035643809";
    protected static final String IDLE_IMEI = "356938035643817";
    protected static final String ADDRESS = "12 Pier Road, Pasig City";
    protected MemoApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new MemoApiServer("stubs/memo-data.json");
        ConfigApi.URL_BASE_SERVER = server.start();
        Device.setUp(IMEI);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points the app at a server that takes requests and never answers them; closing it fails them. */
    protected static ServerSocket silentServer() throws IOException {
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        ConfigApi.URL_BASE_SERVER = "http://127.0.0.1:" + silent.getLocalPort() + "/API/";
        return silent;
    }

    /** Runs the main thread until every request has ended and its callback has run. */
    protected static void runUntilRequestsEnd() {
        Device.runUntil(() -> Constant.client.dispatcher().runningCallsCount() == 0);
        Device.idle();
    }

    /** Launches the app as its launcher does and returns the memo list once it has loaded. */
    protected MemoActivity startApp(String fromApp) {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("FROM_APP", fromApp);
        final Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Device.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        final MemoActivity memo = next(main, MemoActivity.class);
        Device.runUntil(() -> memo.isFinishing() || !shown(memo, R.id.progress_bar_lay));
        return memo;
    }

    /** Opens the activity that the given one started last, which must be of the given class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the card of the list whose number is the given one. */
    protected static void tapCard(Activity list, int listId, String number) {
        RecyclerView recycler = list.findViewById(listId);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View card = recycler.getChildAt(i);
            if (((TextView) card.findViewById(R.id.id_complaint_no)).getText().toString().equals(number)) {
                click(card);
                return;
            }
        }
        fail("no card " + number);
    }

    protected static void click(View view) {
        view.performClick();
        Device.idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    protected static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null || !alert.isShowing() ? null : shadowOf(alert).getMessage().toString();
    }

    protected static void pressAlertButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        Device.idle();
    }

    protected static String snackbarText(Activity activity) {
        Device.idle();
        TextView snackbar = activity.findViewById(R.id.snackbar_text);
        return snackbar == null ? null : snackbar.getText().toString();
    }
}
