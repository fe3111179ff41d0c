/*
 * Drives the personal tab and its "更多" screen against the in-process server State. Each test seeds
 * a user with Personal.user, signs in through tab or more, taps rows by their tag text, then
 * checks what the screens show and what the server or settings hold afterwards. Toasts and dialog
 * messages are read through click and press, so each assertion runs only once the screen's request
 * has been answered. Static fields that a test changes are restored by reset after every test, and
 * each test uses its own phone number.
 */
package com.vallanor.impay.personal;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.vallanor.impay.personal.Personal.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.payview.PayPasswordSettingActivity;
import com.vallanor.impay.service.HeadsetPlugReceiver;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.FillUserInfoActivity;
import com.vallanor.impay.ui.rongfutong.MainMenuIPosActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ReaderRequests;
import server.State;

/** The personal tab (balance, head picture, withdrawal) and its "更多". */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

	/**
	 * The release version and the jack flag are static, so they would leak into later tests if the
	 * version-check and auto-configuration tests left them changed.
	 */
	@After
	public void reset() {
		State.release.version = "1.0.0";
		HeadsetPlugReceiver.isCheckDevice = false;
	}

	/**
	 * Signs in, taps the personal tab's "更多" row and returns the screen that row started.
	 */
	private static Activity more(String phone) throws Exception {
		item(tab(phone), "更多");
		return AppDriver.next();
	}

	@Test
	public void theTabShowsTheBalanceAndOpensItsEntries() throws Exception {
		// The balance is in cents: 12345 is shown as ￥123.45 on the tab.
		user("13900005001", true).balance = 12345;
		Activity tab = tab("13900005001");
		assertEquals("￥123.45", text(tab, R.id.moneyTv));
		// The tab saves the authFlag the server returns into settings; a real-named user was
		// seeded with "3".
		assertEquals("3", AppDriver.settings().getString("authFlag", ""));
		item(tab, "账单明细");
		// The bill row opens a page whose url carries the signed-in phone at its end.
		assertTrue(AppDriver.next().getIntent().getStringExtra("url").endsWith("MOBILENO=13900005001"));
		item(tab, "关于我们");
		assertEquals("当前版本：1.0.0", text(AppDriver.next(), R.id.tv_version));
		item(tab, "客服电话");
		// This row shows a dialog rather than a new screen; only the message prefix is fixed, so
		// only that is checked.
		assertTrue(message().startsWith("客服电话: "));
	}

	@Test
	public void aPickedAndCroppedPictureBecomesTheHeadPicture() throws Exception {
		State.User user = user("13900005002", false);
		Activity tab = tab(user.phone);
		// The head picture offers a choice dialog; its negative button starts a pick for a result,
		// answered next with a content uri.
		tab.findViewById(R.id.headIv).performClick();
		press(BUTTON_NEGATIVE);
		// The picked picture leads to a second request for a result, a crop, which is answered
		// with a 150×150 bitmap in the "data" extra.
		shadowOf(tab).receiveResult(forResult(tab).intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(tab).receiveResult(forResult(tab).intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The upload finishes asynchronously, so the test waits for the bitmap to appear; the
		// server keeps the stored picture's reference in memo, and the app saves the same value
		// under head_url_ plus the phone.
		AppDriver.waitFor(() -> ((ImageView) tab.findViewById(R.id.headIv)).getDrawable() instanceof BitmapDrawable);
		assertTrue(user.memo.length() > 0);
		assertEquals(user.memo, AppDriver.settings().getString("head_url_" + user.phone, ""));
	}

	@Test
	public void withdrawingNeedsTheRealNameThenAPayPassword() throws Exception {
		State.User user = user("13900005003", false);
		Activity tab = tab(user.phone);
		item(tab, "提现");
		// A user who is not real-named is stopped at the first gate, and confirming it opens the
		// real-name form.
		assertEquals("实名认证后，方可进行提款！", press(BUTTON_POSITIVE));
		assertTrue(AppDriver.next() instanceof FillUserInfoActivity);
		// Changing authFlag on the server is seen only after the tab re-queries user info, which
		// onResume starts; settle waits for that query before tapping "提现" again.
		user.authFlag = "3";
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(tab);
		item(settle(tab), "提现");
		// Real-named now, but the user has no pay password, so the second gate shows and leads to
		// setting one.
		assertEquals("您还没有设置支付密码，请先设置支付密码！", press(BUTTON_POSITIVE));
		assertTrue(AppDriver.next() instanceof PayPasswordSettingActivity);
	}

	@Test
	public void theUserAgreementOfTheRealNameFormShowsItsText() throws Exception {
		user("13900005005", false);
		item(tab("13900005005"), "提现");
		// The same first gate as withdrawal reaches the real-name form, whose protocol button
		// opens the agreement.
		press(BUTTON_POSITIVE);
		AppDriver.next().findViewById(R.id.btn_protocol).performClick();
		Activity agreement = AppDriver.next();
		assertEquals("用户协议", text(agreement, R.id.tv_title));
		assertTrue(text(agreement, R.id.tv_protocol).startsWith("一、本协议是您与本应用之间"));
	}

	@Test
	public void aWithdrawalLowersTheBalanceOnlyWithTheRightPayPassword() throws Exception {
		State.User user = user("13900005004", true);
		// 100000 cents, i.e. ￥1000.00.
		user.balance = 100000;
		item(tab(user.phone), "提现");
		// The real-named user has exactly one bound card, so the bank list's first row is that
		// card.
		AdapterView<?> banks = (AdapterView<?>) settle(AppDriver.next()).findViewById(R.id.lv_bank);
		banks.performItemClick(banks.getChildAt(0), 0, 0);
		Activity cash = AppDriver.next();
		// The bank name opens a second bank list for a result; its finished result is fed back
		// into cash by hand.
		click(cash, R.id.tv_bankName);
		Activity other = AppDriver.next();
		((AdapterView<?>) other.findViewById(R.id.lv_bank)).performItemClick(null, 0, 0);
		shadowOf(cash).receiveResult(other.getIntent(), shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
		// The last four digits of the bound card's account number 6222020200112233445.
		assertEquals("3445", text(cash, R.id.tv_bankAccount));
		type(cash, R.id.et_amount, "2000");
		// An amount of 2000 is refused with this toast, while 500 goes on to the order screen.
		assertEquals("未能获取可提现金额", click(cash, R.id.btn_next));
		type(cash, R.id.et_amount, "500");
		click(cash, R.id.btn_next);
		Activity order = settle(AppDriver.next());
		// The fee the order shows for a 500 withdrawal.
		assertEquals("￥2.50", text(order, R.id.tv_param04));
		click(order, R.id.btn_get_validate_code);
		press(BUTTON_POSITIVE);
		// The server keeps the last SMS code sent to each phone in State.codes.
		type(order, R.id.et_validate_code, State.codes.get(user.phone));
		type(order, R.id.et_pay_pwd, "654321");
		// Server errors reach the user as a toast prefixed with "错误：".
		assertEquals("错误：支付密码错误", click(order, R.id.btn_ok));
		type(order, R.id.et_pay_pwd, "123456");
		click(order, R.id.btn_ok);
		assertEquals("支付成功", press(BUTTON_POSITIVE));
		// The balance drops by exactly 500 yuan, 50000 cents, from 100000; the ￥2.50 fee is not
		// taken from it.
		assertEquals(50000, user.balance);
	}

	@Test
	public void signingOutEndsTheSessionAndReturnsToTheMainMenu() throws Exception {
		user("13900005101", false);
		Activity more = more("13900005101");
		// Read before quitting so the server's session map can be checked for this token
		// afterwards.
		String token = AppDriver.settings().getString("USER_TOKEN", "");
		assertEquals("安全退出成功!", click(more, R.id.btn_quit));
		assertTrue(AppDriver.next() instanceof MainMenuIPosActivity);
		assertFalse(State.sessions.containsKey(token));
	}

	@Test
	public void theVersionCheckOffersTheUpdateTheStartFound() throws Exception {
		user("13900005102", false);
		Activity more = more("13900005102");
		// With the release still at 1.0.0 the check reports that the app is current.
		assertEquals("当前版本为最新版本", click(more, R.id.layoutVersionCheck));
		State.release.version = "9.9.9";
		State.release.updateUrl = "http://127.0.0.1/impay.apk";
		// The update is offered from the check run at launch, so relaunching after raising the
		// release is what makes the "更多" check offer it; the negative press dismisses the dialog
		// the launch itself shows.
		AppDriver.launch();
		press(BUTTON_NEGATIVE);
		more.findViewById(R.id.layoutVersionCheck).performClick();
		assertTrue(message().startsWith("发现新版本，请更新"));
	}

	@Test
	public void mySwipersListsTheUsersReaderAndCard() throws Exception {
		State.User user = user("13900005103", true);
		ReaderRequests.Terminal terminal = new ReaderRequests.Terminal();
		terminal.owner = user.phone;
		// Registers a terminal owned by this user; the list then shows it next to the real-named
		// user's bound card.
		ReaderRequests.terminals.put("T5103", terminal);
		more(user.phone).findViewById(R.id.my_swiper).performClick();
		String rows = AppDriver.texts(settle(AppDriver.next()));
		assertTrue(rows, rows.contains("刷卡器  T5103") && rows.contains("6222020200112233445"));
	}

	@Test
	public void autoConfigurationNeedsAReaderInTheJack() throws Exception {
		user("13900005104", false);
		Activity more = more("13900005104");
		// With no reader detected, configuration is refused.
		assertEquals("请插入IC芯片刷卡器", click(more, R.id.layoutAutoConfig));
		// Once the device counts as checked, configuration runs and ends by storing EMV_CONFIG as
		// 1.
		HeadsetPlugReceiver.isCheckDevice = true;
		more.findViewById(R.id.layoutAutoConfig).performClick();
		AppDriver.waitFor(() -> AppDriver.settings().getInt("EMV_CONFIG", 0) == 1);
	}

	/**
	 * Keys the password, confirms the dialog and waits for the request; the toast is cleared first
	 * so an earlier one is never returned.
	 */
	private static String closeAccount(Activity logout, String password) throws Exception {
		type(logout, R.id.et_password, password);
		ShadowToast.reset();
		logout.findViewById(R.id.btn_ok).performClick();
		press(BUTTON_POSITIVE);
		settle(logout);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void closingTheAccountNeedsThePasswordAndAnEmptyBalance() throws Exception {
		State.User user = user("13900005105", false);
		// A balance of 100 cents is enough to block closing.
		user.balance = 100;
		more(user.phone).findViewById(R.id.layoutAccountLogout).performClick();
		Activity logout = AppDriver.next();
		// An empty password is refused before any dialog or request.
		assertEquals("请输入登录密码", click(logout, R.id.btn_ok));
		assertEquals("错误：登录密码错误", closeAccount(logout, "wrong1"));
		assertEquals("错误：账户还有余额,请先提现", closeAccount(logout, PASSWORD));
		user.balance = 0;
		// With the balance zeroed the account closes, the app returns to the main menu and the
		// server drops the user.
		closeAccount(logout, PASSWORD);
		assertTrue(AppDriver.next() instanceof MainMenuIPosActivity);
		assertFalse(State.users.containsKey(user.phone));
	}
}
