// Stand-in for Google Maps (Play services can't run here).
// Instead of drawing, the map lists its markers, lines and camera target in the fragment's text
// view, refreshed on every change.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final TextView view;
    private final List<Object> shapes = new ArrayList<>();
    private CameraUpdate camera;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            StringBuilder text = new StringBuilder();
            for (Object shape : shapes) {
                text.append(shape).append('\n');
            }
            if (camera != null) {
                text.append("Camera: ").append(camera);
            }
            view.setText(text);
        }
    };

    GoogleMap(TextView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, refresh);
        shapes.add(marker);
        refresh.run();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, refresh);
        shapes.add(polyline);
        refresh.run();
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        refresh.run();
    }
}
