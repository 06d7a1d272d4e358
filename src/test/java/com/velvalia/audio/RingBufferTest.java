package com.velvalia.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;

public class RingBufferTest {

	RingBuffer buffer = new RingBuffer();
	byte[] out = new byte[32];

	@Before
	public void setUp() {
		buffer.create(16);
		buffer.open();
	}

	static byte[] bytes(int from, int count) {
		byte[] b = new byte[count];
		for (int i = 0; i < count; i++) {
			b[i] = (byte) (from + i);
		}
		return b;
	}

	/** Starts a writer of count bytes and returns once it waits on the full buffer. */
	Thread blockedWriter(int count, AtomicInteger result) throws InterruptedException {
		Thread writer = new Thread(() -> result.set(buffer.write(bytes(0, count), count)));
		writer.start();
		while (writer.getState() != Thread.State.WAITING) {
			Thread.sleep(5);
		}
		return writer;
	}

	@Test
	public void readsWhatWasWrittenInOrderAcrossTheWrap() {
		buffer.write(bytes(0, 10), 10);
		assertEquals(8, buffer.read(out, 8));
		buffer.write(bytes(10, 10), 10);
		// fewer bytes than asked: all that is buffered
		assertEquals(12, buffer.read(out, 32));
		assertArrayEquals(bytes(8, 12), Arrays.copyOf(out, 12));
		assertEquals(RingBuffer.AB_EMPTY, buffer.read(out, 32));
	}

	@Test
	public void blockedWriterGoesOnOnceTheReaderDrainsToHalf() throws Exception {
		AtomicInteger result = new AtomicInteger(-9);
		Thread writer = blockedWriter(24, result);
		assertEquals(16, buffer.getActualSize());
		buffer.read(out, 4);
		Thread.sleep(50);
		assertEquals(Thread.State.WAITING, writer.getState());
		buffer.read(out, 4);
		writer.join(2000);
		assertEquals(0, result.get());
		assertEquals(16, buffer.getActualSize());
		assertEquals(16, buffer.read(out, 32));
		assertArrayEquals(bytes(8, 16), Arrays.copyOf(out, 16));
	}

	@Test
	public void closeReleasesABlockedWriterAndEndsReading() throws Exception {
		AtomicInteger result = new AtomicInteger(-9);
		Thread writer = blockedWriter(24, result);
		buffer.setComplete();
		writer.join(2000);
		assertEquals(RingBuffer.AB_NOT_OPEN, result.get());
		assertEquals(RingBuffer.AB_NOT_OPEN, buffer.read(out, 32));
		// nothing is left to wait for
		buffer.waitForReadComplete();
	}
}
