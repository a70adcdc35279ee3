package dravoto.schoolerp.vbgissurat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's position for the bus tracking map: the last fix the GPS provider, or else the
 * network provider, knows. It is kept in lat/lng and in the "currentlat"/"currentlng"
 * preferences that MapActivity reads on its next start.
 */
public class GPSLocation {

    public static double lat;
    public static double lng;

    public GPSLocation() {
    }

    /**
     * Callers check the location permission first. Without any fix the values stay as they
     * were. Every caller passes true for the flag and itself as the host.
     */
    @SuppressLint("MissingPermission")
    public void getGPSLocation(Activity ctx, boolean flag, MapActivity host) {
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
            SharedPreferences.Editor editor = ctx.getSharedPreferences("MY_PREFS", Activity.MODE_PRIVATE).edit();
            editor.putString("currentlat", String.valueOf(lat));
            editor.putString("currentlng", String.valueOf(lng));
            editor.commit();
        }
    }
}
