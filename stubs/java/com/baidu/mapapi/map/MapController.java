// Stand-in for Baidu map SDK 2.x MapController: sets zoom, tap handling and the centre of its
// MapView (animateTo jumps there; no animation).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void enableClick(boolean enable) {
        mapView.clickEnabled = enable;
    }

    public void setZoom(int zoom) {
        mapView.zoom = zoom;
        mapView.requestLayout();
    }

    public void animateTo(GeoPoint point) {
        mapView.moveCentre(point.getLatitudeE6(), point.getLongitudeE6());
        if (mapView.listener != null) {
            mapView.listener.onMapAnimationFinish();
        }
    }
}
