// Stand-in for Umeng social's UMSocialService (not served): a share service, not rebuilt. It keeps
// the content it is given; postShare calls the listener's onStart and then, on the main thread,
// onComplete with the chosen platform and status -101 (not authorised): the stand-in has no
// account on any platform, so nothing is posted.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {

    static final int STATUS_NOT_AUTHORISED = -101;

    final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    final Map<SHARE_MEDIA, String> appWebSites = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);
    String shareContent;
    UMediaObject shareMedia;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(UMediaObject media) {
        shareMedia = media;
    }

    public void setAppWebSite(SHARE_MEDIA platform, String url) {
        appWebSites.put(platform, url);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void postShare(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.SnsPostListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        final SocializeEntity entity = new SocializeEntity(descriptor);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, STATUS_NOT_AUTHORISED, entity);
            }
        });
    }
}
