/*
 * Loads pictures from the web off the main thread and puts them into image views. Each call to
 * displayImage starts its own thread. That thread opens the url through HttpUtils and decodes the
 * reply, then hands the bitmap to a handler on the main looper, because only that thread may
 * change the view.
 */
package com.vallanor.impay.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 异步加载网络图片
 */
public class ImageManager {

	private final Handler handler = new Handler(Looper.getMainLooper());

	private ImageManager() {
	}

	public static ImageManager from(Context context) {
		return new ImageManager();
	}

	/** Shows the placeholder (when it is not -1) and then the picture at the url, once loaded. */
	public void displayImage(final ImageView view, final String url, int placeholder) {
		// Passing -1 keeps whatever the view shows until the picture arrives.
		if (placeholder != -1) {
			view.setImageResource(placeholder);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					connection = HttpUtils.getConnection(url);
					InputStream in = connection.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// A reply that does not decode as a picture gives null and leaves the view
					// unchanged.
					if (bitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								view.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					LogUtil.printError(e.getMessage());
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}
}
