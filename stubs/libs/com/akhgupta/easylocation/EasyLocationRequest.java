// Stand-in for EasyLocation (not served): the settings of one location fix.
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

public class EasyLocationRequest {
    private final LocationRequest locationRequest;
    private final long fallBackToLastLocationTime;

    EasyLocationRequest(LocationRequest locationRequest, long fallBackToLastLocationTime) {
        this.locationRequest = locationRequest;
        this.fallBackToLastLocationTime = fallBackToLastLocationTime;
    }

    public LocationRequest getLocationRequest() {
        return locationRequest;
    }

    public long getFallBackToLastLocationTime() {
        return fallBackToLastLocationTime;
    }
}
