// Stand-in for Umeng social's UMediaObject (not served): anything that can be shared as media.
package com.umeng.socialize.media;

public interface UMediaObject {
}
