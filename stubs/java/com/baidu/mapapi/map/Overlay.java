// Stand-in for Baidu map SDK 2.x Overlay: base of what MapView.getOverlays() holds.
package com.baidu.mapapi.map;

public class Overlay {
}
