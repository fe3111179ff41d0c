package com.newland.mtype.event;

/** Stand-in for the Newland reader SDK: the end of a reader operation. */
public abstract class AbstractProcessDeviceEvent implements DeviceEvent {
	private final boolean success;
	private final Throwable exception;

	protected AbstractProcessDeviceEvent(boolean success, Throwable exception) {
		this.success = success;
		this.exception = exception;
	}

	public boolean isSuccess() {
		return success;
	}

	/** Only the app cancels a stand-in operation, so an event never says the user did. */
	public boolean isUserCanceled() {
		return false;
	}

	public Throwable getException() {
		return exception;
	}
}
