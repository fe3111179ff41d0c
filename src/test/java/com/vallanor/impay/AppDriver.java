package com.vallanor.impay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.time.Duration;
import java.util.concurrent.Callable;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.fqzf.R;

import server.PayServer;
import server.State;

/**
 * Runs the app as Android would under Robolectric: the server stand-in on loopback, then the
 * launcher activity from the manifest, then each screen the app starts.
 */
public class AppDriver {

	static {
		try {
			Constants.SERVER_URL = "http://127.0.0.1:" + PayServer.start(0) + "/";
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the activity that the manifest names as the launcher. */
	public static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		ResolveInfo info = app().getPackageManager().resolveActivity(main, 0);
		return start(main.setClassName(app(), info.activityInfo.name));
	}

	/** Launches the app for the first time and passes the intro pager: the login choice. */
	public static Activity toPreLogin() throws Exception {
		launch();
		Activity pager = next();
		((ViewPager) pager.findViewById(R.id.viewpager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		pager.findViewById(R.id.btn_start).performClick();
		return next();
	}

	/** A user known to the server stand-in. */
	public static State.User user(String phone, String password) {
		synchronized (State.class) {
			State.User user = new State.User(phone, password);
			State.users.put(phone, user);
			return user;
		}
	}

	/** Signs in from the start through the login screen; returns the main menu. */
	public static Activity signIn(String phone, String password) throws Exception {
		toPreLogin().findViewById(R.id.loginBtn).performClick();
		Activity login = next();
		((EditText) login.findViewById(R.id.et_phonenum)).setText(phone);
		((EditText) login.findViewById(R.id.et_pwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return next();
	}

	/** Starts the activity of the main menu's current tab, as its TabHost would (Robolectric's starts none). */
	public static Activity tab(Activity menu) throws Exception {
		ShadowTabHost host = Shadow.extract(((TabActivity) menu).getTabHost());
		return start(((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getCurrentTabSpec())).getContentAsIntent());
	}

	/** The settings file the app keeps its preferences in. */
	public static SharedPreferences settings() {
		return app().getSharedPreferences("SETTINGINFOS", 0);
	}

	/** Creates, starts and resumes the activity an intent names. */
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Waits, running the main looper, for the app to start its next screen of its own, and starts
	 * it. System screens it asks for (such as the permission prompt) are passed over.
	 */
	public static Activity next() throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(app()).getNextStartedActivity();
				return started[0] != null && started[0].getComponent() != null;
			}
		});
		return start(started[0]);
	}

	/**
	 * Runs the main looper until the condition holds, for at most 20 s; the looper's clock keeps
	 * pace with the time waited, so delayed posts run too.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// The app's reply handlers interrupt the thread they run on, which here is this one.
			Thread.interrupted();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** The texts of the screen's visible text views, in layout order. */
	public static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString().trim();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
