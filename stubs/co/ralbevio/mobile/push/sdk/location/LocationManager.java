// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: location support; when the app holds a location
// permission, passive location fixes are broadcast to the app as location updates.
package co.ralbevio.mobile.push.sdk.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import co.ralbevio.mobile.push.sdk.api.broadcast.EventBroadcastUtil;

public class LocationManager {
    private static Listener listener;

    public static synchronized void enableLocationSupport(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;
        if (listener == null) listener = new Listener(context.getApplicationContext());
        android.location.LocationManager manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.requestLocationUpdates(android.location.LocationManager.PASSIVE_PROVIDER, 60000L, 100f, listener, Looper.getMainLooper());
    }

    private static class Listener implements LocationListener {
        private final Context context;

        Listener(Context context) { this.context = context; }

        @Override
        public void onLocationChanged(Location location) {
            Bundle extras = new Bundle();
            extras.putParcelable(EventBroadcastUtil.EXTRA_LOCATION, location);
            EventBroadcastUtil.send(context, EventBroadcastUtil.LOCATION_UPDATE, extras);
        }

        @Override public void onStatusChanged(String provider, int status, Bundle extras) { }

        @Override public void onProviderEnabled(String provider) { }

        @Override public void onProviderDisabled(String provider) { }
    }
}
