// Stand-in for Baidu map SDK 2.x MyLocationOverlay: there is no renderer, so the fix is not drawn.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

    public MyLocationOverlay(MapView mapView) {
    }

    public void enableCompass() {
    }

    public void setData(LocationData data) {
    }
}
