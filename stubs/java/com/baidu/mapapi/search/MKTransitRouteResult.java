// Stand-in for Baidu map SDK 2.x MKTransitRouteResult: only named by MKSearchListener; the stand-in never sends one.
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
