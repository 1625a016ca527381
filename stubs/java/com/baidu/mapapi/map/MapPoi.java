// Stand-in for Baidu map SDK 2.x MapPoi: the stand-in map has no POIs of its own to click.
package com.baidu.mapapi.map;

public class MapPoi {
}
