package com.tencent.android.tpush.service.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.b.b.a.f;
import com.b.b.a.g;
import com.tencent.android.tpush.service.channel.b.h;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class OTest {

    static class Hello extends g {
        final String text;

        Hello(String text) {
            this.text = text;
        }

        @Override
        public void writeTo(f out) {
            out.write(text, 0);
        }

        @Override
        public String toString() {
            return text;
        }
    }

    static final p CALLBACK = new p() {
        @Override
        public String toString() {
            return "cb";
        }
    };

    private static byte[] encode(o packet) {
        h encoder = new h();
        packet.a(encoder);
        return encoder.toByteArray();
    }

    @Test
    public void pairsBodyWithItsTypeCodeAndCallback() {
        com.tencent.android.tpush.service.channel.c.d.put(Hello.class, (short) 12);
        o packet = new o(new Hello("hi"), CALLBACK);

        byte[] bytes = encode(packet);
        assertEquals(12, (bytes[0] << 8) | bytes[1]);
        assertEquals("Hello:hi, cb", packet.toString());
        assertEquals("null", new o((short) 7, null, CALLBACK).toString());
    }

    @Test
    public void numbersPacketsFromTheSharedCounter() {
        o first = new o((short) 3, new Hello("a"), CALLBACK);
        o second = new o((short) 3, new Hello("b"), CALLBACK);
        assertEquals(0, first.c());

        int n = first.b();
        assertEquals(n + 1, second.b());
        assertEquals(n, first.c());
        assertEquals(n + 1, second.c());
    }

    @Test
    public void encodesTypeFlagAndUtf8Body() throws IOException {
        String text = "课程";
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(expected);
        out.writeShort(5);
        out.writeShort(1);
        out.writeInt(1 + 4 + utf8.length);
        out.writeByte(0x06);
        out.writeInt(utf8.length);
        out.write(utf8);

        assertArrayEquals(expected.toByteArray(), encode(new o((short) 5, new Hello(text), CALLBACK)));
    }

    @Test
    public void typeSevenInTheLowBitsHasNoBody() {
        o seven = new o((short) 0x87, null, CALLBACK);
        assertTrue(seven.a());
        assertArrayEquals(new byte[] {0, (byte) 0x87, 0, 20}, encode(seven));

        assertFalse(new o((short) 8, new Hello("x"), CALLBACK).a());
    }
}
