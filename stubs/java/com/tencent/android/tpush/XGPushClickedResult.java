// Stand-in for Tencent XG push's XGPushClickedResult (not served): a notification that the user
// clicked to open an activity. The opening intent carries its custom content in the extra
// EXTRA_CUSTOM_CONTENT.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    public static final String EXTRA_CUSTOM_CONTENT = "com.tencent.android.tpush.CUSTOM_CONTENT";

    private final String customContent;

    XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
