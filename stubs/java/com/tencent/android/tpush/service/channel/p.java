// Stand-in for the push SDK's obfuscated packet callback com.tencent.android.tpush.service.channel.p
// (not served): the callback that a packet carries; nothing of it is called.
package com.tencent.android.tpush.service.channel;

public interface p {
}
