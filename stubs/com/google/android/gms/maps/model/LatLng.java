// Stand-in for Google Maps (Play services can't run here).
// A point, printed as "(lat, lng)".
package com.google.android.gms.maps.model;

import java.util.Locale;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "(%.2f, %.2f)", latitude, longitude);
    }
}
