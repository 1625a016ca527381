// Stand-in for Baidu map SDK 2.x ItemizedOverlay: a list of items that MapView.refresh() shows
// as marker views; a marker click calls onTap(index), a tap on the bare map onTap(point, map).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
    final Drawable marker;
    private final ArrayList<T> items = new ArrayList<T>();

    public ItemizedOverlay(Drawable marker, MapView mapView) {
        this.marker = marker;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void removeAll() {
        items.clear();
    }

    public ArrayList<T> getAllItem() {
        return items;
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public boolean onTap(int index) {
        return false;
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
