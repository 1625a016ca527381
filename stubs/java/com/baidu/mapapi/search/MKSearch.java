// Stand-in for Baidu's search servers behind map SDK 2.x MKSearch: POI, reverse geocode and
// suggestion searches over the places of PlaceBook, answered on the main thread.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKSearch {
    /** Error code of a POI search that found nothing in any city. */
    static final int ERROR_NOT_FOUND = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;
    private int pageCapacity = 10;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return true;
    }

    public void setPoiPageCapacity(int capacity) {
        pageCapacity = capacity;
    }

    public int poiSearchInCity(String city, String key) {
        final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
        final ArrayList<MKCityListInfo> cities = new ArrayList<MKCityListInfo>();
        ArrayList<String> otherCities = new ArrayList<String>();
        for (PlaceBook.Place place : PlaceBook.all()) {
            if (!place.name.contains(key)) {
                continue;
            }
            if (place.city.equals(city)) {
                // Hits past pageCapacity are dropped, so only a first page is ever returned and
                // later pages cannot be asked for, unlike Baidu's SDK, which pages POI results.
                if (pois.size() < pageCapacity) {
                    MKPoiInfo info = new MKPoiInfo();
                    info.pt = toGeoPoint(place);
                    info.name = place.name;
                    info.address = place.address;
                    pois.add(info);
                }
            } else if (!otherCities.contains(place.city)) {
                otherCities.add(place.city);
            }
        }
        if (pois.isEmpty()) {
            for (String other : otherCities) {
                MKCityListInfo info = new MKCityListInfo();
                info.city = other;
                cities.add(info);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pois.isEmpty() && cities.isEmpty()) {
                    listener.onGetPoiResult(null, 0, ERROR_NOT_FOUND);
                } else {
                    listener.onGetPoiResult(new MKPoiResult(pois, cities), 0, 0);
                }
            }
        });
        return 0;
    }

    public int reverseGeocode(GeoPoint point) {
        // The address given back is that of the nearest PlaceBook place, not of the point itself
        // as Baidu's reverse geocode returns.
        PlaceBook.Place place = PlaceBook.nearest(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6);
        final MKAddrInfo info = new MKAddrInfo();
        info.type = MKAddrInfo.MK_REVERSEGEOCODE;
        info.geoPt = point;
        info.strAddr = place.address;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetAddrResult(info, 0);
            }
        });
        return 0;
    }

    /** Names containing the key, in the city or anywhere when the city is empty. */
    public int suggestionSearch(String key, String city) {
        final ArrayList<MKSuggestionInfo> suggestions = new ArrayList<MKSuggestionInfo>();
        for (PlaceBook.Place place : PlaceBook.all()) {
            if (place.name.contains(key) && (city.isEmpty() || place.city.equals(city))) {
                MKSuggestionInfo info = new MKSuggestionInfo();
                info.key = place.name;
                info.city = place.city;
                suggestions.add(info);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetSuggestionResult(new MKSuggestionResult(suggestions), 0);
            }
        });
        return 0;
    }

    /** Drops the answers not yet delivered. */
    public void destory() {
        handler.removeCallbacksAndMessages(null);
    }

    private static GeoPoint toGeoPoint(PlaceBook.Place place) {
        return new GeoPoint((int) Math.round(place.latitude * 1e6), (int) Math.round(place.longitude * 1e6));
    }
}
