// Stand-in for Umeng social's share configuration (not served): the platforms offered.
package com.umeng.socialize.bean;

import java.util.EnumSet;
import java.util.Set;

public class SocializeConfig {

    final Set<SHARE_MEDIA> platforms = EnumSet.allOf(SHARE_MEDIA.class);

    public void removePlatform(SHARE_MEDIA... medias) {
        for (SHARE_MEDIA m : medias) {
            platforms.remove(m);
        }
    }
}
