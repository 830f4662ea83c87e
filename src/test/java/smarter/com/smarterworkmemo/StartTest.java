/*
 * Tests MainActivity, started with a FROM_APP extra. It reads the device's IMEI, stores the
 * profile the stub server returns for it in the shared preferences, and starts the memo list,
 * passing FROM_APP on. The other tests cover an IMEI with no employee, an unreachable server, and
 * the phone-state permission being denied first and granted later.
 */
package smarter.com.smarterworkmemo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import smarter.com.smarterworkmemo.activity.MainActivity;
import smarter.com.smarterworkmemo.activity.MemoActivity;
import smarter.com.smarterworkmemo.utils.ConfigApi;
import smarter.com.smarterworkmemo.utils.sharedPreference;
import stubs.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher identifies the device, stores the employee's profile, opens the memo list. */
public class StartTest extends AppTestBase {

    /**
     * The application context whose shared preferences the assertions read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity launch() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("FROM_APP", "Smarter_SV");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void storesTheProfileUnderTheDevicesImeiAndOpensTheMemoListWithFromApp() {
        final Activity main = launch();
        // The profile arrives from a request, so the test waits until an activity has been started
        // before taking it.
        Device.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MemoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Smarter_SV", next.getStringExtra("FROM_APP"));
        assertTrue(main.isFinishing());
        assertEquals(IMEI, sharedPreference.readString(app, sharedPreference.IMEI, ""));
        assertEquals("Maria Santos", sharedPreference.readString(app, "EmployeeName", ""));
        assertEquals("Sales Executive", sharedPreference.readString(app, "JobTitle", ""));
        assertEquals("2026-12-17T08:02:11.000", sharedPreference.readString(app, "TimeIn", ""));
        // The expected text "null" shows that a JSON null TimeOut is stored as that string.
        assertEquals("null", sharedPreference.readString(app, "TimeOut", ""));
        assertEquals(ConfigApi.URL_BASE_SERVER.replace("API/", "photos/1001.png"),
                sharedPreference.readString(app, "PhotoUrl", ""));
    }

    @Test
    public void anUnknownDeviceOrAnUnreachableServerIsToldAndGoesNoFurther() {
        // No employee has this IMEI, so the stub's profile lookup finds nothing and answers 204
        // with no body.
        Device.setUp("490154203237518");
        final Activity unknown = launch();
        Device.runUntil(() -> alertMessage() != null);
        assertEquals("This device is not registered to an employee.", alertMessage());
        assertNull(shadowOf(unknown).getNextStartedActivity());

        // Points the app at a loopback address where the test expects no server, so the launch
        // meets a connection failure rather than an answer.
        ConfigApi.URL_BASE_SERVER = "http://127.0.0.1:9/API/";
        final Activity offline = launch();
        Device.runUntil(() -> "Could not reach the server. Please try again.".equals(alertMessage()));
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void asksForThePhonePermissionFirstAndGoesOnOnceItIsGranted() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        final MainActivity main = (MainActivity) launch();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        // Once the permission dialog's intent has been taken, no other activity may have been
        // started while the permission is missing.
        shadowOf(main).getNextStartedActivity(); // the platform's permission dialog
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Delivers the grant by hand with request code 1, after which the launch goes on to the
        // memo list.
        main.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Device.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(MemoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
