// Stand-in for Baidu location SDK LocationClientOption. LocationClient uses the GPS, address and
// scan span settings; the others have no effect (no Baidu location service, no coordinate
// conversion, no cache).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    boolean openGps;
    boolean needAddress;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setIsNeedAddress(boolean need) {
        this.needAddress = need;
    }

    public void setCoorType(String coorType) {
    }

    /** Milliseconds between fixes while the client is started; 0 means none. */
    public void setScanSpan(int scanSpan) {
        // Here any positive value repeats fixes; Baidu's client treats spans under 1000 ms as a
        // single fix.
        this.scanSpan = scanSpan;
    }

    public void disableCache(boolean disable) {
    }

    public void setTimeOut(int timeOut) {
    }
}
