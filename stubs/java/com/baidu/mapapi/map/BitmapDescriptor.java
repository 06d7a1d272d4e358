// Stand-in for the Baidu map SDK's BitmapDescriptor (not served): the image of a marker, kept as a
// drawable resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
