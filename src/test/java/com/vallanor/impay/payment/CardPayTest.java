/*
 * Exercises card payments, balance queries and card-number queries against simulated readers
 * (device.PresentedCard, device.Reader) and a simulated issuer, CardPayRequests.cards, keyed by
 * card number. A typical path runs facePayment to reach the payment-method screen, pay to reach
 * the reader screen, connect or tap to pick a reader, then sign and ok to finish. Along the way,
 * back hands each finished screen's result to its caller by hand. Reader state is static and
 * shared across tests: restart clears BlueSwiper's connected flag but leaves saved reader
 * settings, and the @After hook restores the presented card. Amounts and balances are in fen.
 */
package com.vallanor.impay.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.blueswiper.BlueSwiper;
import com.vallanor.impay.redpacket.RedPacketActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.ATMTransferActivity;
import com.vallanor.impay.ui.rongfutong.CommonPayConfirmActivity;
import com.vallanor.impay.ui.rongfutong.ImToPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import device.PresentedCard;
import device.Reader;
import server.CardPayRequests;
import server.State;

/** Card payments, balance and card-number queries with the Bluetooth and audio readers. */
@RunWith(RobolectricTestRunner.class)
public class CardPayTest {

	@Before
	public void start() {
		// Every test starts with no reader connected. Granting the Bluetooth permissions and
		// enabling the adapter lets the reader search run.
		restart();
		shadowOf(AppDriver.app()).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	@After
	public void reset() {
		// PresentedCard is static, so any test that changes the card or takes it out of range is
		// undone here for the next test.
		PresentedCard.setCardNo("6222020200112233445");
		PresentedCard.setInRange(true);
	}

	@Test
	public void aFacePaymentIsSwipedOnAReaderWithoutKeypadSignedAndShownOnItsSlip() throws Exception {
		// The card holds 50000 fen and the payment is 20 yuan, so 48000 is expected afterwards.
		CardPayRequests.BankCard card = present("6222020200116000101", 50000);
		Activity swiper = pay(facePayment("13900006001", "13900006002", "20"));
		connect(swiper, "P27");
		// Picking P27 saves it as the Bluetooth reader type, which later starts use to reconnect.
		assertEquals("P27", AppDriver.settings().getString("blue_swiper_type", ""));
		AppDriver.waitFor(() -> swiper.findViewById(R.id.layoutPwd).isShown());
		// The app refuses a five-digit PIN with a toast.
		type(swiper, R.id.pinEditText, "12345", R.id.confirmButton);
		assertEquals("银行卡密码须为6位数字", ShadowToast.getTextOfLatestToast());
		type(swiper, R.id.pinEditText, "123456", R.id.confirmButton);
		assertEquals("支付成功", sign(AppDriver.next()));
		ok();
		String text = AppDriver.texts(AppDriver.next());
		// The slip masks the card number, keeping only its first six and last four digits.
		assertTrue(text, text.contains("卡号\n622202******0101") && text.contains("金额\nRMB: 20.00"));
		assertTrue(text, text.matches("(?s).*凭证号\n\\d{6}\n.*"));
		assertEquals(48000, card.balance);
		// The payee receives the 2000 fen less 12.
		assertEquals(2000 - 12, State.users.get("13900006002").balance);
		// The payment, made for 餐饮美食, is among the face payments the records list.
		Activity records = AppDriver.start(new Intent(AppDriver.app(), ImToPayActivity.class));
		// Pressing this button loads the list that the payment should appear in.
		records.findViewById(R.id.btn_to_pay).performClick();
		AppDriver.waitFor(() -> AppDriver.texts(records).contains("13900006002\n￥20.00"));
	}

	@Test
	public void aDeclinedCardIsToldAndWithTheReaderOffTheReconnectGivesUpAfterTenSeconds() throws Exception {
		// The issuer declines this card, so no money moves and the payee stays at zero.
		present("6222020200116000201", 50000).declined = true;
		Activity method = facePayment("13900006003", "13900006004", "30");
		Activity swiper = pay(method);
		connect(swiper, "P27");
		AppDriver.waitFor(() -> swiper.findViewById(R.id.layoutPwd).isShown());
		type(swiper, R.id.pinEditText, "123456", R.id.confirmButton);
		assertEquals("交易失败:发卡行拒绝交易", sign(AppDriver.next()));
		assertEquals(0, State.users.get("13900006004").balance);

		// After restart, the P27 type saved above makes the screen try to reconnect on its own.
		// With the card out of range, that attempt cannot succeed.
		restart();
		PresentedCard.setInRange(false);
		Activity again = pay(method);
		assertTrue(again.findViewById(R.id.layoutAutoConnect).isShown());
		// When the reconnect gives up, this dialog shows. Confirming it leaves the device list for
		// a manual pick.
		AppDriver.waitFor(() -> "请确认已打开刷卡器\n并选择正确的刷卡器类型".equals(message()));
		ok();
		assertTrue(again.findViewById(R.id.scrollViewDevices).isShown());
	}

	@Test
	public void theReconnectGivesUpAlsoWhenTheScreenWasBusyAsTheTenSecondsRanOut() throws Exception {
		Activity method = facePayment("13900006016", "13900006017", "10");
		// Storing P27 up front makes the first pay attempt start reconnecting at once.
		AppDriver.settings().edit().putString("blue_swiper_type", "P27").commit();
		PresentedCard.setInRange(false);
		Activity swiper = pay(method);
		assertTrue(swiper.findViewById(R.id.layoutAutoConnect).isShown());
		// The main thread is held up past the tenth second while the countdown goes on.
		Thread.sleep(11500);
		AppDriver.waitFor(() -> "请确认已打开刷卡器\n并选择正确的刷卡器类型".equals(message()));
	}

	@Test
	public void theBalanceQueryShowsTheMaskedCardAndTheReaderReconnectsByItselfNextTime() throws Exception {
		CardPayRequests.BankCard card = present("6222020200116000301", 12345);
		Activity home = home("13900006005");
		// A Bluetooth reader was chosen in the reader settings.
		AppDriver.settings().edit().putInt("swiper_mode", 3007).commit();
		Activity swiper = balance(home);
		// M188 is picked here only once, and the second query below has to reconnect to it without
		// being told.
		connect(swiper, "M188");
		AppDriver.waitFor(() -> swiper.findViewById(R.id.llBankcard).isShown());
		// All nineteen digits are masked to the first six and last four, with nine stars between.
		assertTrue(AppDriver.texts(swiper).contains("622202*********0301\n"));
		// 12345 fen shows as ￥123.45.
		assertTrue(AppDriver.texts(swiper).contains("￥123.45"));

		restart();
		// Changing the balance before the second query proves the card is read again: 6789 fen
		// shows as ￥67.89.
		card.balance = 6789;
		Activity again = balance(home);
		AppDriver.waitFor(() -> again.findViewById(R.id.llBankcard).isShown());
		assertTrue(AppDriver.texts(again).contains("￥67.89"));
	}

	@Test
	public void theCardNumberQueryHandsTheNumberOfTheCardOnAnMe30Back() throws Exception {
		present("6222020200116000401", 100);
		home("13900006006");
		Activity form = AppDriver.start(new Intent(AppDriver.app(), ATMTransferActivity.class).putExtra("title", "ATM转账"));
		form.findViewById(R.id.btn_gain_num).performClick();
		Activity swiper = AppDriver.next();
		// Picking ME30 starts a discovery, which the broadcast below answers with one device.
		tap(swiper, R.id.girdViewBlue, "ME30");
		// The reader answers the phone's discovery, as it would in range.
		AppDriver.waitFor(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering());
		AppDriver.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
				Reader.bluetooth("ME30-3001", "00:1B:35:03:30:01")));
		// Gone out of range as it is picked, the reader isn't connected, and the screen says so.
		PresentedCard.setInRange(false);
		// After this failed pick, connect with a null type picks from the same device list again.
		pickFirstFound();
		AppDriver.waitFor(() -> "设备已断开".equals(ShadowToast.getTextOfLatestToast()));
		PresentedCard.setInRange(true);
		connect(swiper, null);
		AppDriver.waitFor(() -> swiper.isFinishing());
		// Once the card is read, the screen finishes with result code 129, and back passes that
		// result on to the form.
		assertEquals(129, shadowOf(swiper).getResultCode());
		back(form, swiper);
		// The form receives the full, unmasked card number.
		assertEquals("6222020200116000401", ((TextView) form.findViewById(R.id.et_bank_account_confirm)).getText().toString());
	}

	@Test
	public void anAudioReaderIsStoredAndReadsTheCardOnTheConfirmScreen() throws Exception {
		CardPayRequests.BankCard card = present("6222020200116000501", 50000);
		Activity swiper = pay(facePayment("13900006007", "13900006008", "50"));
		// A sticky headset-plug broadcast with state 1 makes a jack device look plugged in before
		// the audio reader is picked.
		AppDriver.app().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		tap(swiper, R.id.girdViewSound, "A-M1型");
		// Picking A-M1型 saves swiper mode 3002 and goes straight to the confirm screen.
		assertEquals(3002, AppDriver.settings().getInt("swiper_mode", 0));
		Activity confirm = AppDriver.next();
		assertTrue(confirm instanceof CommonPayConfirmActivity);
		confirm.findViewById(R.id.btn_confirm).performClick();
		assertEquals("支付成功", sign(AppDriver.next()));
		// 50000 less the 5000 fen of a 50-yuan payment.
		assertEquals(45000, card.balance);
	}

	@Test
	public void anAudioReaderWithoutKeypadReadsTheCardAndTakesThePinInTheApp() throws Exception {
		CardPayRequests.BankCard card = present("6222020200116000701", 50000);
		Activity swiper = pay(facePayment("13900006013", "13900006014", "60"));
		AppDriver.app().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		tap(swiper, R.id.girdViewSound, "B-S型");
		// B-S型 saves mode 3003. Because the reader has no keypad, confirming reveals the app's
		// password field.
		assertEquals(3003, AppDriver.settings().getInt("swiper_mode", 0));
		Activity confirm = AppDriver.next();
		confirm.findViewById(R.id.btn_confirm).performClick();
		AppDriver.waitFor(() -> confirm.findViewById(R.id.layout_pay_pwd).isShown());
		type(confirm, R.id.et_pay_pwd, "123456", R.id.btn_confirm);
		assertEquals("支付成功", sign(AppDriver.next()));
		// 6000 fen are taken for the 60-yuan payment.
		assertEquals(44000, card.balance);
	}

	@Test
	public void theCardNumberQueryHandsTheNumberOfTheCardOnAnA80Back() throws Exception {
		present("6222020200116000801", 100);
		home("13900006015");
		Activity form = AppDriver.start(new Intent(AppDriver.app(), ATMTransferActivity.class).putExtra("title", "ATM转账"));
		form.findViewById(R.id.btn_gain_num).performClick();
		Activity swiper = AppDriver.next();
		// A80 needs no discovery broadcast; connect simply picks the first device the dialog
		// lists.
		connect(swiper, "A80");
		AppDriver.waitFor(() -> swiper.isFinishing());
		back(form, swiper);
		assertEquals("6222020200116000801", ((TextView) form.findViewById(R.id.et_bank_account_confirm)).getText().toString());
	}

	@Test
	public void aBoundCardPicksFromTheCardListAndPaysWithThePayPassword() throws Exception {
		CardPayRequests.BankCard bank = present("6222020200116000601", 50000);
		// The user is made here with its own pay password and a bound card, so home keeps this
		// user rather than making a new one.
		State.User user = AppDriver.user("13900006009", "abc123");
		user.payPassword = "654321";
		State.Card card = new State.Card();
		card.cardIdx = "01";
		card.accountNo = "6222020200116000601";
		card.bankName = "中国工商银行";
		card.bindType = "01";
		user.cards.add(card);
		Activity method = facePayment("13900006009", "13900006010", "40");
		method.findViewById(R.id.RelativeLayout03).performClick();
		Activity list = pay(method);
		ListView cards = (ListView) list.findViewById(R.id.lv_cards);
		// The list must hold two rows, and the second, picked below, is the bound card.
		AppDriver.waitFor(() -> cards.getCount() == 2);
		// Everything before the first 银联账户 is cut away, so only the tail of the list is compared.
		assertEquals("银联账户\n中国工商银行 尾号0601", AppDriver.texts(list).replaceAll("(?s).*?(银联账户)", "$1"));
		shadowOf(cards).performItemClick(1);
		back(method, list);
		Activity confirm = AppDriver.next();
		type(confirm, R.id.et_pay_pwd, "123456", R.id.btn_confirm);
		// The pay password is 654321, so 123456 is refused with this toast.
		AppDriver.waitFor(() -> "错误：支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(confirm, R.id.et_pay_pwd, "654321", R.id.btn_confirm);
		AppDriver.waitFor(() -> message().length() > 0);
		ok();
		assertEquals(129, shadowOf(confirm).getResultCode());
		// The issuer card loses the 4000 fen of the 40-yuan payment.
		assertEquals(46000, bank.balance);
	}

	@Test
	public void aRedPacketPaidFromTheAccountHandsItsPasswordToTheSharingScreen() throws Exception {
		State.User user = AppDriver.user("13900006011", "abc123");
		user.payPassword = "123456";
		// 10000 fen covers the 6.66-yuan packet.
		user.balance = 10000;
		home(user.phone);
		AppDriver.start(new Intent(AppDriver.app(), RedPacketActivity.class)).findViewById(R.id.oneRedPacketLLayout).performClick();
		Activity page = AppDriver.next();
		// The packet is submitted by calling the page's yjpay bridge by reflection, as the page's
		// script would.
		Object bridge = shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getJavascriptInterface("yjpay");
		bridge.getClass().getMethod("subFhb", String.class).invoke(bridge,
				"{\"cellphone\":\"13900006012\",\"money\":\"6.66\",\"wishContent\":\"恭喜\",\"themeName\":\"新年\"}");
		Activity method = AppDriver.next();
		Activity confirm = pay(method);
		type(confirm, R.id.et_pay_pwd, "123456", R.id.btn_confirm);
		AppDriver.waitFor(() -> message().length() > 0);
		ok();
		String password = shadowOf(confirm).getResultIntent().getStringExtra(RedPacketActivity.REDPACKET_COMMOND);
		// The password returned with the payment result must be exactly eight digits.
		assertTrue(password, password.matches("\\d{8}"));
		// Handing results back through the method screen to the page opens the sharing screen,
		// which must show the password.
		back(method, confirm);
		back(page, method);
		assertTrue(AppDriver.texts(AppDriver.next()).contains(password));
	}

	/** Signs the user in, made anew unless the test made it, and returns the home tab. */
	private static Activity home(String phone) throws Exception {
		// Users that a test has already set up keep their pay password, cards and balance.
		if (!State.users.containsKey(phone)) {
			AppDriver.user(phone, "abc123");
		}
		Activity home = AppDriver.tab(AppDriver.signIn(phone, "abc123"));
		// Waiting until the total shows ensures the home has loaded the account before anything is
		// tapped.
		AppDriver.waitFor(() -> ((TextView) home.findViewById(R.id.tv_total_money)).length() > 0);
		// Activities the home started on its own are taken off the queue, so later next calls see
		// only the screens the test opens.
		while (shadowOf(AppDriver.app()).getNextStartedActivity() != null) {
		}
		return home;
	}

	/** From the home's face payment to a payee: the payment-method screen of its order. */
	private static Activity facePayment(String phone, String payee, String yuan) throws Exception {
		// The form looks the payee up by phone, and the wait below holds until that name arrives.
		AppDriver.user(payee, "abc123").realName = "李四";
		tap(home(phone), R.id.vp_menu, "当面付款");
		Activity form = AppDriver.next();
		((EditText) form.findViewById(R.id.et_recv_phoneNumber)).setText(payee);
		AppDriver.waitFor(() -> "李四".equals(((TextView) form.findViewById(R.id.tv_recv_name)).getText().toString()));
		form.findViewById(R.id.btn_method).performClick();
		ListView methods = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The method dialog's first row is chosen.
		methods.performItemClick(methods.getChildAt(0), 0, 0);
		((EditText) form.findViewById(R.id.et_pay_amount)).setText(yuan);
		form.findViewById(R.id.btn_next).performClick();
		// The confirmation dialog that the next button opens is accepted, which leads on to the
		// payment-method screen.
		ok();
		return AppDriver.next();
	}

	/** Presses pay on the payment-method screen; returns the screen it opens. */
	private static Activity pay(Activity method) throws Exception {
		method.findViewById(R.id.btn_pay).performClick();
		return AppDriver.next();
	}

	private static Activity balance(Activity home) throws Exception {
		tap(home, R.id.vp_menu, "余额查询");
		return AppDriver.next();
	}

	/** A card the issuer knows (PIN 123456, balance in fen), presented to the readers. */
	private static CardPayRequests.BankCard present(String cardNo, long balance) {
		CardPayRequests.BankCard card = new CardPayRequests.BankCard("123456", balance);
		CardPayRequests.cards.put(cardNo, card);
		// The issuer record and the presented card share one number, so the readers and the issuer
		// agree on the card.
		PresentedCard.setCardNo(cardNo);
		return card;
	}

	/** The app starts again: no reader is connected (its settings stay). */
	private static void restart() {
		// Clears the static flag by reflection; stored settings such as the reader type are left
		// untouched.
		ReflectionHelpers.setStaticField(BlueSwiper.class, "isConnected", false);
	}

	/** Taps the grid cell named name and lets its animation end. */
	private static void tap(Activity activity, int grid, String name) {
		AdapterView<?> view = (AdapterView<?>) activity.findViewById(grid);
		// The home menu labels its cells with textView1, while reader grids use tv_swiper_name.
		int text = grid == R.id.vp_menu ? R.id.textView1 : R.id.tv_swiper_name;
		// Running pending main-thread work first lets the grid lay out its children.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			if (name.equals(((TextView) view.getAdapter().getView(i, null, view).findViewById(text)).getText().toString())) {
				// Subtracting the first visible position from the adapter position gives the child
				// view's index.
				view.performItemClick(view.getChildAt(i - view.getFirstVisiblePosition()), i, i);
				// Half a second of looper time lets the tap's animation and its posted work
				// finish.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				return;
			}
		}
		// A name that is not found fails the test instead of tapping nothing.
		throw new AssertionError("no " + name);
	}

	/** Picks a Bluetooth reader type and the device its search finds. */
	private static void connect(Activity swiper, String type) throws Exception {
		// A null type skips the pick and reuses the device dialog that is already open.
		if (type != null) {
			tap(swiper, R.id.girdViewBlue, type);
		}
		Dialog dialog = pickFirstFound();
		// The dialog closes once the connection is made.
		AppDriver.waitFor(() -> !dialog.isShowing());
	}

	/** Taps the first reader the open device dialog lists, once it lists one; returns the dialog. */
	private static Dialog pickFirstFound() throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView devices = (ListView) dialog.findViewById(R.id.devList);
		// Devices are listed only as the search finds them, so the count is polled.
		AppDriver.waitFor(() -> devices.getAdapter().getCount() > 0);
		shadowOf(devices).performItemClick(0);
		return dialog;
	}

	/** Signs on the signing screen and confirms; returns the message of the payment's result. */
	private static String sign(Activity sign) throws Exception {
		ViewGroup frame = (ViewGroup) sign.findViewById(R.id.tablet_view);
		// The signing pad is the frame's last child, and the down, move and up events below draw
		// one stroke on it.
		View pad = frame.getChildAt(frame.getChildCount() - 1);
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
		((CheckBox) sign.findViewById(R.id.cbHint)).setChecked(true);
		// Older dialogs are forgotten so that message reads only the dialog this confirmation
		// opens.
		ShadowDialog.reset();
		sign.findViewById(R.id.cbConfirm).performClick();
		AppDriver.waitFor(() -> message().length() > 0);
		return message();
	}

	/** The message of the dialog on show, or "". */
	private static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog counts as none, so results already closed read as empty.
		View message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
		return message == null ? "" : ((TextView) message).getText().toString();
	}

	/** Types into a field and presses a button. */
	private static void type(Activity screen, int field, String text, int button) {
		((EditText) screen.findViewById(field)).setText(text);
		screen.findViewById(button).performClick();
	}

	/** Hands a finished screen's result to the screen that started it. */
	private static void back(Activity caller, Activity done) {
		// The caller receives the result code and data that the finished screen set, matched to
		// the intent that started it.
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Presses the positive button of the dialog on show. */
	private static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the button posts before the caller checks the outcome.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
