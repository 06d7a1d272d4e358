package com.syvodor.push.providers;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The push client's downloads: each runs on its own thread into its destination file, can be
 * paused and resumed (HTTP Range), and tells observers of CONTENT_URI about its progress. The
 * statuses are those of android.app.DownloadManager.
 */
public class DownloadManager {
	public static final Uri CONTENT_URI = Uri.parse("content://com.syvodor.push.downloads/my_downloads");
	public static final int STATUS_PENDING = 1, STATUS_RUNNING = 2, STATUS_PAUSED = 4, STATUS_SUCCESSFUL = 8,
			STATUS_FAILED = 16;
	private static final Map<Long, Download> downloads = new ConcurrentHashMap<Long, Download>();
	private static final AtomicLong ids = new AtomicLong();
	private final ContentResolver resolver;
	private final String packageName;

	static final class Download {
		final DownloadRequest request;
		volatile int status = STATUS_PENDING;
		volatile long done, total = -1;
		volatile boolean pauseAsked;

		Download(DownloadRequest request) {
			this.request = request;
		}
	}

	public DownloadManager(ContentResolver resolver, String packageName) {
		this.resolver = resolver;
		this.packageName = packageName;
	}

	public long enqueue(DownloadRequest request) {
		long id = ids.incrementAndGet();
		Download d = new Download(request);
		downloads.put(id, d);
		start(d);
		return id;
	}

	public void pause(long id) {
		Download d = downloads.get(id);
		if (d != null && d.status == STATUS_RUNNING)
			d.pauseAsked = true;
	}

	public void resume(long id) {
		Download d = downloads.get(id);
		if (d != null && (d.status == STATUS_PAUSED || d.status == STATUS_FAILED))
			start(d);
	}

	/** Status of a download (STATUS_*), 0 for an unknown id. */
	public static int getStatus(long id) {
		Download d = downloads.get(id);
		return d == null ? 0 : d.status;
	}

	/** Percent done, 0 while the size is unknown. */
	public static int getProgress(long id) {
		Download d = downloads.get(id);
		return d == null || d.total <= 0 ? 0 : (int) (d.done * 100 / d.total);
	}

	/** The id of the newest download into file, -1 when there is none. */
	public static long findByDestination(File file) {
		long found = -1;
		for (Map.Entry<Long, Download> e : downloads.entrySet())
			if (e.getValue().request.destination.equals(file) && e.getKey() > found)
				found = e.getKey();
		return found;
	}

	public static boolean hasRunning() {
		for (Download d : downloads.values())
			if (d.status == STATUS_RUNNING || d.status == STATUS_PENDING)
				return true;
		return false;
	}

	/** Pauses every running download (the connection went down). */
	public static void pauseAll() {
		for (Download d : downloads.values())
			if (d.status == STATUS_RUNNING)
				d.pauseAsked = true;
	}

	private void start(final Download d) {
		d.pauseAsked = false;
		d.status = STATUS_RUNNING;
		new Thread("push-download") {
			@Override
			public void run() {
				d.status = fetch(d);
				resolver.notifyChange(CONTENT_URI, null);
			}
		}.start();
	}

	private int fetch(Download d) {
		File file = d.request.destination;
		try {
			file.getParentFile().mkdirs();
			long have = file.exists() ? file.length() : 0;
			HttpURLConnection c = (HttpURLConnection) new URL(d.request.uri.toString()).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			if (have > 0)
				c.setRequestProperty("Range", "bytes=" + have + "-");
			int code = c.getResponseCode();
			if (code != 200 && code != 206) {
				c.disconnect();
				return STATUS_FAILED;
			}
			boolean append = code == 206;
			d.done = append ? have : 0;
			long length = c.getContentLength();
			d.total = length < 0 ? -1 : d.done + length;
			InputStream in = c.getInputStream();
			FileOutputStream out = new FileOutputStream(file, append);
			byte[] buffer = new byte[8192];
			int n;
			long notified = 0;
			try {
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					d.done += n;
					if (d.done - notified >= 64 * 1024) {
						notified = d.done;
						resolver.notifyChange(CONTENT_URI, null);
					}
					if (d.pauseAsked)
						return STATUS_PAUSED;
				}
			} finally {
				out.close();
				in.close();
			}
			if (d.total < 0)
				d.total = d.done;
			return STATUS_SUCCESSFUL;
		} catch (Exception e) {
			return STATUS_FAILED;
		}
	}
}
