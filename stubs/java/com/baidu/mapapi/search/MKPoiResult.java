// Stand-in for Baidu map SDK 2.x MKPoiResult: the hits in the city asked, or else the other
// cities that have hits.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {
    private final ArrayList<MKPoiInfo> pois;
    private final ArrayList<MKCityListInfo> cities;

    MKPoiResult(ArrayList<MKPoiInfo> pois, ArrayList<MKCityListInfo> cities) {
        this.pois = pois;
        this.cities = cities;
    }

    public int getCurrentNumPois() {
        return pois.size();
    }

    public ArrayList<MKPoiInfo> getAllPoi() {
        return pois;
    }

    public int getCityListNum() {
        return cities.size();
    }

    public MKCityListInfo getCityListInfo(int index) {
        return cities.get(index);
    }
}
