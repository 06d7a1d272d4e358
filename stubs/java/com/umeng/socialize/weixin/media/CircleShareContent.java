// Stand-in for Umeng social's CircleShareContent (not served): what is shared to WeChat moments.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

public class CircleShareContent implements UMediaObject {

    UMImage shareImage;
    String shareContent;
    String title;

    public void setShareImage(UMImage image) {
        shareImage = image;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
