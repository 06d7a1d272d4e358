package com.syvodor.push.tool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The push client's HTTP calls; a failed call gives null.
 */
public class HttpClient {

	public String get(String url) {
		return request(url, null);
	}

	/** A GET of the request URL that PushClient built. */
	public String sendRequest(String requestData) {
		return get(requestData);
	}

	/** A form POST of the parameters. */
	public static String post(String url, String params) {
		return request(url, params == null ? "" : params);
	}

	static String request(String url, String form) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (form != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(form.getBytes("UTF-8"));
				}
			}
			if (connection.getResponseCode() != 200)
				return null;
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int n;
				while ((n = in.read(buffer)) > 0)
					body.write(buffer, 0, n);
				return body.toString("UTF-8");
			}
		} catch (Exception e) {
			Logger.warn("Log", "HttpClient " + url + ": " + e);
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
