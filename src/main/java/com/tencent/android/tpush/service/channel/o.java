/*
 * Holds a message body, a short type code and a callback, and feeds them to an encoder. The
 * encoder gets the type, and then one of two things. For type 7 it gets only the short 20. The
 * type is compared by its low seven bits, so 0x87 also counts as 7. For any other type it gets the
 * short 1 and then the body, written through a stream set to UTF-8 server encoding, as a byte
 * array. A static counter shared by all instances hands out sequence numbers.
 */
package com.tencent.android.tpush.service.channel;

import java.util.Random;

public class o {

    private short g;
    private int f = 0;
    /**
     * Starts at a random value. Each b() call pre-increments it, wrapping from Integer.MAX_VALUE
     * to Integer.MIN_VALUE, and keeps the result in f for c().
     */
    private static int e = new Random().nextInt();

    public long a = Long.MAX_VALUE;
    public long b = Long.MAX_VALUE;
    public com.b.b.a.g c = null;
    public p d_3;

    public o(com.b.b.a.g body, p cb) {
        this.g = com.tencent.android.tpush.service.channel.c.d.a(body.getClass());
        this.c = body;
        this.d_3 = cb;
    }

    public o(short type, com.b.b.a.g body, p cb) {
        this.g = type;
        this.c = body;
        this.d_3 = cb;
    }

    public void a(com.tencent.android.tpush.service.channel.b.h encoder) {
        encoder.a(this.g);
        switch (g & 0x7f) {
            // packets of type 7 are written without a body
            case 0x07:
                encoder.b((short) 20);
                break;
            default:
                encoder.b((short) 1);
                com.b.b.a.f osd = new com.b.b.a.f();
                osd.setServerEncoding("UTF-8");
                this.c.writeTo(osd);
                encoder.a(osd.toByteArray());
                break;
        }
    }

    public boolean a() {
        return (g & 0x7f) == 7;
    }

    public int b() {
        f = ++e;
        return f;
    }

    public int c() {
        return this.f;
    }

    @Override
    public String toString() {
        if (this.c == null)
            return "null";
        else
            return c.getClass().getSimpleName() + ":" + c + ", " + this.d_3;
    }

}
