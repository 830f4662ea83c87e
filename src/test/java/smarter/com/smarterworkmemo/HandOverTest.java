/*
 * Checks that the memo list, for an employee with nothing pending, starts the app named by
 * FROM_APP and finishes itself. It also checks that the list stays open when that app isn't
 * installed or when items are pending. install registers a launchable activity for a package with
 * Robolectric's package manager so the hand-over has a target to resolve.
 */
package smarter.com.smarterworkmemo;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import smarter.com.smarterworkmemo.activity.MemoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** With nothing pending, the memo list hands over to the app named by FROM_APP. */
public class HandOverTest extends AppTestBase {

    private static void install(String packageName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Only the component's existence matters; the MAIN plus LAUNCHER filter makes the package
        // look launchable.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void withNothingPendingOpensTheNamedAppAndCloses() throws Exception {
        install("com.smarterwork.leaveVer2");
        // Must come before startApp, because MainActivity reads the IMEI at launch; IDLE_IMEI maps
        // to the employee with nothing pending.
        stubs.Device.setUp(IDLE_IMEI);
        MemoActivity memo = startApp("Smarter_Leave");
        assertTrue(memo.isFinishing());
        // In these tests the FROM_APP value "Smarter_Leave" leads to this package.
        assertEquals("com.smarterwork.leaveVer2", shadowOf(memo).getNextStartedActivity().getPackage());
    }

    @Test
    public void withNothingPendingAndTheNamedAppMissingShowsTheHint() {
        stubs.Device.setUp(IDLE_IMEI);
        MemoActivity memo = startApp("Smarter_Leave");
        // Without the install there is nothing to hand over to, so the list stays open and shows
        // the empty hint.
        assertFalse(memo.isFinishing());
        assertTrue(shown(memo, R.id.id_no_memo));
    }

    @Test
    public void withSomethingPendingStaysOnTheList() {
        install("com.smarterwork.leaveVer2");
        // The default IMEI from AppTestBase has pending memos, so nothing is started even though
        // the target is installed.
        MemoActivity memo = startApp("Smarter_Leave");
        assertFalse(memo.isFinishing());
        assertNull(shadowOf(memo).getNextStartedActivity());
        assertTrue(shown(memo, R.id.recyle_view));
    }
}
