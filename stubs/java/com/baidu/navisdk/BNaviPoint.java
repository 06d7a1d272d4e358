// Stand-in for the Baidu navigation SDK's BNaviPoint (not served): a named point of a route.
package com.baidu.navisdk;

public class BNaviPoint {

    public enum CoordinateType {
        BD09_MC
    }

    final double longitude;
    final double latitude;
    final String name;
    final CoordinateType coordinateType;

    public BNaviPoint(double longitude, double latitude, String name, CoordinateType type) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.coordinateType = type;
    }

    @Override
    public String toString() {
        return name + "(" + longitude + "," + latitude + ")";
    }
}
