// Stand-in for Baidu map SDK 2.x MKMapViewListener: map events of a MapView.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
    void onMapMoveFinish();

    void onMapLoadFinish();

    void onMapAnimationFinish();

    void onGetCurrentMap(Bitmap bitmap);

    void onClickMapPoi(MapPoi poi);
}
