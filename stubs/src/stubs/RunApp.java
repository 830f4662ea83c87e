/*
 * The app's run: starts the API stand-in, plays the device's part under Robolectric, launches the
 * launcher activity with ConfigApi.URL_BASE_SERVER pointed at the stand-in, and prints what the
 * memo list screen then shows. Run by the README's run command; -Dimei= picks the employee.
 */
package stubs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import smarter.com.smarterworkmemo.activity.MainActivity;
import smarter.com.smarterworkmemo.utils.ConfigApi;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.GeocoderService.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        MemoApiServer server = new MemoApiServer("stubs/memo-data.json");
        ConfigApi.URL_BASE_SERVER = server.start();
        try {
            Device.setUp(System.getProperty("imei", "356938035643809"));
            final Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
            Device.runUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
            Intent next = shadowOf(launcher).getNextStartedActivity();
            final Activity memo = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            Device.runUntil(() -> memo.findViewById(smarter.com.smarterworkmemo.R.id.progress_bar_lay)
                    .getVisibility() != View.VISIBLE);
            StringBuilder screen = new StringBuilder("\n=== " + memo.getClass().getSimpleName() + " ===\n");
            print(memo.findViewById(android.R.id.content), screen);
            System.out.println(screen);
        } finally {
            server.stop();
        }
    }

    /** Each visible text on the screen, a line each, in layout order. */
    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
