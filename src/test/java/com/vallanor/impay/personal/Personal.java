package com.vallanor.impay.personal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.State;

/** Helpers of the personal-centre tests: users, the personal tab, forms, dialogs and toasts. */
class Personal {

	static final String PASSWORD = "abc123";

	/** A user known to the server; a real-named one has pay password 123456 and a bound card. */
	static State.User user(String phone, boolean realNamed) {
		State.User user = AppDriver.user(phone, PASSWORD);
		if (realNamed) {
			user.authFlag = "3";
			user.realName = "张三";
			user.certPid = "110101199001011234";
			user.payPassword = "123456";
			State.Card card = new State.Card();
			card.cardIdx = "01";
			card.accountNo = "6222020200112233445";
			card.bankId = "102";
			card.bankName = "工商银行";
			card.bindType = "01";
			user.cards.add(card);
		}
		return user;
	}

	/** Signs in, taps the main menu's personal tab and returns it once its queries are answered. */
	static Activity tab(String phone) throws Exception {
		TabActivity menu = (TabActivity) AppDriver.signIn(phone, PASSWORD);
		((RadioButton) menu.findViewById(4000)).performClick();
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(menu.getTabHost())).getCurrentTabSpec());
		Activity tab = AppDriver.start(spec.getContentAsIntent());
		AppDriver.waitFor(() -> "UserInfoQuery".equals(((BaseActivity) tab).payInfo.getDoAction()));
		return settle(tab);
	}

	/** Taps the personal tab's list row of that name. */
	static void item(Activity tab, String name) {
		AdapterView<?> list = (AdapterView<?>) tab.findViewById(R.id.lv_t11);
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(list.getChildAt(i).getTag())) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Waits for the screen's request, and those it chains, to be answered. */
	static <T extends Activity> T settle(T screen) throws Exception {
		AppDriver.waitFor(() -> !((BaseActivity) screen).isRunning);
		return screen;
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clicks the view, waits for the request it sends and returns the toast shown, or null. */
	static String click(Activity screen, int id) throws Exception {
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		settle(screen);
		return ShadowToast.getTextOfLatestToast();
	}

	private static AlertDialog dialog() throws Exception {
		AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The message of the dialog showing, once there is one. */
	static String message() throws Exception {
		return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** Presses a button of the dialog showing and returns its message. */
	static String press(int which) throws Exception {
		String message = message();
		dialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	/** The intent the screen started for a result. */
	static ShadowActivity.IntentForResult forResult(Activity screen) throws Exception {
		AppDriver.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		return shadowOf(screen).getNextStartedActivityForResult();
	}
}
