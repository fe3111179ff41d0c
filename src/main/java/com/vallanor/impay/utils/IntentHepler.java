/*
 * Maps a fully qualified activity class name to its class so screens can be opened by name. It is
 * one eager instance, filled once in the constructor and only read after that.
 */
package com.vallanor.impay.utils;

import android.app.Activity;

import com.vallanor.impay.ui.rongfutong.ImReceivePayActivity;
import com.vallanor.impay.ui.rongfutong.ImToPayActivity;
import com.vallanor.impay.ui.rongfutong.MobileRechargeActivity;
import com.vallanor.impay.ui.rongfutong.QueryOrderActivity;

import java.util.HashMap;

/**
 * 按 Activity 全类名跳转时可以打开的界面 (首页菜单 res/raw/iconlist 中 flag 为 "0" 的项)
 */
public class IntentHepler {

	private static final IntentHepler instance = new IntentHepler();
	private final HashMap<String, Class<? extends Activity>> activities = new HashMap<String, Class<? extends Activity>>();

	/**
	 * Only these four screens can be opened by name; any other name gives false from contains and
	 * null from getActivityClass.
	 */
	private IntentHepler() {
		register(ImToPayActivity.class);
		register(ImReceivePayActivity.class);
		register(MobileRechargeActivity.class);
		register(QueryOrderActivity.class);
	}

	public static IntentHepler getInstance() {
		return instance;
	}

	private void register(Class<? extends Activity> cls) {
		// The key is the full class name, such as
		// com.vallanor.impay.ui.rongfutong.QueryOrderActivity.
		activities.put(cls.getName(), cls);
	}

	public boolean contains(String name) {
		return activities.containsKey(name);
	}

	public Class<? extends Activity> getActivityClass(String name) {
		return activities.get(name);
	}
}
