/*
 * Shows a payee's pay code, reads it back from the image with ZXing, and has a payer scan it from
 * the grid home's order screen. The amount screen that follows checks its input and builds an
 * order addressed to the payee. That order is then paid from the payer's account. Two shorter
 * tests check an amount with cents and the amount-setting screen. Order amounts are strings of
 * cents, so 12.5 yuan becomes "1250".
 */
package com.vallanor.impay.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.hugo.android.scanner.CaptureActivity;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.scan.InputAmountActivity;
import com.vallanor.impay.scan.PayState;
import com.vallanor.impay.scan.QCodeActivity;
import com.vallanor.impay.scan.SettingMoneyActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.ZHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.State;

/** Pay codes: the payee's code (QCodeActivity), scanned by the payer, opens a payment to the payee. */
@RunWith(RobolectricTestRunner.class)
public class PayCodeTest {

	@Test
	public void aScannedPayCodeOpensAPaymentToItsOwnerAndOtherCodesFillTheOrderNumber() throws Exception {
		State.User payee = AppDriver.user("13900010011", "abc123");
		Collection.signIn(payee);
		Activity own = AppDriver.start(new Intent(AppDriver.app(), QCodeActivity.class));
		ImageView image = (ImageView) own.findViewById(R.id.iv_code);
		// The code image is drawn some time after the screen starts, so it is waited for before
		// scanning.
		AppDriver.waitFor(() -> image.getDrawable() != null);
		String code = Collection.scan(image);

		// The payer, signed in on this phone, scans from the order screen of the home menu.
		State.User payer = AppDriver.user("13900010012", "abc123");
		// Writing the payer's phone and a server-issued token into the settings switches the
		// signed-in user on this phone without the login screens.
		AppDriver.settings().edit().putString("BINDPHONENUM", payer.phone).putString(Constants.USER_TOKEN, State.signIn(payer)).commit();
		AdapterView<?> grid = (AdapterView<?>) AppDriver.start(new Intent(AppDriver.app(), ZHomeActivity.class)).findViewById(R.id.gridView1);
		grid.performItemClick(grid.getChildAt(7), 7, 7);
		Activity order = AppDriver.next();
		order.findViewById(R.id.btn_scan).performClick();
		Activity scanner = AppDriver.next();
		// A code that is not a pay code is only copied into the order number field.
		CaptureActivity.setCode("0000000000000007");
		AppDriver.waitFor(() -> scanner.isFinishing());
		// The scanner was built on its own, so its result is handed to the order screen by hand,
		// as the system would do on return.
		shadowOf(order).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals("0000000000000007", Collection.text(order, R.id.et_code));
		order.findViewById(R.id.btn_scan).performClick();
		AppDriver.next();
		// With the pay code, the next screen started is the amount screen, and no result is handed
		// back here.
		CaptureActivity.setCode(code);
		Activity amount = AppDriver.next();
		assertTrue(amount instanceof InputAmountActivity);
		assertEquals("向13900010011付款", Collection.text(amount, R.id.tv_top));
		// Each row pairs an amount typed with the toast its OK must give: empty, 20001 over the
		// limit, and zero.
		for (String[] entry : new String[][] { { "", "支付金额不能为空" }, { "20001", "支付金额超过限额" }, { "0", "金额不能为零!" } }) {
			Collection.type(amount, R.id.et_input_payAmount, entry[0]);
			assertEquals(entry[1], Collection.click(amount, R.id.btn_ok));
		}
		Collection.type(amount, R.id.et_input_payAmount, "12.5");
		amount.findViewById(R.id.btn_ok).performClick();
		Activity payment = AppDriver.next();
		PayInfo pay = Collection.order(payment);
		assertEquals("0002000009", pay.getMerchantId());
		// 12.5 yuan in cents is 1250, and the order's description carries the payee's phone.
		assertEquals("1250", pay.getTransactAmount());
		assertEquals("13900010011", pay.getOrderDesc());
		// The screen opens the card swipe by itself; paid from the payer's account instead, the
		// amount reaches the payee's.
		AppDriver.waitFor(() -> shadowOf(AppDriver.app()).getNextStartedActivity() != null);
		payer.payPassword = "123456";
		payer.balance = 5000;
		payment.findViewById(R.id.RelativeLayout02).performClick();
		payment.findViewById(R.id.btn_pay).performClick();
		Activity confirm = AppDriver.next();
		Collection.type(confirm, R.id.et_pay_pwd, "123456");
		confirm.findViewById(R.id.btn_confirm).performClick();
		// 5000 less 1250 leaves 3750 cents, and the payee gains the 1250.
		AppDriver.waitFor(() -> payer.balance == 3750);
		assertEquals(1250, payee.balance);
	}

	@Test
	public void anAmountOfOverAHundredWithCentsIsPaidToTheCent() throws Exception {
		Collection.signIn(AppDriver.user("13900010013", "abc123"));
		Activity amount = AppDriver.start(new Intent(AppDriver.app(), InputAmountActivity.class)
				.putExtra("payState", new PayState(AppDriver.user("13900010014", "abc123").phone, "1")));
		Collection.type(amount, R.id.et_input_payAmount, "128.14");
		amount.findViewById(R.id.btn_ok).performClick();
		// 128.14 yuan becomes exactly 12814 cents, with no cent lost in the conversion.
		assertEquals("12814", Collection.order(AppDriver.next()).getTransactAmount());
	}

	@Test
	public void theAmountSettingReturnsTheAmountTyped() throws Exception {
		Activity setting = AppDriver.start(new Intent(AppDriver.app(), SettingMoneyActivity.class));
		// The rows work as in the first test. Here ".5" without a leading digit and 20000.01 are
		// refused as well.
		for (String[] entry : new String[][] { { "", "收款金额不能为空" }, { ".5", "请输入正确的金额" }, { "20000.01", "支付金额超过限额" }, { "0", "金额不能为零!" } }) {
			Collection.type(setting, R.id.et_input_amount, entry[0]);
			assertEquals(entry[1], Collection.click(setting, R.id.btn_ok));
		}
		// Surrounding spaces are dropped: " 88.5 " comes back as "88.5" in the inputAmount extra,
		// with RESULT_OK.
		Collection.type(setting, R.id.et_input_amount, " 88.5 ");
		setting.findViewById(R.id.btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		assertEquals("88.5", shadowOf(setting).getResultIntent().getStringExtra("inputAmount"));
	}
}
