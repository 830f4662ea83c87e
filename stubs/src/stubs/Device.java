/*
 * Stand-in for the device, under Robolectric (the app's host here): its IMEI, the permissions its
 * user grants, a network, location fixes with the Geocoder's address for them, and running the
 * main thread until what the app waits for has come.
 */
package stubs;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class Device {

    public static void setUp(String imei) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(imei);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A location fix at the point, for which the Geocoder gives the address (none when null). */
    public static void fix(double latitude, double longitude, String address) {
        Address found = new Address(Locale.getDefault());
        found.setAddressLine(0, address);
        found.setLatitude(latitude);
        found.setLongitude(longitude);
        GeocoderService.found = address == null ? null : found;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
        idle();
    }

    /** The platform's geocoding service, giving the last fix's address for its point and none for any other; set as a shadow of Geocoder. */
    @Implements(Geocoder.class)
    public static class GeocoderService {
        static Address found;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            if (found == null || found.getLatitude() != latitude || found.getLongitude() != longitude) {
                return Collections.emptyList();
            }
            return Collections.singletonList(found);
        }
    }

    public static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, for ten seconds at most. */
    public static void runUntil(BooleanSupplier condition) {
        idle();
        for (int waited = 0; !condition.getAsBoolean(); waited += 10) {
            if (waited > 10000) {
                throw new AssertionError("the app did not get there in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}
