/*
 * Tests of super collection, each on its own merchant phone, driving screens through AppDriver and
 * the Collection helpers and checking the server-side State user afterwards. In the first, the
 * merchant's QR code is decoded with Collection.scan and its page is fetched as a customer's
 * wallet would; then the finish screen must appear. In the second, the merchant scans through
 * CaptureActivity.setCode, an invalid code and then a valid one, and MyService reopens the finish
 * screen. The last two cover QR pay from the KSB home and the checks made before a collection
 * starts.
 */
package com.vallanor.impay.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.hugo.android.scanner.CaptureActivity;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ebusiness.BusinessWebViewActivity;
import com.vallanor.impay.service.MyService;
import com.vallanor.impay.supercollection.SuperCollectionTradeFinishActivity;
import com.vallanor.impay.ui.fqzf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import server.State;

/** Super collection: the merchant's code that a customer's wallet pays, the customer's code the merchant scans. */
@RunWith(RobolectricTestRunner.class)
public class SuperCollectionTest {

	@Test
	public void aCustomerPaysTheMerchantsCodeAndTheScreenTellsOfTheMoneyIn() throws Exception {
		State.User merchant = Collection.merchant("13900010001");
		// superCollection hands back the amount keypad with 5.5 entered, and confirming it opens
		// the code screen.
		Collection.superCollection(merchant, "5.5").findViewById(R.id.btn_confirm).performClick();
		Activity code = AppDriver.next();
		// The 5.5 typed is shown with two decimals.
		assertEquals("￥5.50", Collection.text(code, R.id.tv_money));
		ImageView image = (ImageView) code.findViewById(R.id.iv_qrcode);
		// The QR picture is drawn after a load, so the test waits for it before decoding.
		AppDriver.waitFor(() -> image.getDrawable() != null);
		// The customer's wallet opens the page the code holds and pays.
		try (InputStream page = new URL(Collection.scan(image)).openStream()) {
			// The fetched page is read as UTF-8 so the Chinese success text can be matched.
			assertTrue(new String(page.readAllBytes(), "UTF-8").contains("支付成功"));
		}
		// The screen asks for the state of the collection every 10 s.
		Activity finish = AppDriver.next();
		assertTrue(finish instanceof SuperCollectionTradeFinishActivity);
		assertEquals("张三", Collection.text(finish, R.id.tv_merchartName));
		assertEquals("￥5.50", Collection.text(finish, R.id.tv_money));
		// The balance is kept in cents: 5.50 collected becomes 550.
		assertEquals(550, merchant.balance);
	}

	@Test
	public void theMerchantScansTheCustomersCodeAndTheServiceTellsOfTheLastCollection() throws Exception {
		State.User merchant = Collection.merchant("13900010002");
		Activity keypad = Collection.superCollection(merchant, "12");
		((RadioGroup) keypad.findViewById(R.id.radioGroup)).check(R.id.rb_alipay);
		keypad.findViewById(R.id.btn_confirm).performClick();
		AppDriver.next().findViewById(R.id.tv_scan).performClick();
		AppDriver.next();
		// setCode feeds a code as if the camera had read it. This 10-digit code is refused in a
		// dialog, which must be dismissed before the next code is fed.
		CaptureActivity.setCode("1234567890");
		assertEquals("付款码无效,请客户刷新付款码后重新扫描", Collection.message());
		Collection.press(DialogInterface.BUTTON_POSITIVE);
		// This 18-digit code is accepted and leads to the finish screen.
		CaptureActivity.setCode("280012345678901234");
		Activity finish = AppDriver.next();
		assertEquals("￥12.00", Collection.text(finish, R.id.tv_money));
		// 12.00 collected becomes 1200 cents.
		assertEquals(1200, merchant.balance);
		// The background query (service.MyService) opens the same screen for the user's latest collection.
		Robolectric.buildService(MyService.class, new Intent().putExtra("class", "SuperCollectionQRCodeActivity").putExtra("order_no", ""))
				.create().startCommand(0, 1);
		// startCommand(0, 1) runs the service's start command once. The service is given an empty
		// order_no, and the screen it opens must carry the same orderId extra as the finish screen
		// above.
		assertEquals(finish.getIntent().getStringExtra("orderId"), AppDriver.next().getIntent().getStringExtra("orderId"));
	}

	@Test
	public void qrPayShowsTheOwnCodeAndScanToPayNeedsAnApprovedRealName() throws Exception {
		// This user comes from AppDriver.user rather than Collection.merchant, and scan-to-pay is
		// refused for lack of real-name approval.
		Activity home = Collection.ksbHome(AppDriver.user("13900010003", "abc123"));
		Collection.tap(home, "便民金融");
		Collection.tap(home, "二维码支付");
		Activity qrPay = AppDriver.next();
		assertEquals("请先实名认证", Collection.click(qrPay, R.id.iv_scanPay));
		qrPay.findViewById(R.id.iv_myQR).performClick();
		// Only the intent that tapping my-QR started is read; the web page is not opened.
		Intent page = shadowOf(AppDriver.app()).getNextStartedActivity();
		// The page URL carries the user's phone as mobileNo and appUser=fqzf.
		assertTrue(page.getStringExtra("url").endsWith("getQRCode.htm?mobileNo=13900010003&appUser=fqzf"));
	}

	@Test
	public void collectingNeedsACompleteMerchantAndAnAmount() throws Exception {
		State.User user = Collection.merchant("13900010004");
		// With the cards cleared, the merchant counts as incomplete, so confirming shows the
		// incomplete-merchant dialog.
		user.cards.clear();
		Activity keypad = Collection.superCollection(user, "0");
		keypad.findViewById(R.id.btn_confirm).performClick();
		assertEquals("商户信息不完善， 请完善商户信息", Collection.message());
		Collection.press(DialogInterface.BUTTON_POSITIVE);
		// Pressing the dialog's button opens the merchant-info web page, whose URL is built from
		// SERVER_URL and the phone.
		Intent page = AppDriver.next().getIntent();
		assertEquals(BusinessWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(Constants.SERVER_URL + "infopages/superMerchantInfo.action?appuser=fqzf&mobileno=13900010004", page.getStringExtra("url"));

		// After merchant() is called again for the same phone, the same keypad, still holding 0,
		// gets past the merchant check to the amount check.
		Collection.merchant("13900010004");
		keypad.findViewById(R.id.btn_confirm).performClick();
		// Toasts come after an asynchronous step, so the latest toast is polled rather than read
		// once.
		AppDriver.waitFor(() -> "请输入正确金额!".equals(ShadowToast.getTextOfLatestToast()));
		((RadioGroup) keypad.findViewById(R.id.radioGroup)).check(R.id.rb_nocard);
		// Under rb_nocard, 9 and 5001 each yield their own toast. The loop variable is a new
		// effectively final per pass, which lets the lambda capture it.
		for (String[] amount : new String[][] { { "9", "不支持该交易类型" }, { "5001", "单笔金额超限!" } }) {
			Collection.type(keypad, R.id.tv_money, amount[0]);
			keypad.findViewById(R.id.btn_confirm).performClick();
			AppDriver.waitFor(() -> amount[1].equals(ShadowToast.getTextOfLatestToast()));
		}
	}
}
