package com.qiyukf.unicorn.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Qiyu customer-service SDK (the online chat with an agent, which can't be had).
 * It keeps the signed-in user, the unread count and the open consultation; a run or test plays
 * the agent with {@link #receiveMessages(int)}.
 */
public class Unicorn {

	private static YSFUserInfo userInfo;
	private static int unreadCount;
	private static final List<UnreadCountChangeListener> listeners = new ArrayList<UnreadCountChangeListener>();
	/** Title and source of the consultation opened last, or null. */
	public static String sessionTitle;
	public static ConsultSource sessionSource;

	/** Sets the user (null signs out, which drops the unread messages); true when accepted. */
	public static boolean setUserInfo(YSFUserInfo info) {
		userInfo = info;
		if (info == null) {
			sessionTitle = null;
			sessionSource = null;
			setUnread(0);
		}
		return true;
	}

	public static YSFUserInfo getUserInfo() {
		return userInfo;
	}

	public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
		if (add) {
			listeners.add(listener);
		} else {
			listeners.remove(listener);
		}
	}

	/** The service is reachable once a user is set. */
	public static boolean isServiceAvailable() {
		return userInfo != null;
	}

	/** Opens the consultation: the agent's messages are read, so the unread count drops to 0. */
	public static void openServiceActivity(Context context, String title, ConsultSource source) {
		sessionTitle = title;
		sessionSource = source;
		setUnread(0);
	}

	/** The agent sends messages while no consultation is open (for runs and tests). */
	public static void receiveMessages(int count) {
		setUnread(unreadCount + count);
	}

	private static void setUnread(int count) {
		unreadCount = count;
		for (UnreadCountChangeListener listener : new ArrayList<UnreadCountChangeListener>(listeners)) {
			listener.onUnreadCountChange(count);
		}
	}
}
