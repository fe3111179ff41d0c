/*
 * Plays a GIF resource with the platform Movie class and can pause it. onDraw works out the frame
 * time from the uptime clock and invalidates again, so it keeps redrawing while the movie plays. A
 * movieStart of 0 means the clock starts again at the next draw; resource changes and pause
 * changes both set it. The size follows the movie's size as far as the parent allows.
 */
package com.vallanor.impay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 GIF 资源的控件，可暂停
 */
public class GifView2 extends View {

	private Movie movie;
	private long movieStart;
	private int currentTime;
	private boolean paused;

	public GifView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The Movie is drawn on a software layer, as it does not draw with hardware acceleration.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/** A resource that does not decode as a GIF shows nothing. */
	public void setMovieResource(int resId) {
		InputStream is = getResources().openRawResource(resId);
		try {
			movie = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException ignored) {
			}
		}
		// A zero start makes the next draw start the clock again for the new movie.
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		// After a pause, the next draw starts the clock again from the time last shown.
		movieStart = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		if (!paused) {
			// Time resumes from the frame shown when the movie was paused.
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) {
				movieStart = now - currentTime;
			}
			// A GIF may report a duration of 0, such as a single frame; 1000 ms is used instead to
			// avoid a modulo by zero.
			int duration = movie.duration() > 0 ? movie.duration() : 1000;
			// For example, with a duration of 800 and 2100 ms since the start, the frame time is
			// 2100 % 800 = 500.
			currentTime = (int) ((now - movieStart) % duration);
			invalidate();
		}
		movie.setTime(currentTime);
		// Centres the movie; a 200-wide movie in a 300-wide view is drawn from x = 50.
		movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
	}
}
