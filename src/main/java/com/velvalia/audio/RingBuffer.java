/*
 * Circular byte buffer with blocking flow control between a writer, such as the synthesizer's
 * callback, and a reader. write copies what fits, then waits until reads drain the buffer to half
 * capacity or it is closed. read never blocks but returns an AB_ code when empty, paused or
 * closed. waitForReadComplete lets the writer wait until a read finds it empty. create must run
 * before open, which resets it to empty.
 */
package com.velvalia.audio;

/**
 * 环形缓冲构造类
 */
public class RingBuffer {

	public static final int AB_SUCCESS = 0;
	public static final int AB_EMPTY = -1;
	public static final int AB_FULL = -2;
	public static final int AB_BUSY = -3;
	public static final int AB_NOT_OPEN = -4;

	public final int WRITER_STATE_NONE = 0;
	public final int WRITER_STATE_WAIT_FOR_WRITE = 1;
	public final int WRITER_STATE_WAIT_FOR_READ_COMPLETE = 2;

	public final int READER_STATE_NONE = 0;
	public final int READER_STATE_PAUSED = 1;

	private byte[] data = null;
	private int maxSize = 0;

	/**
	 * actualSize stays within 0..maxSize, and both positions stay in [0, maxSize).
	 */
	private int actualSize = 0;
	private int writePos = 0, readPos = 0;
	private int openFlag = 0;
	private int writerState = 0;
	private int readerState = 0;
	
	public int getActualSize() {
		return this.actualSize;
	}

	public int getMaxSize() {
		return this.maxSize;
	}

	public int create(int size) {
		maxSize = size;
		actualSize = 0;
		data = new byte[size];
		readPos = 0;
		writePos = 0;
		writerState = WRITER_STATE_NONE;
		readerState = READER_STATE_NONE;
		return 0;
	}

	/**
	 * Closing wakes a writer blocked in write, which then returns AB_NOT_OPEN.
	 */
	synchronized public int setComplete() {
		close();
		notifyAll();
		return 0;
	}

	public int destroy() {
		return 0;
	}

	synchronized public int open() {
		actualSize = 0;
		readPos = 0;
		writePos = 0;
		openFlag = 1;
		return 0;
	}

	synchronized public int close() {
		if (openFlag == 1) {
			openFlag = 0;

			if (writerState != WRITER_STATE_NONE) {
				writerState = WRITER_STATE_NONE;
				notifyAll();
			}
		}
		return 0;
	}

	synchronized public int pause() {
		if (openFlag == 1) {
			readerState = READER_STATE_PAUSED;
		}
		return 0;
	}

	synchronized public int resume() {
		if (openFlag == 1) {
			readerState = READER_STATE_NONE;
		}
		return 0;
	}

	synchronized public int read(byte abBuf[], int size) {
		int nReturnValue = 0;

		if (openFlag == 1) {
			if (readerState == READER_STATE_NONE) {
				// Reads at most what is stored: with 100 bytes held and size 4096, the else branch
				// returns 100.
				if (actualSize > size) {
					readCyclic(abBuf, size);
					nReturnValue = size;
					// A waiting writer is woken only at half capacity or less, e.g. 8192 of 16384
					// bytes.
					if ((writerState == WRITER_STATE_WAIT_FOR_WRITE)
							&& (actualSize <= maxSize / 2)) {
						writerState = WRITER_STATE_NONE;
						notifyAll();
					}
				} else if (actualSize <= 0) {
					nReturnValue = AB_EMPTY;
					if (writerState == WRITER_STATE_WAIT_FOR_READ_COMPLETE) {
						writerState = WRITER_STATE_NONE;
						notifyAll();
					}
				} else {
					nReturnValue = size = actualSize;
					readCyclic(abBuf, size);
					if ((writerState == WRITER_STATE_WAIT_FOR_WRITE)
							&& (actualSize <= maxSize / 2)) {
						writerState = WRITER_STATE_NONE;
						notifyAll();
					}
				}
			} else {
				nReturnValue = AB_BUSY;
			}
		} else {
			nReturnValue = AB_NOT_OPEN;
		}
		return nReturnValue;
	}

	synchronized public int write(byte abBuf[], int size) {
		int nReturnValue = 0;
		int bufUsed = 0, bufReserve = 0, bufLeft = 0;
		byte[] bufTemp = null;

		if (openFlag == 1) {
			bufTemp = abBuf;
			bufLeft = size;
			while (bufLeft > 0) {
				// E.g. maxSize 16384, 16000 held, 1000 to write: 384 bytes go in, the other 616
				// are copied aside and the writer waits, then retries with fresh free space.
				bufReserve = this.maxSize - this.actualSize;
				if (bufReserve >= bufLeft) {
					writeCyclic(bufTemp, bufLeft);
					bufTemp = null;
					bufUsed = bufLeft;
					bufLeft -= bufUsed;
				} else {
					if (bufReserve > 0) {
						writeCyclic(bufTemp, bufReserve);
						bufUsed = bufReserve;
						bufLeft -= bufUsed;
						byte[] bufRest = new byte[bufLeft];
						System.arraycopy(bufTemp, bufUsed, bufRest, 0, bufLeft);
						bufTemp = bufRest;
					}
					writerState = WRITER_STATE_WAIT_FOR_WRITE;
					try {
						// wait releases the lock so read can drain; interrupts are printed and the
						// loop retries.
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (openFlag == 0) {
						nReturnValue = AB_NOT_OPEN;
						break;
					}
				}
			}
		} else {
			nReturnValue = AB_NOT_OPEN;
		}

		return nReturnValue;
	}

	synchronized public int waitForReadComplete() {
		if (openFlag == 1) {
			writerState = WRITER_STATE_WAIT_FOR_READ_COMPLETE;
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
		return 0;
	}

	/**
	 * Not synchronized, so callers hold the lock and pass size ≤ actualSize. E.g. readPos 16000,
	 * size 1000, maxSize 16384: 384 bytes come from the end, 616 from the start, and readPos
	 * becomes 616.
	 */
	public int readCyclic(byte abBuf[], int size) {
		if (readPos + size > maxSize) {
			int nOffset = maxSize - readPos;
			System.arraycopy(data, readPos, abBuf, 0, nOffset);
			System.arraycopy(data, 0, abBuf, nOffset, size - nOffset);
		} else {
			System.arraycopy(data, readPos, abBuf, 0, size);
		}
		readPos = (readPos + size) % maxSize;
		actualSize -= size;
		return 0;
	}

	public int writeCyclic(byte abBuf[], int size) {
		if (writePos + size > maxSize) {
			int nOffset = maxSize - writePos;
			System.arraycopy(abBuf, 0, data, writePos, nOffset);
			System.arraycopy(abBuf, nOffset, data, 0, size - nOffset);
		} else {
			System.arraycopy(abBuf, 0, data, writePos, size);
		}
		writePos = (writePos + size) % maxSize;
		actualSize += size;
		return 0;
	}

}
