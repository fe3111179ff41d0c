/*
 * Pays 500 yuan without a card from the super-collection keypad, twice. The first time, a new
 * credit card is entered on the card form and the payment binds it. The second time, that bound
 * card is used, and afterwards it is unbound from the card choice. Along the way the pay-password
 * prompt, the missing-field check and a wrong SMS code are exercised. The server keeps balances in
 * cents, so each 497.00 received adds 49700 to the merchant's balance.
 */
package com.vallanor.impay.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.payview.PayPasswordSettingActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.yibao.NoCardPayMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** No-card payment from the super-collection keypad: a new credit card, then the card it bound. */
@RunWith(RobolectricTestRunner.class)
public class NoCardPayTest {

	@Test
	public void aPaymentWithANewCardBindsItTheNextPaysWithItAndItCanBeUnbound() throws Exception {
		State.User user = Collection.merchant("13900010031");
		Activity keypad = Collection.superCollection(user, "500");
		((RadioGroup) keypad.findViewById(R.id.radioGroup)).check(R.id.rb_nocard);
		Activity order = order(keypad);
		assertEquals("￥500.00", Collection.text(order, R.id.tv_amount));
		assertEquals("维修费", Collection.text(order, R.id.tv_goods_type));
		order.findViewById(R.id.btn_next).performClick();
		// The merchant has no pay password yet, so going on stops at this prompt, and its positive
		// button opens the password setting screen.
		assertEquals("您还没有设置支付密码，请先设置支付密码!", Collection.message());
		Collection.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.next() instanceof PayPasswordSettingActivity);
		// Rather than fill in the setting screen, the password is set on the server and the app's
		// settings flag is set to "1", so the next tap on the order screen reaches the card
		// choice.
		user.payPassword = "123456";
		AppDriver.settings().edit().putString(Constants.USER_HAS_PAYPASSWORD, "1").commit();

		order.findViewById(R.id.btn_next).performClick();
		Activity cards = AppDriver.next();
		// The click is repeated on each round of waitFor until its toast is the no-card message,
		// so the check does not depend on when the screen is ready.
		AppDriver.waitFor(() -> "您没有绑定过的信用卡!".equals(Collection.click(cards, R.id.btn_confirm)));
		cards.findViewById(R.id.tv_add_new_card).performClick();
		Activity card = AppDriver.next();
		Collection.type(card, R.id.et_bank_card_num, "6225881234567890");
		// The bank name fills in by itself some time after the number is typed, so it is waited
		// for.
		AppDriver.waitFor(() -> Collection.text(card, R.id.et_bank_name).equals("招商银行"));
		((CheckBox) card.findViewById(R.id.cb_deal)).setChecked(true);
		// With the agreement checked but ID, expiry, CVN2 and phone still empty, the form refuses
		// to go on.
		assertEquals("请填写信息", Collection.click(card, R.id.btn_next));
		Collection.type(card, R.id.et_id_num, "110101199001011234");
		Collection.type(card, R.id.et_valid_time, "1228");
		Collection.type(card, R.id.et_cvn2, "123");
		Collection.type(card, R.id.et_prepare_tel_num, "13900010099");
		card.findViewById(R.id.btn_next).performClick();
		Activity confirm = AppDriver.next();
		// 500.00 less 3.00 gives the 497.00 shown as actually received.
		assertEquals("实际到账 ￥497.00", Collection.text(confirm, R.id.tv_actual_amount));
		code(confirm);
		pay(confirm, "000000");
		// The wrong code is refused with a toast. The right code is the one the server recorded
		// for the card's phone, 13900010099, not for the merchant's phone.
		AppDriver.waitFor(() -> "错误：验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		pay(confirm, State.codes.get("13900010099"));
		assertEquals("支付成功!", Collection.message());
		Collection.press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(confirm).getResultCode());
		// 497.00 yuan is 49700 cents.
		assertEquals(49700, user.balance);

		// The keypad still holds 500, so this makes a second order of the same amount.
		order(keypad).findViewById(R.id.btn_next).performClick();
		Activity bound = AppDriver.next();
		// The bound card is shown by its bank and the last four digits of 6225881234567890.
		AppDriver.waitFor(() -> Collection.text(bound, R.id.tv_card_name).equals("招商银行( 7890 )"));
		bound.findViewById(R.id.btn_confirm).performClick();
		Activity confirmBound = AppDriver.next();
		code(confirmBound);
		pay(confirmBound, State.codes.get("13900010099"));
		assertEquals("支付成功!", Collection.message());
		// Two payments of 49700 each give 99400.
		assertEquals(99400, user.balance);

		// The cards screens list the bound card; the check screen's list unbinds it.
		AppDriver.start(new Intent(AppDriver.app(), NoCardPayMainActivity.class)).findViewById(R.id.btn_add).performClick();
		ListView list = (ListView) AppDriver.next().findViewById(R.id.lv_cards);
		// Each item is the card's name followed by the real name that Collection.merchant gave the
		// user.
		AppDriver.waitFor(() -> list.getAdapter() != null && "招商银行( 7890 ) 张三".equals(list.getAdapter().getItem(0)));
		bound.findViewById(R.id.ib_inner).performClick();
		ListView choices = (ListView) bound.findViewById(R.id.card_list);
		// idle() lays out the card list so its first row exists to be clicked.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		choices.getChildAt(0).findViewById(R.id.ll_into_credit_close).performClick();
		assertEquals("解绑成功", Collection.message());
		Collection.press(DialogInterface.BUTTON_NEGATIVE);
		// After unbinding, no card is left, so confirming gives the same toast as before the first
		// payment.
		assertEquals("没有绑定过的卡", ShadowToast.getTextOfLatestToast());
		bound.findViewById(R.id.btn_cancel).performClick();
		assertEquals("您没有绑定过的信用卡!", Collection.click(bound, R.id.btn_confirm));
	}

	/** Confirms the keypad's amount and returns the order screen once the order is made. */
	private static Activity order(Activity keypad) throws Exception {
		keypad.findViewById(R.id.btn_confirm).performClick();
		Activity order = AppDriver.next();
		// The order number is filled in only after the order screen starts, so the screen is
		// returned once it shows one.
		AppDriver.waitFor(() -> Collection.text(order, R.id.tv_order_id).length() > 0);
		return order;
	}

	/** Asks for the SMS code to the card's phone. */
	private static void code(Activity confirm) throws Exception {
		confirm.findViewById(R.id.btn_get_auth_code).performClick();
		assertEquals("验证码已发送", Collection.message());
		Collection.press(DialogInterface.BUTTON_POSITIVE);
	}

	/** Pays with the pay password and the SMS code. */
	private static void pay(Activity confirm, String code) throws Exception {
		// "123456" is the pay password the test set on the server for this merchant.
		Collection.type(confirm, R.id.et_user_password, "123456");
		Collection.type(confirm, R.id.et_auth_code, code);
		confirm.findViewById(R.id.btn_go_pay).performClick();
	}
}
