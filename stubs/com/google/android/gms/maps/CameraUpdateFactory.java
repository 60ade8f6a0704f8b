// Stand-in for Google Maps (Play services can't run here).
// Camera moves that only describe their target.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate("bounds " + bounds + " padding " + padding + "px");
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng.toString());
    }
}
