package com.vallanor.impay.hotel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by url on a background thread and hands them to the caller on the main thread,
 * one after another in the order they were asked for.
 */
public class AsyncImageLoader {

	/** Gets the loaded picture, or null when it could not be had. */
	public interface ImageCallback {
		void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}

	private static final Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final ExecutorService loader = Executors.newSingleThreadExecutor();

	/**
	 * Returns the picture at once when it was loaded before; otherwise returns null, loads it and
	 * calls back.
	 */
	public static Bitmap loadDrawable(String imageUrl, ImageCallback callback) {
		synchronized (imageCache) {
			SoftReference<Bitmap> cached = imageCache.get(imageUrl);
			if (cached != null && cached.get() != null) {
				return cached.get();
			}
		}
		load(imageUrl, callback);
		return null;
	}

	/** Loads the picture afresh (the head picture may change under the same url) and calls back. */
	public static void loadDrawable1(String imageUrl, ImageCallback callback) {
		load(imageUrl, callback);
	}

	private static void load(final String imageUrl, final ImageCallback callback) {
		loader.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
					try {
						conn.setConnectTimeout(15000);
						conn.setReadTimeout(15000);
						InputStream in = conn.getInputStream();
						try {
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					}
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(result, imageUrl);
					}
				});
			}
		});
	}
}
