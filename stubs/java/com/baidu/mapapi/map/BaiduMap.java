// Stand-in for the Baidu map SDK's BaiduMap (not served): the map renderer is not rebuilt. It keeps
// the overlays and the state it is given; each marker is a small view inside the MapView, and a
// click on it calls the marker click listener with that marker. showInfoWindow puts the window's
// view into the MapView in place of the previous one.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    final List<Overlay> overlays = new ArrayList<Overlay>();
    int mapType = MAP_TYPE_NORMAL;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    LatLng center;
    private OnMarkerClickListener markerClickListener;
    private View infoWindowView;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        if (overlay instanceof Marker) {
            final Marker marker = (Marker) overlay;
            ImageView view = new ImageView(mapView.getContext());
            if (marker.icon != null) {
                view.setImageResource(marker.icon.resourceId);
            }
            view.setContentDescription(String.valueOf(marker.position));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markerClickListener != null) {
                        markerClickListener.onMarkerClick(marker);
                    }
                }
            });
            mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return overlay;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow window) {
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
        }
        infoWindowView = window.view;
        infoWindowView.setTranslationY(window.yOffset);
        mapView.addView(infoWindowView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void animateMapStatus(MapStatusUpdate update) {
        center = update.center;
    }
}
