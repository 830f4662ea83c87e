package smarter.com.smarterworkmemo.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Follows the device's location from the time it is created, on every provider, so that a fix
 * also comes once the user turns the location on, and hands each fix to the activity that created
 * it, which implements OnLocationUpdateListener.
 */
public class LocationHandler {

    public interface OnLocationUpdateListener {
        void onLocationChange(double latitude, double longitude);
    }

    private final OnLocationUpdateListener listener;

    public LocationHandler(Context context) {
        listener = (OnLocationUpdateListener) context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // A listener registered again would replace its first registration: one per provider.
            for (String provider : manager.getAllProviders()) {
                manager.requestLocationUpdates(provider, 0, 0, new Follower());
            }
        } catch (SecurityException e) {
            // Without the location permission no fix comes, and a reply waits for an address.
            e.printStackTrace();
        }
    }

    private class Follower implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationChange(location.getLatitude(), location.getLongitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
