// Stand-in for Baidu map SDK 2.x MKSearchListener: MKSearch answers through it on the main thread.
package com.baidu.mapapi.search;

public interface MKSearchListener {
    void onGetPoiResult(MKPoiResult result, int type, int iError);

    void onGetAddrResult(MKAddrInfo info, int iError);

    void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError);

    void onGetTransitRouteResult(MKTransitRouteResult result, int iError);

    void onGetShareUrlResult(MKShareUrlResult result, int type, int iError);

    void onGetSuggestionResult(MKSuggestionResult result, int iError);

    void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError);

    void onGetBusDetailResult(MKBusLineResult result, int iError);

    void onGetPoiDetailSearchResult(int type, int iError);
}
