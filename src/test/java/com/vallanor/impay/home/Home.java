package com.vallanor.impay.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.NoticeDeskTopActivity;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.State;

/** Helpers of the home tests: the home screen, its grid and the results screens hand back. */
class Home {

	/**
	 * Signs the user in (a new one unless known) and returns the home tab with its balance shown;
	 * the notice desk top it opens for unread notices is passed over.
	 */
	static Activity home(String phone) throws Exception {
		if (!State.users.containsKey(phone)) {
			AppDriver.user(phone, "abc123");
		}
		Activity home = AppDriver.tab(AppDriver.signIn(phone, "abc123"));
		AppDriver.waitFor(() -> text(home, R.id.tv_total_money).length() > 0);
		Intent desk = shadowOf(AppDriver.app()).peekNextStartedActivity();
		if (desk != null && desk.getComponent().getClassName().equals(NoticeDeskTopActivity.class.getName())) {
			shadowOf(AppDriver.app()).getNextStartedActivity();
		}
		return home;
	}

	/** Puts the device on Wi-Fi: a network with a type name, as on a device. */
	static void wifi() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The names of a grid's items, in order. */
	static List<String> items(Activity activity, int grid) {
		AdapterView<?> view = (AdapterView<?>) activity.findViewById(grid);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			names.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(R.id.textView1)).getText().toString());
		}
		return names;
	}

	/** Taps the grid item of that name and lets its tap animation end. */
	static void tap(Activity activity, int grid, String name) {
		AdapterView<?> view = (AdapterView<?>) activity.findViewById(grid);
		int position = items(activity, grid).indexOf(name);
		view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Adds the item to the home grid through "添加更多". */
	static void add(Activity home, String name) throws Exception {
		tap(home, R.id.vp_menu, "添加更多");
		Activity more = AppDriver.next();
		tap(more, R.id.gridView1, name);
		result(home, more);
	}

	/** Taps the home item, added first when it is not on the grid, and returns the screen it opens. */
	static Activity open(Activity home, String name) throws Exception {
		if (!items(home, R.id.vp_menu).contains(name)) {
			add(home, name);
		}
		while (shadowOf(AppDriver.app()).getNextStartedActivity() != null) {
		}
		tap(home, R.id.vp_menu, name);
		return AppDriver.next();
	}

	/** Hands the result the finished screen set back to the screen that started it. */
	static void result(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}
}
