package com.vallanor.impay.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的HTTP GET
 */
public class HttpUtils {

	/** A connection with 10 s timeouts, or null when the url can't be opened. */
	public static HttpURLConnection getConnection(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			return connection;
		} catch (IOException e) {
			LogUtil.printError(e.getMessage());
			return null;
		}
	}

	/** Reads the whole reply as UTF-8 text and closes the connection. */
	public static String getJsonFromServer(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
			connection.disconnect();
		}
	}
}
