// Stand-in for the ejTTS engine (com.velvalia.ejtts.TTSEngine, a native engine that is not served).
// It keeps the channels, their parameters and callbacks itself and hands the synthesis on to
// Debian's espeak-ng (Mandarin voice "cmn", package espeak-ng): the text is pulled through the input
// callback, spoken by espeak-ng, converted to the rate and sample size that parameter 7 names, and
// handed out in order through the output callback, with progress reports, until the end or a stop.
package com.velvalia.ejtts;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class TTSEngine {

	public static final int ERR_NONE = 0;
	public static final int ERR_INVALID_HANDLE = 1;
	public static final int ERR_INVALID_PARAM = 2;
	public static final int ERR_NO_CALLBACK = 3;
	public static final int ERR_SYNTHESIS = 4;

	static final int PARAM_CODEPAGE = 3;
	static final int PARAM_AUDIO_FORMAT = 7;
	static final int CODEPAGE_UTF8 = 65001;
	/** Format code 2, 8000 Hz 16-bit, the rate of the "8k" voice data that the demos name. */
	static final int DEFAULT_AUDIO_FORMAT = 2;

	/** Format code -> {sample rate, bits per sample}; the 4-bit codes 11 and 12 are not given. */
	private static final int[][] FORMATS = { { 16000, 16 }, { 8000, 8 }, { 8000, 16 },
			{ 16000, 8 }, { 16000, 16 }, { 11025, 8 }, { 11025, 16 }, { 22050, 8 },
			{ 22050, 16 }, { 44100, 8 }, { 44100, 16 }, null, null, { 8000, 8 }, { 8000, 8 } };

	private static final Map<Long, Channel> channels = new ConcurrentHashMap<Long, Channel>();
	private static final AtomicLong nextHandle = new AtomicLong(1);

	static class Channel {
		final Map<Integer, Long> params = new ConcurrentHashMap<Integer, Long>();
		volatile OutputVoiceProc output;
		volatile InputTextProc input;
		volatile ProgressProc progress;
		volatile boolean stopped;
		volatile Process process;
	}

	/** The voice data files are espeak-ng's own, so cfgPath and the library names are not read. */
	public static int jtTTSInit(String cfgPath, String enLib, String emLib, LongHolder outHandle) {
		Channel channel = new Channel();
		channel.params.put(PARAM_CODEPAGE, (long) CODEPAGE_UTF8);
		channel.params.put(PARAM_AUDIO_FORMAT, (long) DEFAULT_AUDIO_FORMAT);
		long handle = nextHandle.getAndIncrement();
		channels.put(handle, channel);
		outHandle.nValue = handle;
		return ERR_NONE;
	}

	public static int jtTTSSetParam(long handle, int id, long value) {
		Channel channel = channels.get(handle);
		if (channel == null) {
			return ERR_INVALID_HANDLE;
		}
		if ((id == PARAM_CODEPAGE && value != CODEPAGE_UTF8) || (id == PARAM_AUDIO_FORMAT
				&& (value < 0 || value >= FORMATS.length || FORMATS[(int) value] == null))) {
			return ERR_INVALID_PARAM;
		}
		channel.params.put(id, value);
		return ERR_NONE;
	}

	public static int jtTTSGetParam(long handle, int id, LongHolder out) {
		Channel channel = channels.get(handle);
		if (channel == null) {
			return ERR_INVALID_HANDLE;
		}
		Long value = channel.params.get(id);
		if (value == null) {
			return ERR_INVALID_PARAM;
		}
		out.nValue = value;
		return ERR_NONE;
	}

	public static int jtTTSSetOutputVoiceCB(long handle, OutputVoiceProc callback) {
		Channel channel = channels.get(handle);
		if (channel == null) {
			return ERR_INVALID_HANDLE;
		}
		channel.output = callback;
		return ERR_NONE;
	}

	public static int jtTTSSetInputTextCB(long handle, InputTextProc callback) {
		Channel channel = channels.get(handle);
		if (channel == null) {
			return ERR_INVALID_HANDLE;
		}
		channel.input = callback;
		return ERR_NONE;
	}

	public static int jtTTSSetProgessCB(long handle, ProgressProc callback) {
		Channel channel = channels.get(handle);
		if (channel == null) {
			return ERR_INVALID_HANDLE;
		}
		channel.progress = callback;
		return ERR_NONE;
	}

	public static int jtTTSSetBackAudio(long handle, String file) {
		return channels.containsKey(handle) ? ERR_NONE : ERR_INVALID_HANDLE;
	}

	/** Non-blocking: the synthesis on this channel returns without further output. */
	public static int jtTTSSynthStop(long handle) {
		Channel channel = channels.get(handle);
		if (channel == null) {
			return ERR_INVALID_HANDLE;
		}
		channel.stopped = true;
		Process process = channel.process;
		if (process != null) {
			process.destroy();
		}
		return ERR_NONE;
	}

	public static int jtTTSEnd(long handle) {
		if (jtTTSSynthStop(handle) != ERR_NONE) {
			return ERR_INVALID_HANDLE;
		}
		channels.remove(handle);
		return ERR_NONE;
	}

	/** Blocks until the whole text is spoken and handed out, or until a stop. */
	public static int jtTTSSynthesize(long handle) {
		Channel channel = channels.get(handle);
		if (channel == null) {
			return ERR_INVALID_HANDLE;
		}
		if (channel.input == null || channel.output == null) {
			return ERR_NO_CALLBACK;
		}
		channel.stopped = false;
		String text = new String(pullText(channel.input), StandardCharsets.UTF_8).trim();
		if (text.isEmpty()) {
			return ERR_NONE;
		}
		int[] format = FORMATS[channel.params.get(PARAM_AUDIO_FORMAT).intValue()];
		Process process;
		try {
			process = new ProcessBuilder("espeak-ng", "-v", "cmn", "-b", "1", "--stdin", "--stdout")
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		} catch (IOException e) {
			System.err.println("TTSEngine stand-in: espeak-ng cannot be started: " + e.getMessage());
			return ERR_SYNTHESIS;
		}
		channel.process = process;
		if (channel.stopped) {
			process.destroy();
		}
		try (OutputStream stdin = process.getOutputStream();
				InputStream wav = new BufferedInputStream(process.getInputStream())) {
			stdin.write(text.getBytes(StandardCharsets.UTF_8));
			stdin.close();
			Converter converter = new Converter(readWavRate(new DataInputStream(wav)), format[0],
					format[1]);
			byte[] chunk = new byte[4096];
			int carry = 0;
			long delivered = 0;
			while (!channel.stopped) {
				int n = wav.read(chunk, carry, chunk.length - carry);
				if (n <= 0) {
					break;
				}
				int even = (carry + n) & ~1;
				byte[] pcm = converter.convert(chunk, even);
				carry = carry + n - even;
				if (carry == 1) {
					chunk[0] = chunk[even];
				}
				if (channel.stopped || pcm.length == 0) {
					continue;
				}
				ByteArrayHolder data = new ByteArrayHolder();
				data.arrBytes = pcm;
				channel.output.callBackProc(handle, data, pcm.length);
				delivered += pcm.length;
				ProgressProc progress = channel.progress;
				if (progress != null) {
					progress.callBackProc(handle, delivered * 8000 / ((long) format[0] * format[1]));
				}
			}
		} catch (IOException e) {
			if (!channel.stopped) {
				return ERR_SYNTHESIS;
			}
		} finally {
			process.destroy();
			channel.process = null;
		}
		return ERR_NONE;
	}

	/** Calls the input callback with fresh holders until it reports length 0. */
	private static byte[] pullText(InputTextProc input) {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		while (true) {
			ByteArrayHolder buf = new ByteArrayHolder();
			LongHolder len = new LongHolder();
			input.callBackProc(buf, len);
			if (len.nValue <= 0 || buf.arrBytes == null) {
				return text.toByteArray();
			}
			text.write(buf.arrBytes, 0, (int) Math.min(len.nValue, buf.arrBytes.length));
		}
	}

	/** Reads a RIFF header up to the data chunk and returns the sample rate (16-bit mono only). */
	private static int readWavRate(DataInputStream in) throws IOException {
		byte[] id = new byte[4];
		in.readFully(id);
		in.skipNBytes(8);
		int rate = 0;
		while (true) {
			in.readFully(id);
			int size = Integer.reverseBytes(in.readInt());
			String name = new String(id, StandardCharsets.US_ASCII);
			if (name.equals("data")) {
				if (rate == 0) {
					throw new IOException("no fmt chunk");
				}
				return rate;
			} else if (name.equals("fmt ")) {
				in.skipNBytes(2);
				int channelCount = Short.reverseBytes(in.readShort());
				rate = Integer.reverseBytes(in.readInt());
				in.skipNBytes(6);
				int bits = Short.reverseBytes(in.readShort());
				if (channelCount != 1 || bits != 16) {
					throw new IOException("not 16-bit mono");
				}
				in.skipNBytes(size - 16);
			} else {
				in.skipNBytes(size);
			}
		}
	}

	/** Linear resampling of a 16-bit stream, written as 16-bit LE or unsigned 8-bit samples. */
	static class Converter {
		final int from, to, bits;
		long in, out;
		int previous;

		Converter(int from, int to, int bits) {
			this.from = from;
			this.to = to;
			this.bits = bits;
		}

		byte[] convert(byte[] src, int length) {
			ByteArrayOutputStream pcm = new ByteArrayOutputStream(length * to / from + 4);
			for (int i = 0; i + 1 < length; i += 2) {
				int sample = (short) ((src[i] & 0xff) | (src[i + 1] << 8));
				int last = in == 0 ? sample : previous;
				// output k sits at source position k*from/to; emit those in (in-1, in]
				while (out * from <= in * to) {
					long weight = out * from - (in - 1) * to;
					int value = (int) (last + (sample - last) * weight / to);
					if (bits == 8) {
						pcm.write((value >> 8) + 128);
					} else {
						pcm.write(value);
						pcm.write(value >> 8);
					}
					out++;
				}
				previous = sample;
				in++;
			}
			return pcm.toByteArray();
		}
	}
}
