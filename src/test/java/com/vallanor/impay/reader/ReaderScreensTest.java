/*
 * Exercises the older card-reader screens through the Readers helpers with device.Reader and
 * server.ReaderRequests. The tests cover connecting a reader in the home setup and checking the
 * PIN in P27Activity, registering a chip reader and pairing a Bluetooth one, the swipe-card menu's
 * auth gate, the swipe-pay form's checks and the orders it hands to CommonPayMethodActivity, and
 * the reader settings saved to preferences. Started intents are read from the application with
 * next, list dialogs are answered with item, and Readers.reset runs after each test.
 */
package com.vallanor.impay.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.rapidcollection.RapidCollectionActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.rongfutong.ImToPayActivity;
import com.vallanor.impay.ui.rongfutong.SelfKsbCheckSwiperActivity;
import com.vallanor.impay.ui.rongfutong.SwipeCardActivity;
import com.vallanor.impay.ui.rongfutong.SwipeCardPayActivity;
import com.vallanor.impay.ui.rongfutong.SwiperSettingActivity;
import com.vallanor.impay.zaldalia.p27.P27Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import device.Reader;
import server.ReaderRequests;
import server.State;

/** The older screens that read with the reader set up, and the swipe-card and reader-setting screens. */
@RunWith(RobolectricTestRunner.class)
public class ReaderScreensTest {

	@After
	public void reset() {
		// Clears the reader state the tests share.
		Readers.reset();
	}

	@Test
	public void theHomeBalanceQueryHandsTheP27ConnectedInTheSetupToP27ActivityWhichChecksThePin() throws Exception {
		Activity home = Readers.home("13900007201");
		Readers.connect(Readers.balance(home), "P27");
		// After connecting, the setup leaves swiper_mode at 3012.
		assertEquals(3012, AppDriver.settings().getInt("swiper_mode", 0));
		// The card presented holds 4321 cents, shown later as ￥43.21.
		Readers.present("6222020200117000201", 4321);
		// The balance screen finishes and hands on to P27Activity with FORWARD_RESULT, so that
		// screen's result goes back to the balance screen's caller.
		assertTrue(Readers.balance(home).isFinishing());
		Intent query = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(P27Activity.class.getName(), query.getComponent().getClassName());
		assertTrue((query.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

		// A two-digit PIN is refused in the app with msg_error_bank_pwd_not_match; retyping 654321
		// on the same screen reaches the reader, which reports the wrong password.
		Activity p27 = swipe(query, "12");
		assertEquals(p27.getString(R.string.msg_error_bank_pwd_not_match), ShadowToast.getTextOfLatestToast());
		((EditText) p27.findViewById(R.id.pinEditText)).setText("654321");
		p27.findViewById(R.id.confirmButton).performClick();
		AppDriver.waitFor(() -> Readers.message().contains("密码错误"));

		// A fresh screen with 123456 gets through and shows the card's balance.
		final Activity right = swipe(query, "123456");
		AppDriver.waitFor(() -> AppDriver.texts(right).contains("￥43.21"));
	}

	/** Opens the screen, swipes the card on the reader and keys the PIN in the app. */
	private static Activity swipe(Intent intent, String pin) throws Exception {
		final Activity screen = AppDriver.start(intent);
		// btn_ok starts the read; the PIN layout becomes visible only when the read asks for it,
		// so the test waits before typing.
		screen.findViewById(R.id.btn_ok).performClick();
		AppDriver.waitFor(() -> screen.findViewById(R.id.layoutPwd).getVisibility() == View.VISIBLE);
		((EditText) screen.findViewById(R.id.pinEditText)).setText(pin);
		screen.findViewById(R.id.confirmButton).performClick();
		return screen;
	}

	@Test
	public void theKsbSetupReadsTheChipReaderKsnAndConnectsAPairedM361() throws Exception {
		Readers.home("13900007202");
		// With a reader in the jack, the check can read its KSN.
		Readers.plug(true);
		ReaderRequests.Terminal terminal = new ReaderRequests.Terminal();
		terminal.owner = "13900007202";
		// The KSN is registered to this user, so the check reports the terminal as usable and
		// stores swiper_mode 3005.
		ReaderRequests.terminals.put("9876543210E00001", terminal);
		final Activity ksb = AppDriver.start(new Intent(AppDriver.app(), SelfKsbCheckSwiperActivity.class).putExtra("type", 1));
		shadowOf((ListView) ksb.findViewById(R.id.lv_check)).performItemClick(0);
		AppDriver.waitFor(() -> "终端已注册,可以正常使用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3005, AppDriver.settings().getInt("swiper_mode", 0));

		// The bonded device fills the paired list the M361 row shows; picking it connects and
		// switches swiper_mode to 3011.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
				Collections.singleton(Reader.bluetooth("M361-01", "88:1B:99:00:03:61")));
		ksb.findViewById(R.id.layoutM361).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pairedDeviceList)).performItemClick(0);
		AppDriver.waitFor(() -> AppDriver.settings().getInt("swiper_mode", 0) == 3011);
		assertEquals("已连接", ((TextView) ksb.findViewById(R.id.tvM361State)).getText().toString());
	}

	@Test
	public void theSwipeCardMenuOpensFacePayAndRapidCollectionOnlyForVerifiedUsers() throws Exception {
		// Started without signing in, so authFlag is unset: rapid pay is blocked while face pay
		// opens.
		Activity menu = AppDriver.start(new Intent(AppDriver.app(), SwipeCardActivity.class));
		menu.findViewById(R.id.ll_rapidPay).performClick();
		assertEquals("请先实名认证!", ShadowToast.getTextOfLatestToast());
		menu.findViewById(R.id.ll_facePay).performClick();
		assertEquals(ImToPayActivity.class.getName(), next().getComponent().getClassName());
		// Setting authFlag in settings alone unlocks rapid pay, so the menu checks the saved flag.
		AppDriver.settings().edit().putString("authFlag", "3").commit();
		menu.findViewById(R.id.ll_rapidPay).performClick();
		assertEquals(RapidCollectionActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void swipeCardPayChecksTheFormAndOrdersNextDayAndInstantCollections() throws Exception {
		Readers.home("13900007203");
		State.Card card = new State.Card();
		card.accountNo = "6222020200117000203";
		// A card of bind type "07" is added to the user for the instant-collection list.
		card.bindType = "07";
		State.users.get("13900007203").cards.add(card);
		final Activity pay = AppDriver.start(new Intent(AppDriver.app(), SwipeCardPayActivity.class).putExtra("title", "极速刷卡"));
		pay.findViewById(R.id.cbox_phone).performClick();
		((EditText) pay.findViewById(R.id.et_money)).setText("100");
		pay.findViewById(R.id.btn_next).performClick();
		// The form refuses to continue until a transaction type is chosen.
		assertEquals("请选择交易类型", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.tv_category).performClick();
		item(0);
		pay.findViewById(R.id.btn_next).performClick();
		PayInfo order = order(next());
		// The next-day order carries the merchant id, the phone as description and the product id.
		assertEquals("0002000002 13900007203 0000000008", order.getMerchantId() + " " + order.getOrderDesc() + " " + order.getProductId());

		// btn_d0 switches to instant collection and loads the user's cards.
		pay.findViewById(R.id.btn_d0).performClick();
		AppDriver.waitFor(() -> AppDriver.texts(pay).contains("6222020200117000203"));
		((EditText) pay.findViewById(R.id.et_money)).setText("9");
		pay.findViewById(R.id.btn_next).performClick();
		// Instant collection refuses 9 and accepts 10.
		assertEquals("金额不能小于10元", ShadowToast.getTextOfLatestToast());
		((EditText) pay.findViewById(R.id.et_money)).setText("10");
		pay.findViewById(R.id.btn_next).performClick();
		// Without a saved authFlag of "3" the dialog blocks the swipe.
		assertEquals("实名认证后,方可刷卡支付！", Readers.message());
		AppDriver.settings().edit().putString("authFlag", "3").commit();
		pay.findViewById(R.id.btn_next).performClick();
		order = order(next());
		// The instant order uses another merchant id and the card number as description.
		assertEquals("0002000006 6222020200117000203", order.getMerchantId() + " " + order.getOrderDesc());
	}

	@Test
	public void theReaderSettingsStoreTheChosenTypeAndAutoDetection() throws Exception {
		// setup runs create, start and resume; opening the screen stores device_type 8193.
		ActivityController<SwiperSettingActivity> settings = Robolectric.buildActivity(SwiperSettingActivity.class).setup();
		Activity screen = settings.get();
		assertEquals(8193, AppDriver.settings().getInt("device_type", 0));
		// Toggling auto detection is saved only on leaving, so it is checked after destroy.
		screen.findViewById(R.id.checkBox1).performClick();
		screen.findViewById(R.id.tv_device_type).performClick();
		// The third type stores 8196 and shows its label.
		item(2);
		assertEquals(8196, AppDriver.settings().getInt("device_type", 0));
		assertTrue(AppDriver.texts(screen).contains("键盘打印刷卡器"));
		settings.pause().stop().destroy();
		assertFalse(AppDriver.settings().getBoolean("auto_detect", true));
	}

	private static Intent next() {
		// The next activity started from the application, or null if there is none.
		return shadowOf(AppDriver.app()).getNextStartedActivity();
	}

	private static PayInfo order(Intent intent) {
		// Asserts the order goes to CommonPayMethodActivity and returns its payInfo extra.
		assertEquals(CommonPayMethodActivity.class.getName(), intent.getComponent().getClassName());
		return (PayInfo) intent.getSerializableExtra("payInfo");
	}

	/** Picks an item of the list dialog shown last. */
	private static void item(int i) {
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Idling lays out the dialog's list first, so getChildAt(i) has a row to click.
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(i), i, i);
	}
}
