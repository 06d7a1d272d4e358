// Stand-in for Umeng update's UpdateResponse (not served): the newer version that the update
// stand-in offers.
package com.umeng.update;

public class UpdateResponse {

    public final String version;

    UpdateResponse(String version) {
        this.version = version;
    }
}
