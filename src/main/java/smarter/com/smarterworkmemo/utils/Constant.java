package smarter.com.smarterworkmemo.utils;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.provider.Settings;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Helpers shared by the screens: the one HTTP client, number and date formats for the server's
 * values, alerts, location and clipboard.
 */
public class Constant {

    public static final OkHttpClient client = new OkHttpClient();
    /** Adds no fraction digits of its own: "1,500" for 1500, "1,500.5" for 1500.5. */
    public static final DecimalFormat formatter = new DecimalFormat("#,##0.##");
    private static final String SERVER_DATE = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    public static void callAlert(String message, Context context) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("Ok", null).show();
    }

    /** Rewrites a date from one pattern to another; a value that doesn't parse is returned as is. */
    private static String format(String value, String from, String to) {
        try {
            return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(value));
        } catch (ParseException | NullPointerException e) {
            return value;
        }
    }

    public static String getFormatListDate(String value) {
        return format(value, SERVER_DATE, "dd-MMM-yyyy hh:mm a");
    }

    public static String getFormattedDate(String value) {
        return format(value, SERVER_DATE, "EEE, dd-MMM-yyyy");
    }

    public static String getFormattedTime(String value) {
        return format(value, SERVER_DATE, "hh:mm a");
    }

    /** Kind 1 gives the date with its time, kind 2 the date alone. */
    public static String getDate(String value, int kind) {
        return kind == 1 ? getFormatListDate(value) : format(value, SERVER_DATE, "dd-MMM-yyyy");
    }

    /** "5-3-2027", as the date picker gives it, becomes "2027-03-05". */
    public static String changeDateFormatYMD(String value) {
        return format(value, "d-M-yyyy", "yyyy-MM-dd");
    }

    /**
     * A memo's link names the linked record's API path, such as "ServiceCall/Details?ServiceCallId=42";
     * this gives its kind and id as "ServiceCall-42".
     */
    public static String getLinkId(String link) {
        return link.substring(0, link.indexOf('/')) + "-" + link.substring(link.lastIndexOf('=') + 1);
    }

    public static boolean checkIfLocationOpened(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void showGpsSetting(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Location is off")
                .setMessage("Turn on the location to send your response.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static void clearClipBoard(ClipboardManager clipboard, Context context) {
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
    }

    /** The first address line the platform's Geocoder finds for the point, or null. */
    public static String getAddressFromLocation(Context context, double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
