// Stand-in for Google Maps (Play services can't run here).
// A camera move, kept as the text the map lists.
package com.google.android.gms.maps;

public final class CameraUpdate {
    private final String target;

    CameraUpdate(String target) {
        this.target = target;
    }

    @Override
    public String toString() {
        return target;
    }
}
