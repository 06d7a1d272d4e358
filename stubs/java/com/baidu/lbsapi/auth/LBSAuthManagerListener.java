// Stand-in for the Baidu LBS key check's LBSAuthManagerListener (not served): told the result of
// the key check.
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {

    void onAuthResult(int status, String message);
}
