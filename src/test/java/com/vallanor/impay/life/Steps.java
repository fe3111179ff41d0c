package com.vallanor.impay.life;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.ui.fqzf.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** Steps the life-service tests share: the home menu, forms, the payment path, results. */
final class Steps {

	static final String PASSWORD = "abc123";

	/** A user with the pay password 123456 and 1000.00 on the account. */
	static State.User user(String phone) {
		State.User user = AppDriver.user(phone, PASSWORD);
		user.payPassword = "123456";
		user.balance = 100000;
		return user;
	}

	/** Signs a new user in and returns the home, the main menu's first tab, as its TabHost starts it. */
	static Activity home(String phone) throws Exception {
		user(phone);
		Activity home = AppDriver.tab(AppDriver.signIn(phone, PASSWORD));
		// The notices the home opens at once are passed over.
		while (shadowOf(AppDriver.app()).getNextStartedActivity() != null) {
		}
		return home;
	}

	/** Taps a home menu item, first added from "添加更多" when the home lacks it; returns its screen. */
	static Activity open(Activity home, String title) throws Exception {
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.vp_menu);
		if (find(grid, title) < 0) {
			tap(grid, grid.getCount() - 1);
			Activity more = AppDriver.next();
			AdapterView<?> all = (AdapterView<?>) more.findViewById(R.id.gridView1);
			tap(all, find(all, title));
			back(home, more);
		}
		tap(grid, find(grid, title));
		return AppDriver.next();
	}

	private static int find(AdapterView<?> grid, String title) {
		for (int i = 0; i < grid.getCount(); i++) {
			if (title.equals(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textView1)).getText())) {
				return i;
			}
		}
		return -1;
	}

	/** Taps a list or grid row. */
	static void tap(AdapterView<?> list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Hands a finished screen's result to the screen that started it for a result. */
	static void back(Activity caller, Activity done) {
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Pays the payment-method screen's order from the account, and hands that screen its result. */
	static void payFromAccount(Activity method) throws Exception {
		click(method, R.id.RelativeLayout02);
		click(method, R.id.btn_pay);
		Activity confirm = AppDriver.next();
		type(confirm, R.id.et_pay_pwd, "123456");
		click(confirm, R.id.btn_confirm);
		AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		ok();
		back(method, confirm);
	}

	/** Presses the latest dialog's positive button. */
	static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a toast that contains the text, and clears it. */
	static void toast(String text) throws Exception {
		AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
		ShadowToast.reset();
	}

	/** Waits for the screen to show the text (its texts in layout order, one a line). */
	static void shows(Activity screen, String text) throws Exception {
		try {
			AppDriver.waitFor(() -> AppDriver.texts(screen).contains(text));
		} catch (AssertionError e) {
			throw new AssertionError(text + " not in:\n" + AppDriver.texts(screen));
		}
	}
}
