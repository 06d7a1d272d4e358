// Stand-in for the Baidu location SDK's BDLocationListener (not served): receives the position fixes
// that LocationClient delivers.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
