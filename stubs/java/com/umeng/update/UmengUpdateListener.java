// Stand-in for Umeng update's UmengUpdateListener (not served): told the result of an update
// check (0 update available, 1 none, 2 as 0, 3 timeout).
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
