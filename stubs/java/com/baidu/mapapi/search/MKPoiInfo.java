// Stand-in for Baidu map SDK 2.x MKPoiInfo: one POI search hit.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
    public GeoPoint pt;
    public String name;
    public String address;
}
