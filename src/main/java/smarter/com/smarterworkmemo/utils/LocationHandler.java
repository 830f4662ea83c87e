package smarter.com.smarterworkmemo.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Follows the device's location from the time it is created and hands each fix to the activity
 * that created it, which implements OnLocationUpdateListener.
 */
public class LocationHandler implements LocationListener {

    public interface OnLocationUpdateListener {
        void onLocationChange(double latitude, double longitude);
    }

    private final OnLocationUpdateListener listener;

    public LocationHandler(Context context) {
        listener = (OnLocationUpdateListener) context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, 5000, 0, this);
            }
        } catch (SecurityException e) {
            // Without the location permission no fix comes, and a reply waits for an address.
            e.printStackTrace();
        }
    }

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
