/*
 * Each call starts its own thread. It reads the whole body as UTF-8, collects the response
 * headers, and then posts exactly one listener method. The caller's tag is passed back unchanged
 * so one listener can tell several requests apart.
 */
package com.alverex.thawmawkon.util;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs an HTTP request off the main thread and hands its answer to the listener on the activity's
 * UI thread.
 */
public class RequestNetwork {

	/**
	 * Held only to post results with runOnUiThread.
	 */
	private final Activity activity;

	public RequestNetwork(Activity activity) {
		this.activity = activity;
	}

	public void startRequestNetwork(final String method, final String url, final String tag, final RequestListener listener) {
		new Thread(() -> {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod(method);
				// Connecting and reading each give up after 15 seconds and end in onErrorResponse.
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				// getInputStream throws for HTTP error statuses such as 404, so those arrive as
				// onErrorResponse with no body.
				try (InputStream in = connection.getInputStream()) {
					byte[] buffer = new byte[4096];
					for (int read; (read = in.read(buffer)) != -1; ) {
						body.write(buffer, 0, read);
					}
				}
				final HashMap<String, Object> headers = new HashMap<>();
				for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
					// The status line has a null key and is skipped; repeated headers are joined,
					// so two Set-Cookie values become "a,b".
					if (header.getKey() != null) {
						headers.put(header.getKey(), String.join(",", header.getValue()));
					}
				}
				connection.disconnect();
				final String response = new String(body.toByteArray(), StandardCharsets.UTF_8);
				activity.runOnUiThread(() -> listener.onResponse(tag, response, headers));
			} catch (Exception e) {
				// valueOf turns a missing message into the text "null".
				final String message = String.valueOf(e.getMessage());
				activity.runOnUiThread(() -> listener.onErrorResponse(tag, message));
			}
		}).start();
	}

	public interface RequestListener {
		void onResponse(String tag, String response, HashMap<String, Object> responseHeaders);

		void onErrorResponse(String tag, String message);
	}
}
