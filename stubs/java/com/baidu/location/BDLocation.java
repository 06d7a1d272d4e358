// Stand-in for the Baidu location SDK's BDLocation (not served): one position fix, as LocationClient
// builds it from its setting.
package com.baidu.location;

public class BDLocation {

    private final String time;
    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String city;
    private final String district;
    private final String addrStr;

    BDLocation(String time, int locType, double latitude, double longitude, float radius,
            String city, String district, String addrStr) {
        this.time = time;
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.city = city;
        this.district = district;
        this.addrStr = addrStr;
    }

    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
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

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }

    @Override
    public String toString() {
        return "BDLocation[time=" + time + ", type=" + locType + ", lat=" + latitude + ", lng="
                + longitude + ", radius=" + radius + ", addr=" + addrStr + "]";
    }
}
