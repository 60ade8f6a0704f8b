// Stand-in for Google Maps (Play services can't run here).
// A line, printed as the map lists it.
package com.google.android.gms.maps.model;

public final class Polyline {
    private final PolylineOptions options;
    /**
     * Setters rerun this to rewrite the map's text listing, where the real Polyline redraws the
     * line on the map.
     */
    private final Runnable onChange;
    private boolean geodesic;
    private int color = 0xFF000000;

    public Polyline(PolylineOptions options, Runnable onChange) {
        this.options = options;
        this.onChange = onChange;
    }

    public void setGeodesic(boolean geodesic) {
        this.geodesic = geodesic;
        onChange.run();
    }

    public void setColor(int color) {
        this.color = color;
        onChange.run();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("Line");
        for (int i = 0; i < options.points.size(); i++) {
            text.append(i == 0 ? " " : " → ").append(options.points.get(i));
        }
        return text.append(geodesic ? " geodesic, " : " not geodesic, ")
                .append(String.format("#%06X", color & 0xFFFFFF)).toString();
    }
}
