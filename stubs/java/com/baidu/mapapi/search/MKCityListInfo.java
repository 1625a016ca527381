// Stand-in for Baidu map SDK 2.x MKCityListInfo: a city that has hits for a POI search.
package com.baidu.mapapi.search;

public class MKCityListInfo {
    public String city;
}
