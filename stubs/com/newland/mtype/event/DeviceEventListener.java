package com.newland.mtype.event;

import android.os.Handler;

/** Stand-in for the Newland reader SDK: hears a reader event. */
public interface DeviceEventListener<T> {
	void onEvent(T event, Handler handler);

	Handler getUIHandler();
}
