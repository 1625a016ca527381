// Stand-in for Baidu location SDK BDLocation: a device fix, with an address when one was asked for.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float derect;
    private final String addrStr;

    /**
     * Only code in this package can build a fix here; Baidu's BDLocation has a public constructor
     * and setters.
     */
    BDLocation(double latitude, double longitude, float radius, float derect, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.derect = derect;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDerect() {
        return derect;
    }

    /** Null when no address was asked for. */
    public String getAddrStr() {
        return addrStr;
    }
}
