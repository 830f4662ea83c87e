/*
 * Checks through ConnectivityManager whether the device has an active network, and reports the
 * result in a Snackbar that offers a jump to system settings when offline. The check methods and
 * the snackbar method are static and take their Context from the caller, so they work without this
 * activity running. The static fields are global state shared by every class that reads them.
 */
package smarter.com.smarterworkmemo.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import smarter.com.smarterworkmemo.R;

public class ConnectionHelper extends AppCompatActivity {
    private static final String TAG = "ConnectionHelper";
    /**
     * Starts as true; no code in this class updates it.
     */
    public static boolean isOnline = true;
    public static long lastNoConnectionTs = -1;
    public static Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the activity in a static field, so it stays referenced after the activity is
        // destroyed, until another onCreate overwrites it.
        context = this;

    }


    /**
     * Get the network info
     */

    public static boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network, and the null check
        // turns that into false instead of a NullPointerException.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public static boolean isConnectedOrConnecting(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Unlike isConnected, this also returns true while a connection is still being set up.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    public void settings() {
    }

    // Shows the connection status; when offline, offers a shortcut to the system settings
    public static void snackbar(View view, Context context, boolean isOnline) {
        // The parameter shadows the static isOnline field, so this branch follows the argument,
        // not the shared flag.
        if (isOnline) {

            String message = "";
            message += context.getResources().getString(R.string.internet_connect);
            Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
            View view1 = snackbar.getView();
            // Looks up the Snackbar's own message view by the support library id snackbar_text so
            // the text can be recoloured.
            TextView textview = (TextView) view1.findViewById(R.id.snackbar_text);
            textview.setTextColor(Color.YELLOW);
            snackbar.show();
        } else {

            String message = "";
            message += context.getResources().getString(R.string.no_internet);
            // LENGTH_INDEFINITE keeps the warning on screen until the action is tapped or it is
            // dismissed, unlike the short-lived online message.
            Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent("android.settings.SETTINGS");
                            // Needed because the passed context may not be an Activity, and
                            // starting an activity from a non-activity context without this flag
                            // throws.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);


                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            View view1 = snackbar.getView();
            TextView textview = (TextView) view1.findViewById(R.id.snackbar_text);
            textview.setTextColor(Color.YELLOW);
            snackbar.show();

        }
    }
}
