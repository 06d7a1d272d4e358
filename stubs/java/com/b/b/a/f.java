// Stand-in for the push SDK's obfuscated struct output stream com.b.b.a.f (not served): a small
// working replacement. Each field is written as a head byte (tag in the high four bits, kind in the
// low four; tags from 15 up take one more byte), then an int as 4 bytes big-endian, or a string as
// its length (4 bytes) and its bytes in the set encoding (GBK until setServerEncoding).
package com.b.b.a;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class f {

    static final int KIND_INT = 2;
    static final int KIND_STRING = 6;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private String encoding = "GBK";

    public int setServerEncoding(String encoding) {
        this.encoding = encoding;
        return 0;
    }

    public void write(int value, int tag) {
        try {
            writeHead(KIND_INT, tag);
            out.writeInt(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(String value, int tag) {
        try {
            byte[] data = value.getBytes(encoding);
            writeHead(KIND_STRING, tag);
            out.writeInt(data.length);
            out.write(data);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    private void writeHead(int kind, int tag) throws IOException {
        if (tag < 15) {
            out.writeByte((tag << 4) | kind);
        } else {
            out.writeByte(0xF0 | kind);
            out.writeByte(tag);
        }
    }
}
