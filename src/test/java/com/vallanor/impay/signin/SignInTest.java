/*
 * Exercises sign-in against the in-process server state in State. It covers password sign-in, the
 * SMS code demanded after failed attempts, the remembered phone and account history, signing in
 * again after a session expires, password reset and registration. Tests reach the login screen
 * through the pre-login screen and fill fields in one of two ways: through the app's own keyboard
 * (type, key, touch), or by setting the text directly (fill). Results are read from toasts, alert
 * dialogs, started activities, SharedPreferences and State. clickForToast and clickForDialog note
 * the toast count or the latest dialog before clicking, so they wait for a new one and not a stale
 * one.
 */
package com.vallanor.impay.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.JfpalApplication;
import com.vallanor.impay.ui.rongfutong.LoginActivity;
import com.vallanor.impay.ui.rongfutong.MainMenuIPosActivity;
import com.vallanor.impay.widget.keyboard.StockKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** Signing in, the SMS code, signing in again, password recovery and registration. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Test
	public void signInOnTheAppKeyboardStoresTheUserAndOpensTheMenu() throws Exception {
		String phone = "13900003001";
		AppDriver.user(phone, "abc123");
		State.Notice notice = new State.Notice();
		notice.code = "1.0.1";
		notice.title = "欢迎";
		notice.content = "欢迎使用";
		notice.effectTime = "20240101000000";
		notice.phone = phone;
		// State is shared, so it is changed under its class lock, the same lock taken below when a
		// session is removed.
		synchronized (State.class) {
			State.notices.add(notice);
		}
		Activity login = login();
		// Typing goes through the on-screen keyboard, so the key handling of the login fields is
		// exercised as well.
		type(login, R.id.et_phonenum, phone);
		type(login, R.id.et_pwd, "abc123");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(AppDriver.next() instanceof MainMenuIPosActivity);
		assertTrue(login.isFinishing());
		// Both the stored certificate id and the push alias are the phone number prefixed with
		// "C".
		assertEquals("C" + phone, JfpalApplication.userInfo.getCertPid());
		assertEquals("C" + phone, JPushInterface.alias);
		assertTrue(AppDriver.settings().getBoolean("isLogin", false));
		// Without the remember box ticked, no password is written to the settings.
		assertFalse(AppDriver.settings().contains("PASSWORD"));
		// The token the app stored must map back to this phone in the server's sessions, so the
		// session is live.
		assertEquals(phone, State.sessions.get(AppDriver.settings().getString(Constants.USER_TOKEN, "")));
		// A notice addressed to this phone is saved under keys that end in the phone, one of them
		// holding the notice text.
		assertTrue(AppDriver.settings().contains("notice" + phone));
		assertTrue(AppDriver.settings().getString("noticeSelf" + phone, "").contains("欢迎使用"));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordKeepTheLoginScreen() throws Exception {
		AppDriver.user("13900003002", "abc123");
		Activity login = login();
		// Checks run in order: empty phone, then empty password, then the server's rejection,
		// whose message gets the "错误：" prefix.
		assertEquals("手机号不能为空", clickForToast(login, R.id.btn_login));
		fill(login, R.id.et_phonenum, "13900003002");
		assertEquals("密码不能为空", clickForToast(login, R.id.btn_login));
		fill(login, R.id.et_pwd, "abc124");
		assertEquals("错误：用户名或密码错误", clickForToast(login, R.id.btn_login));
		assertFalse(login.isFinishing());
		// Nothing was started, so the failed attempts leave no navigation behind.
		assertEquals(null, shadowOf(AppDriver.app()).getNextStartedActivity());
	}

	@Test
	public void afterThreeWrongPasswordsSignInNeedsTheSmsCode() throws Exception {
		String phone = "13900003003";
		AppDriver.user(phone, "abc123");
		Activity login = login();
		fill(login, R.id.et_phonenum, phone);
		fill(login, R.id.et_pwd, "abc124");
		for (int i = 0; i < 3; i++) {
			// Only the count of failures matters here, so the toasts are discarded.
			clickForToast(login, R.id.btn_login);
		}
		fill(login, R.id.et_pwd, "abc123");
		// After three failures even the right password is refused until a code is given, and the
		// code row becomes visible.
		assertEquals("请输入验证码", clickForToast(login, R.id.btn_login));
		assertEquals(View.VISIBLE, login.findViewById(R.id.relativeLayout3).getVisibility());
		// A second click gives the same prompt: the requirement stays until a code is entered.
		assertEquals("请输入验证码", clickForToast(login, R.id.btn_login));
		assertEquals("验证码已发送", message(clickForDialog(login, R.id.tvGetCode)));
		// The code the server issued is read from State.codes, keyed by phone.
		String code = State.codes.get(phone);
		// otherThan always returns a code different from the issued one, so this attempt must
		// fail.
		fill(login, R.id.etCode, otherThan(code));
		assertEquals("错误：验证码错误", clickForToast(login, R.id.btn_login));
		fill(login, R.id.etCode, code);
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(AppDriver.next() instanceof MainMenuIPosActivity);
	}

	@Test
	public void theLoginScreenShowsTheLastPhoneAndTheHistoryOfAccounts() throws Exception {
		AppDriver.user("13900003004", "abc123");
		AppDriver.user("13900003005", "abc123");
		AppDriver.signIn("13900003004", "abc123");
		Activity login = relaunchToLogin();
		// The last signed-in phone is filled in on relaunch.
		assertEquals("13900003004", text(login, R.id.et_phonenum));
		// The password is kept only when it is to be remembered, and never read back: the field starts empty.
		assertEquals("", text(login, R.id.et_pwd));
		fill(login, R.id.et_phonenum, "13900003005");
		fill(login, R.id.et_pwd, "abc123");
		// Ticking the box stores the password right away, before the login click, and the stored
		// value is not empty.
		login.findViewById(R.id.ch_remember).performClick();
		String remembered = AppDriver.settings().getString("PASSWORD", "");
		assertNotEquals("", remembered);
		login.findViewById(R.id.btn_login).performClick();
		// Stored again at the login, the same password reads differently.
		assertNotEquals(remembered, AppDriver.settings().getString("PASSWORD", ""));
		AppDriver.next();
		login = relaunchToLogin();
		assertEquals("13900003005", text(login, R.id.et_phonenum));
		login.findViewById(R.id.btn_history_account).performClick();
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Both phones that signed in on this device are listed. Position 1 holds the account that
		// signed in first, and picking it fills its phone in.
		assertEquals(2, list.getCount());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("13900003004", text(login, R.id.et_phonenum));
	}

	@Test
	public void anExpiredSessionSignsInAgainAndReturnsToTheScreen() throws Exception {
		String phone = "13900003006";
		AppDriver.user(phone, "abc123");
		Activity menu = AppDriver.signIn(phone, "abc123");
		synchronized (State.class) {
			// Dropping the phone from the server's sessions voids the token the app still holds,
			// so its next request is refused.
			State.sessions.values().remove(phone);
		}
		// The dialog shown before is kept, so the wait below only accepts a dialog raised after
		// it.
		Dialog before = ShadowDialog.getLatestDialog();
		menu.findViewById(4000).performClick();
		// The activity of the tab now current is started by hand from its spec's content intent.
		Activity personal = AppDriver.start(((ShadowTabSpec) Shadow.extract(((ShadowTabHost) Shadow.extract(
				((TabActivity) menu).getTabHost())).getCurrentTabSpec())).getContentAsIntent());
		Dialog expired = waitForDialog(before);
		assertEquals("登录已过期，请重新登录", message(expired));
		ok(expired);
		Activity login = AppDriver.next();
		// Confirming the expiry dialog opens the login screen with the reLogin flag set, and the
		// phone is already filled in.
		assertTrue(login instanceof LoginActivity && login.getIntent().getBooleanExtra("reLogin", false));
		assertEquals(phone, text(login, R.id.et_phonenum));
		fill(login, R.id.et_pwd, "abc123");
		login.findViewById(R.id.btn_login).performClick();
		// On a re-login the login screen only finishes: no new activity is started and the screen
		// behind stays open, as the next asserts check.
		AppDriver.waitFor(() -> login.isFinishing());
		assertEquals(phone, State.sessions.get(AppDriver.settings().getString(Constants.USER_TOKEN, "")));
		assertEquals(null, shadowOf(AppDriver.app()).getNextStartedActivity());
		assertFalse(personal.isFinishing());
	}

	@Test
	public void aForgottenPasswordIsResetBySmsCodeAndTheNewOneSignsIn() throws Exception {
		String phone = "13900003007";
		AppDriver.user(phone, "abc123");
		Activity login = login();
		login.findViewById(R.id.tv_find_password).performClick();
		Activity find = AppDriver.next();
		fill(find, R.id.et_phoneNumber, phone);
		assertEquals("验证码已发送", message(clickForDialog(find, R.id.btn_get_validate_code)));
		// The code is read from the server state, keyed by phone, after the send dialog appears.
		fill(find, R.id.et_validate_code, State.codes.get(phone));
		find.findViewById(R.id.btn_next).performClick();
		Activity reset = AppDriver.next();
		fill(reset, R.id.et_new_password, "new456");
		fill(reset, R.id.et_confirm_password, "new456");
		Dialog done = clickForDialog(reset, R.id.btn_ok);
		assertEquals("密码已重置，请使用新密码登录", message(done));
		ok(done);
		assertTrue(reset.isFinishing());
		// The reset screen finishes with result code 128 once its dialog is confirmed.
		assertEquals(128, shadowOf(reset).getResultCode());
		fill(login, R.id.et_phonenum, phone);
		fill(login, R.id.et_pwd, "abc123");
		// After the reset the old password is refused and only the new one signs in.
		assertEquals("错误：用户名或密码错误", clickForToast(login, R.id.btn_login));
		fill(login, R.id.et_pwd, "new456");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(AppDriver.next() instanceof MainMenuIPosActivity);
	}

	@Test
	public void aNewUserRegistersBySmsCodeAndSignsIn() throws Exception {
		String phone = "13900003008";
		Activity preLogin = AppDriver.toPreLogin();
		preLogin.findViewById(R.id.registBtn).performClick();
		Activity register = AppDriver.next();
		fill(register, R.id.et_phoneNumber, phone);
		assertEquals("验证码已发送", message(clickForDialog(register, R.id.btn_get_validate_code)));
		String code = State.codes.get(phone);
		fill(register, R.id.et_validate_code, otherThan(code));
		fill(register, R.id.et_password, "abc123");
		fill(register, R.id.et_confirm_password, "abc124");
		// The password mismatch is reported before the code is checked, since the wrong code is
		// still entered at this point.
		assertEquals("两次输入的密码不一致", clickForToast(register, R.id.btn_register));
		fill(register, R.id.et_confirm_password, "abc123");
		// With matching passwords the server then rejects the wrong code.
		assertEquals("错误：验证码错误", clickForToast(register, R.id.btn_register));
		fill(register, R.id.et_validate_code, code);
		Dialog done = clickForDialog(register, R.id.btn_register);
		ok(done);
		assertTrue(register.isFinishing());
		preLogin.findViewById(R.id.loginBtn).performClick();
		Activity login = AppDriver.next();
		// After registration the login screen starts with the new phone filled in.
		assertEquals(phone, text(login, R.id.et_phonenum));
		fill(login, R.id.et_pwd, "abc123");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(AppDriver.next() instanceof MainMenuIPosActivity);
	}

	/** The login screen, from the start through the login choice. */
	private static Activity login() throws Exception {
		AppDriver.toPreLogin().findViewById(R.id.loginBtn).performClick();
		return AppDriver.next();
	}

	/** Starts the app again with the session given up (token "0000"), up to the login screen. */
	private static Activity relaunchToLogin() throws Exception {
		// With this token stored, launching goes to the pre-login screen and not the menu, which
		// is why the login button can be clicked next.
		AppDriver.settings().edit().putString(Constants.USER_TOKEN, "0000").commit();
		AppDriver.launch();
		AppDriver.next().findViewById(R.id.loginBtn).performClick();
		return AppDriver.next();
	}

	/** Touches the field, then types the keys on the app's own keyboard, switching digits/letters. */
	private static void type(Activity activity, int field, String keys) {
		// Touching the field shows the app's keyboard view. The point (1,1) only needs to lie
		// inside the field.
		touch(activity.findViewById(field), 1, 1);
		StockKeyboardView keyboard = (StockKeyboardView) activity.findViewById(R.id.keyboard_view);
		for (char c : keys.toCharArray()) {
			// A character missing from the layout in view gets one mode switch and a second try.
			// For example, on a digit layout, "a" misses, the switch brings up letters, and "a" is
			// then tapped.
			if (key(keyboard, c) == null) {
				key(keyboard, Keyboard.KEYCODE_MODE_CHANGE);
				key(keyboard, c);
			}
		}
	}

	/** Taps the key with this code, if the keyboard shows one; returns it. */
	private static Keyboard.Key key(StockKeyboardView keyboard, int code) {
		for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
			// Only the first code of each key is compared, and the tap lands at the centre of its
			// bounds.
			if (key.codes[0] == code) {
				touch(keyboard, key.x + key.width / 2, key.y + key.height / 2);
				return key;
			}
		}
		return null;
	}

	private static void touch(View view, int x, int y) {
		// Down and up share one timestamp, so the view sees an instant tap. Idling the main looper
		// then runs the click handlers the tap posted.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void ok(Dialog dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is idled so that what the dialog button posts runs before the caller
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String otherThan(String code) {
		// The result always differs from the code: 111111 unless the code is 111111, in which case
		// 222222.
		return "111111".equals(code) ? "222222" : "111111";
	}

	/** Clicks the view and waits for the next toast; returns its text. */
	private static String clickForToast(Activity activity, int id) throws Exception {
		// Comparing counts rather than text means an earlier toast with the same message is not
		// taken for the new one.
		final int shown = ShadowToast.shownToastCount();
		activity.findViewById(id).performClick();
		AppDriver.waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the view and waits for the next alert dialog. */
	private static Dialog clickForDialog(Activity activity, int id) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		activity.findViewById(id).performClick();
		return waitForDialog(before);
	}

	private static Dialog waitForDialog(Dialog before) throws Exception {
		// The latest dialog must be a support AlertDialog and not the one seen before the click,
		// so progress dialogs and the old dialog are passed over.
		AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	private static String message(Dialog dialog) {
		// The text is read from the platform message view, which is where an alert dialog puts its
		// message.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}
}
