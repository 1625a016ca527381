// Stand-in for Baidu location SDK BDLocationListener: LocationClient delivers fixes through it.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
