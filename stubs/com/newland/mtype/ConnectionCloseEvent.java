package com.newland.mtype;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

/** Stand-in for the Newland reader SDK: the reader link closed (success: closed by the app). */
public class ConnectionCloseEvent extends AbstractProcessDeviceEvent {
	public ConnectionCloseEvent(boolean success) {
		super(success, null);
	}

	public boolean isFailed() {
		return !isSuccess();
	}
}
