// Stand-in for Google Maps (Play services can't run here).
// A marker, printed as the map lists it.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private final Runnable onChange;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, Runnable onChange) {
        this.options = options;
        this.onChange = onChange;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        onChange.run();
    }

    @Override
    public String toString() {
        return "Marker " + options.title + ": " + options.snippet + " " + options.position
                + (infoWindowShown ? " [info window]" : "");
    }
}
