/*
 * Shows the current article's departure and destination on a Google Map. onAttach resolves the
 * line colour, onViewCreated loads the article and requests the map asynchronously, and onMapReady
 * then parses each stored coordinate string and places a marker for it. When both points parse, it
 * draws a geodesic line between them and fits the camera to both; otherwise it centres on
 * whichever point exists.
 */
package com.rendavia.androidapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rendavia.androidapp.R;
import com.rendavia.androidapp.realmmodel.ArticleRealModel;
import com.rendavia.androidapp.utils.RealmUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public class MapFragment extends BaseFragment implements OnMapReadyCallback {

    public static final String TAG = "MapFragment";

    private ArticleRealModel article;
    private int polyLineColor;

    public static MapFragment newInstance(boolean hasOptionsMenu) {
        MapFragment fragment = new MapFragment();
        fragment.setHasOptionsMenu(hasOptionsMenu);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The colour is resolved here while a context is at hand, so onMapReady can use the plain
        // int.
        polyLineColor = ContextCompat.getColor(context, R.color.polyline_color);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activityInterface.setTitle("Map");

        article = RealmUtil.getInstance().getArticle(realm, activityInterface.getArticleId());

        // The map is a child fragment declared in fragment_map with the id map.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs only after this call, so the article assigned just above is already set
        // by then.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng departureLatLng = null, destinationLatLng = null;
        // Coordinates are stored as "latitude longitude"
        String coordinates = article.getCoorddep();
        // A value such as "48.35 11.78" splits into latitude 48.35 from token 0 and longitude
        // 11.78 from token 1; any later tokens are ignored.
        if (!TextUtils.isEmpty(coordinates) && coordinates.contains(" ")) {
            float longitude = Float.parseFloat(coordinates.split(" ")[1]);
            float latitude = Float.parseFloat(coordinates.split(" ")[0]);
            departureLatLng = new LatLng(latitude, longitude);
            // Only the departure marker opens its info window at once.
            googleMap.addMarker(new MarkerOptions().position(departureLatLng).snippet(article.getDeparture()).title("Departure")).showInfoWindow();
        }
        coordinates = article.getCoorddest();
        if (!TextUtils.isEmpty(coordinates) && coordinates.contains(" ")) {
            float longitude = Float.parseFloat(coordinates.split(" ")[1]);
            float latitude = Float.parseFloat(coordinates.split(" ")[0]);
            destinationLatLng = new LatLng(latitude, longitude);
            googleMap.addMarker(new MarkerOptions().position(destinationLatLng).snippet(article.getDestination()).title("Destination"));
        }

        if (destinationLatLng != null && departureLatLng != null) {
            Polyline polyline = googleMap.addPolyline(new PolylineOptions().add(departureLatLng, destinationLatLng));
            // Geodesic mode draws the great-circle path instead of a straight line on the
            // projection.
            polyline.setGeodesic(true);
            polyline.setColor(polyLineColor);
            // The bounds cover both markers, and the padding from the dimension resource keeps
            // them clear of the map edges.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                    LatLngBounds.builder().include(departureLatLng).include(destinationLatLng).build(),
                    getResources().getDimensionPixelSize(R.dimen.boundig_padding)));
        } else if (departureLatLng != null) {
            // With only one point, the camera centres on it without changing the zoom.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(departureLatLng));
        } else if (destinationLatLng != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(destinationLatLng));
        }
    }
}
