// Stand-in for Baidu map SDK 2.x PopupOverlay: showPopup puts the view itself on the MapView at
// the point, hidePop takes it off again.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
    private final MapView mapView;
    private final PopupClickListener listener;
    private View shown;

    public PopupOverlay(MapView mapView, PopupClickListener listener) {
        this.mapView = mapView;
        this.listener = listener;
    }

    public void showPopup(View view, GeoPoint point, int yOffset) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickedPopup(0);
            }
        });
        mapView.place(view, point, yOffset);
        shown = view;
    }

    public void hidePop() {
        if (shown != null) {
            mapView.removeView(shown);
            shown = null;
        }
    }
}
