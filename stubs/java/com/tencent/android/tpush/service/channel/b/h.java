// Stand-in for the push SDK's obfuscated packet encoder ...channel.b.h (not served): a small working
// replacement that writes shorts (2 bytes big-endian) and byte arrays (4-byte length, then the
// bytes) one after another.
package com.tencent.android.tpush.service.channel.b;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class h {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public void a(short value) {
        try {
            out.writeShort(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void b(short value) {
        a(value);
    }

    public void a(byte[] data) {
        try {
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }
}
