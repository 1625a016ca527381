// Stand-in for Baidu map SDK 2.x MKSuggestionInfo: one suggested place name and its city.
package com.baidu.mapapi.search;

public class MKSuggestionInfo {
    public String key;
    public String city;
}
