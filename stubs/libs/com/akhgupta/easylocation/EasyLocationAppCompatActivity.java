// Stand-in for EasyLocation (not served): one location fix through the platform LocationManager.
package com.akhgupta.easylocation;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;

public abstract class EasyLocationAppCompatActivity extends AppCompatActivity {
    private static final int LOCATION_PERMISSION_REQUEST = 7391;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EasyLocationRequest request;
    private boolean retryPermission;
    private LocationManager manager;
    private Runnable fallback;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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
    };

    public abstract void onLocationPermissionGranted();

    public abstract void onLocationPermissionDenied();

    public abstract void onLocationReceived(Location location);

    public abstract void onLocationProviderEnabled();

    public abstract void onLocationProviderDisabled();

    protected void requestSingleLocationFix(EasyLocationRequest easyLocationRequest) {
        request = easyLocationRequest;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            onLocationPermissionGranted();
            startFix();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != LOCATION_PERMISSION_REQUEST) {
            // Ours was cut short by this other request: ask again now that it is answered.
            if (retryPermission) {
                retryPermission = false;
                requestSingleLocationFix(request);
            }
        } else if (grantResults.length == 0) {
            retryPermission = true;
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onLocationPermissionGranted();
            startFix();
        } else {
            onLocationPermissionDenied();
        }
    }

    // Listens on the provider that suits the priority; after the fallback time the last known location is used.
    private void startFix() {
        stopFix();
        manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        LocationRequest lr = request.getLocationRequest();
        boolean gpsFirst = lr != null && lr.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
        String first = gpsFirst ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        String second = gpsFirst ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        String provider = manager.isProviderEnabled(first) ? first : manager.isProviderEnabled(second) ? second : null;
        if (provider == null) {
            onLocationProviderDisabled();
        } else {
            onLocationProviderEnabled();
            try {
                manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        if (request.getFallBackToLastLocationTime() > 0) {
            fallback = () -> {
                Location last = null;
                try {
                    for (String p : manager.getAllProviders()) {
                        Location l = manager.getLastKnownLocation(p);
                        if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                if (last != null) deliver(last);
            };
            handler.postDelayed(fallback, request.getFallBackToLastLocationTime());
        }
    }

    private void deliver(Location location) {
        stopFix();
        onLocationReceived(location);
    }

    private void stopFix() {
        if (fallback != null) handler.removeCallbacks(fallback);
        fallback = null;
        if (manager != null) manager.removeUpdates(listener);
        manager = null;
    }

    @Override
    protected void onDestroy() {
        stopFix();
        super.onDestroy();
    }
}
