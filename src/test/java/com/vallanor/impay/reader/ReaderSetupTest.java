/*
 * Drives the reader setup screen end to end under Robolectric, through the Readers helpers and
 * AppDriver, and checks what the app stores in its settings and shows in dialogs and toasts. Each
 * test signs in a new user with its own phone number and reaches the setup from the home menu's
 * balance query. It then works the Bluetooth and audio grids against the simulated card and server
 * state held statically in PresentedCard, CardPayRequests and ReaderRequests. The stored reader
 * type is read back as the integer setting "swiper_mode", where the default 0 means none was
 * stored.
 */
package com.vallanor.impay.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.blue.BlueSearchCheckAcivity;
import com.vallanor.impay.laterpay.TerminalRegisterActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.SelfCheckSwiperActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import device.PresentedCard;
import server.CardPayRequests;
import server.ReaderRequests;

/** The reader setup screen: picking and connecting a reader, the audio readers' KSN and the PSAM check. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSetupTest {

	@After
	public void reset() {
		// The presented card, chip flag and range are static, so a test that turned chip on or
		// range off would otherwise carry that into later tests.
		Readers.reset();
	}

	@Test
	public void afterTheNoticesTheFirstHomeVisitAsksForTheReaderAndOpensTheSetup() throws Exception {
		Activity home = Readers.home("13900007100");
		// Readers.home kept the notices intent without opening it, so the test starts that screen
		// itself.
		Activity notices = AppDriver.start(Readers.notices);
		notices.findViewById(R.id.cancel).performClick();
		// Handing the notices' result back to home stands in for returning from that screen, which
		// is what raises the first-visit prompt.
		shadowOf(home).receiveResult(notices.getIntent(), shadowOf(notices).getResultCode(), null);
		assertEquals("首次登陆请在(更多-刷卡器自助检测)选择您正确的刷卡器类型", Readers.message());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.next() instanceof SelfCheckSwiperActivity);
		// The counter is written when the prompt is confirmed, so a later home visit can tell the
		// prompt was already shown.
		assertEquals(1, AppDriver.settings().getInt("frist_start", 0));
	}

	@Test
	public void theBalanceQueryOpensTheSetupWhereAnM361ConnectsAndThenReadsStripeAndChipCards() throws Exception {
		Activity home = Readers.home("13900007101");
		// With no reader stored yet, the balance query opens the setup screen instead of the
		// query.
		Activity setup = Readers.balance(home);
		assertTrue(setup instanceof SelfCheckSwiperActivity);
		Readers.connect(setup, "M361");
		assertEquals(3011, AppDriver.settings().getInt("swiper_mode", 0));

		// The balance is in fen, so 12345 shows as ￥123.45; present returns the same object it put
		// into CardPayRequests.cards, so later edits to its fields change what the queries find.
		CardPayRequests.BankCard card = Readers.present("6222020200117000101", 12345);
		final Activity stripe = Readers.balance(home);
		// Once a reader is stored, the same menu entry opens the search screen instead of the
		// setup.
		assertTrue(stripe instanceof BlueSearchCheckAcivity);
		stripe.findViewById(R.id.btn_ok).performClick();
		AppDriver.waitFor(() -> AppDriver.texts(stripe).contains("￥123.45"));
		// The 19-digit number is shown with its first 6 and last 4 digits, and 9 asterisks in
		// between.
		assertTrue(AppDriver.texts(stripe).contains("622202*********0101"));

		PresentedCard.setChip(true);
		// 6789 fen is shown as ￥67.89, read this time through the chip path.
		card.balance = 6789;
		final Activity chip = Readers.balance(home);
		chip.findViewById(R.id.btn_ok).performClick();
		AppDriver.waitFor(() -> AppDriver.texts(chip).contains("￥67.89"));

		card.declined = true;
		final Activity declined = Readers.balance(home);
		declined.findViewById(R.id.btn_ok).performClick();
		AppDriver.waitFor(() -> Readers.message().contains("发卡行拒绝交易"));
	}

	@Test
	public void withNoReaderInRangeTheSearchTimesOutAndNoReaderIsStored() throws Exception {
		Activity setup = Readers.balance(Readers.home("13900007102"));
		// Out of range, the Bluetooth search finds nothing. The device list stays empty and the
		// stored type keeps its default 0.
		PresentedCard.setInRange(false);
		Readers.tap(setup, R.id.girdViewBlue, R.id.tv_swiper_name, "A80");
		AppDriver.waitFor(() -> "蓝牙搜索超时".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.devList)).getCount());
		assertEquals(0, AppDriver.settings().getInt("swiper_mode", 0));
	}

	@Test
	public void anAudioReaderReportsItsKsnAndThePsamStatusDecidesOnTerminalRegistration() throws Exception {
		Activity home = Readers.home("13900007103");
		Activity setup = Readers.balance(home);
		Readers.plug(false);
		Readers.tap(setup, R.id.girdViewSound, R.id.tv_swiper_name, "A-M1型");
		// With the jack reported unplugged, picking an audio reader only raises this toast.
		assertEquals("请插入刷卡设备", ShadowToast.getTextOfLatestToast());
		Readers.plug(true);
		Readers.tap(setup, R.id.girdViewSound, R.id.tv_swiper_name, "A-M1型");
		// The audio read completes asynchronously, so the test polls the stored type rather than
		// asserting at once.
		AppDriver.waitFor(() -> AppDriver.settings().getInt("swiper_mode", 0) == 3002);
		assertEquals("8600000000000123", SelfCheckSwiperActivity.device_ksn);

		// Opened as the KSB home opens it, the setup asks for the state of the reader's terminal.
		ReaderRequests.Terminal terminal = new ReaderRequests.Terminal();
		// The price is in fen, so 19900 is shown as 199.00 on the registration screen.
		terminal.price = 19900;
		terminal.branchName = "一号合作商";
		ReaderRequests.terminals.put("8600000000000123", terminal);
		Activity check = AppDriver.start(new Intent(AppDriver.app(), SelfCheckSwiperActivity.class).putExtra("type", 1));
		Readers.tap(check, R.id.girdViewSound, R.id.tv_swiper_name, "A-M2型");
		// A terminal with no owner leads to registration, which shows the KSN, price and partner.
		Activity register = AppDriver.next();
		assertEquals(TerminalRegisterActivity.class, register.getClass());
		assertTrue(AppDriver.texts(register).contains("8600000000000123\n终端价格(元):\n199.00\n合作商:\n一号合作商"));

		// Once the terminal belongs to the signed-in user, the same pick only reports it as
		// registered.
		terminal.owner = "13900007103";
		ReaderRequests.terminals.put("9876543210E00001", new ReaderRequests.Terminal());
		ReaderRequests.terminals.get("9876543210E00001").owner = "13900007199";
		Readers.tap(check, R.id.girdViewSound, R.id.tv_swiper_name, "B-I型");
		AppDriver.waitFor(() -> "该终端已被其他用户注册".equals(ShadowToast.getTextOfLatestToast()));
		// Even when the terminal belongs to another user, the reader type has already been stored.
		assertEquals(3005, AppDriver.settings().getInt("swiper_mode", 0));
		Readers.tap(check, R.id.girdViewSound, R.id.tv_swiper_name, "A-M2型");
		AppDriver.waitFor(() -> "终端已注册,可以正常使用".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theZf200RowOfTheBluetoothTabListsTheFoundReaderAndConnectsIt() throws Exception {
		Activity setup = Readers.balance(Readers.home("13900007104"));
		setup.findViewById(R.id.rb_bule).performClick();
		setup.findViewById(R.id.layoutZF200).performClick();
		// The ZF200 row opens its own dialog, whose list is deviceList rather than the devList
		// used by the grid readers.
		final ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.deviceList);
		AppDriver.waitFor(() -> devices.getAdapter().getCount() > 0);
		shadowOf(devices).performItemClick(0);
		AppDriver.waitFor(() -> AppDriver.settings().getInt("swiper_mode", 0) == 3007);
	}
}
