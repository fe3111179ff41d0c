/*
 * Covers payment forms that are opened from the home menu or started directly: face-to-face
 * payment, payment by phone number, large collection, order payment by number, zero-fee payment,
 * reader purchase, account recharge and withdrawal. Most tests fill a form through Screens and
 * compare the prompt text returned by Screens.click with the expected validation. They then check
 * the PayInfo order handed to the payment screen: its merchant, product, description or amount.
 * The order helper writes orders straight into the shared State, so the records tab and the order
 * lookup have something to find.
 */
package com.vallanor.impay.transfer;

import static com.vallanor.impay.transfer.Screens.CARD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.JfpalAccountRechargeActivity;
import com.vallanor.impay.ui.rongfutong.ProfitFarmWithdrawActivity;
import com.vallanor.impay.ui.rongfutong.PurchaseSwapperActivity;
import com.vallanor.impay.ui.rongfutong.ZeroFeeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** Payments to phone numbers and into the own account, orders paid by number, withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private static State.Order order(String phone, String merchantId, String desc) {
		synchronized (State.class) {
			// Every order made here is for 5000 fen, which the screens show as ￥50.00; the fields
			// are set under the same lock that created the order.
			State.Order order = State.newOrder(phone, 5000);
			order.merchantId = merchantId;
			order.productId = "0000000000";
			order.desc = desc;
			return order;
		}
	}

	private static void toast(String text) throws Exception {
		// Waits until the latest toast matches the text exactly, since the reply arrives
		// asynchronously.
		AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void payingAPhoneNumberShowsThePayeeAndChecksTheForm() throws Exception {
		AppDriver.user("13900008012", "abc123").realName = "李四";
		Activity form = Screens.open(Screens.home("13900008011"), "当面付款");
		Screens.type(form, R.id.et_recv_phoneNumber, "13900008012");
		// Typing a registered number makes the form look up the payee and show their real name.
		AppDriver.waitFor(() -> "李四".equals(((TextView) form.findViewById(R.id.tv_recv_name)).getText().toString()));
		// Validation runs in this order: empty amount, then the 50000 limit (50000.01 is over it),
		// then a missing payment method.
		assertEquals("支付金额不能为空", Screens.click(form, R.id.btn_next));
		Screens.type(form, R.id.et_pay_amount, "50000.01");
		assertEquals("支付金额超过限额", Screens.click(form, R.id.btn_next));
		Screens.type(form, R.id.et_pay_amount, "20");
		assertEquals("支付方式不能为空", Screens.click(form, R.id.btn_next));
		form.findViewById(R.id.btn_method).performClick();
		Screens.choose(0);
		PayInfo order = Screens.order(Screens.pay(form, R.id.et_pay_amount, "20"));
		// A face-to-face payment carries product id 0000000008 and the payee's phone as its
		// description.
		assertEquals("当面付款 0000000008 13900008012", order.getProductType() + " " + order.getProductId() + " " + order.getOrderDesc());
	}

	@Test
	public void theRecordsTabListsEarlierPaymentsToPhoneNumbersOnce() throws Exception {
		Activity home = Screens.home("13900008013");
		// State "1" marks the order as paid, so it appears among the records.
		order("13900008013", "0002000002", "13900008014").state = "1";
		Activity form = Screens.open(home, "当面付款");
		form.findViewById(R.id.btn_to_pay).performClick();
		// The list is polled until one row appears, showing the payee and ￥50.00 from the 5000 fen
		// order.
		AppDriver.waitFor(() -> ((LinearLayout) form.findViewById(R.id.LinearLayout03)).getChildCount() == 1);
		assertTrue(AppDriver.texts(form), AppDriver.texts(form).contains("13900008014\n￥50.00"));
		// Back on the records tab the next page is asked for: nothing is listed twice.
		form.findViewById(R.id.btn_pay).performClick();
		form.findViewById(R.id.btn_to_pay).performClick();
		// isRunning is polled to false so that the page request made on returning to the tab has
		// finished before the rows are counted.
		AppDriver.waitFor(() -> !((BaseActivity) form).isRunning);
		assertEquals(1, ((LinearLayout) form.findViewById(R.id.LinearLayout03)).getChildCount());
	}

	@Test
	public void moreOnTheRecordsTabAsksForNoPayment() throws Exception {
		AppDriver.user("13900008020", "abc123");
		Activity home = Screens.home("13900008019");
		order("13900008019", "0002000002", "13900008020").state = "1";
		Activity form = Screens.open(home, "当面付款");
		Screens.type(form, R.id.et_pay_amount, "20");
		form.findViewById(R.id.btn_method).performClick();
		Screens.choose(0);
		Screens.type(form, R.id.et_recv_phoneNumber, "13900008020");
		// The payee lookup started by typing the number has to finish before the tab is switched.
		AppDriver.waitFor(() -> !((BaseActivity) form).isRunning);
		form.findViewById(R.id.btn_to_pay).performClick();
		AppDriver.waitFor(() -> form.findViewById(R.id.btn_next).isShown());
		form.findViewById(R.id.btn_next).performClick();
		// The button on the records tab must not raise a dialog about a payment.
		assertFalse(Screens.message(), Screens.message().contains("支付"));
		AppDriver.waitFor(() -> !((BaseActivity) form).isRunning);
	}

	@Test
	public void payingByPhoneNumberTellsOfAnUnknownPayee() throws Exception {
		Activity form = Screens.open(Screens.home("13900008015"), "手机号付款");
		assertEquals("手机号付款", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
		Screens.type(form, R.id.et_recv_phoneNumber, "13900008099");
		// An unregistered payee is reported by toast as soon as the number is typed.
		toast("错误：该手机号未注册");
	}

	@Test
	public void aLargeCollectionIsAnOrderIntoTheOwnAccount() throws Exception {
		Activity form = Screens.open(Screens.home("13900008016"), "大额收款");
		PayInfo order = Screens.order(Screens.pay(form, R.id.et_amount, "8000"));
		// A large collection goes to merchant 0002000005, and its description is the user's own
		// phone.
		assertEquals("0002000005 13900008016", order.getMerchantId() + " " + order.getOrderDesc());
	}

	@Test
	public void anOrderLookedUpByNumberIsPaidUnlessUnknownOrPaid() throws Exception {
		Activity form = Screens.open(Screens.home("13900008017"), "订单支付");
		// The lookup checks for an empty number, then its format ("A12" fails), before asking the
		// server, which reports an unknown number.
		assertEquals("请输入订单号", Screens.click(form, R.id.btn_query));
		Screens.type(form, R.id.et_code, "A12");
		assertEquals("订单号格式错误", Screens.click(form, R.id.btn_query));
		Screens.type(form, R.id.et_code, "99999999");
		Screens.click(form, R.id.btn_query);
		toast("错误：订单不存在");
		State.Order order = order("13900008017", "0001000001", "13900008018");
		State.users.get("13900008017").payPassword = "123456";
		// The pay password and a 10000 fen balance let the 5000 fen order be paid on the confirm
		// screen.
		State.users.get("13900008017").balance = 10000;
		Screens.type(form, R.id.et_code, order.orderId);
		form.findViewById(R.id.btn_query).performClick();
		Activity payment = Screens.payment();
		assertEquals("手机充值 ￥50.00", Screens.order(payment).getProductType() + " " + Screens.order(payment).getTransactAmount());
		payment.findViewById(R.id.RelativeLayout02).performClick();
		payment.findViewById(R.id.btn_pay).performClick();
		Activity confirm = AppDriver.next();
		Screens.type(confirm, R.id.et_pay_pwd, "123456");
		confirm.findViewById(R.id.btn_confirm).performClick();
		Screens.confirm();
		// Paying sets the order's state to "1", and a second lookup then reports it as already
		// paid.
		assertEquals("1", order.state);
		Screens.click(form, R.id.btn_query);
		toast("错误：订单已支付");
	}

	@Test
	public void aZeroFeePaymentTellsItsArrivalDayAndKeepsItsLimit() throws Exception {
		AppDriver.user("13900008042", "abc123");
		Screens.home("13900008041");
		Activity form = AppDriver.start(new Intent(AppDriver.app(), ZeroFeeActivity.class));
		// The arrival notice is loaded asynchronously and carries a date in the form yyyy-mm-dd.
		AppDriver.waitFor(() -> AppDriver.texts(form).matches("(?s).*资金预计\\d{4}-\\d\\d-\\d\\d到账至账户.*"));
		Screens.type(form, R.id.et_recv_phoneNumber, "13900008042");
		Screens.type(form, R.id.et_pay_amount, "20000.01");
		// The zero-fee form's limit is 20000, so 20000.01 is refused.
		assertEquals("支付金额超过限额", Screens.click(form, R.id.btn_next));
		PayInfo order = Screens.order(Screens.pay(form, R.id.et_pay_amount, "300"));
		// The 300 entered is shown as ￥300.00, with merchant 0002000007 and the payee's phone as
		// the description.
		assertEquals("0002000007 13900008042 ￥300.00", order.getMerchantId() + " " + order.getOrderDesc() + " " + order.getTransactAmount());
	}

	@Test
	public void aReaderPurchaseNeedsTheContactDetails() throws Exception {
		Screens.home("13900008043");
		Activity form = AppDriver.start(new Intent(AppDriver.app(), PurchaseSwapperActivity.class));
		Screens.type(form, R.id.et_contactName, "王五");
		Screens.type(form, R.id.et_contactAddress, "北京市");
		// With name and address given, the empty postal code is the first error.
		assertEquals("邮政编码不能为空", Screens.click(form, R.id.btn_next));
		Screens.type(form, R.id.et_contactPostal, "100000");
		Screens.type(form, R.id.et_contactTel, "1390000");
		// A 7-digit phone number is refused.
		assertEquals("请输入11位手机号", Screens.click(form, R.id.btn_next));
		Screens.type(form, R.id.et_contactTel, "13900008044");
		form.findViewById(R.id.btn_next).performClick();
		// The remark joins name, address and postal code with commas; the phone is not part of it.
		assertEquals("王五,北京市,100000", Screens.order(Screens.payment()).getOrderRemark());
	}

	@Test
	public void anAccountRechargeRefusesANilAmount() throws Exception {
		Screens.home("13900008045");
		Activity form = AppDriver.start(new Intent(AppDriver.app(), JfpalAccountRechargeActivity.class));
		assertEquals("充值金额不能为空", Screens.click(form, R.id.btn_next));
		Screens.type(form, R.id.et_amount, "0");
		// An amount of 0 passes the empty check but is refused with a different message.
		assertEquals("暂不支持该号码充值", Screens.click(form, R.id.btn_next));
		Screens.type(form, R.id.et_amount, "100");
		form.findViewById(R.id.btn_next).performClick();
		assertEquals("13900008045", Screens.order(Screens.payment()).getOrderDesc());
	}

	@Test
	public void aWithdrawalToTheDefaultCardTakesTensUpTo2000() throws Exception {
		AppDriver.user("13900008046", "abc123").authFlag = "3";
		Screens.card("13900008046", "07");
		AppDriver.tab(AppDriver.signIn("13900008046", "abc123"));
		Activity form = AppDriver.start(new Intent(AppDriver.app(), ProfitFarmWithdrawActivity.class).putExtra("title", "提现"));
		// The form is filled only once the default card's text has loaded.
		AppDriver.waitFor(() -> AppDriver.texts(form).contains(CARD));
		Screens.type(form, R.id.et_money, "5");
		// Limits apply in this order: at least 10, then a multiple of 10, then at most 2000. 2010
		// is a multiple of 10 but over the limit.
		assertEquals("金额不能小于10元", Screens.click(form, R.id.btn_next));
		Screens.type(form, R.id.et_money, "15");
		assertEquals("请输入10的整数倍", Screens.click(form, R.id.btn_next));
		Screens.type(form, R.id.et_money, "2010");
		assertEquals("支付金额超过限额", Screens.click(form, R.id.btn_next));
		Screens.type(form, R.id.et_money, "200");
		form.findViewById(R.id.btn_next).performClick();
		PayInfo order = Screens.order(Screens.payment());
		// A withdrawal goes to merchant 0010000006, and its description is the default card's
		// text.
		assertEquals("0010000006 " + CARD, order.getMerchantId() + " " + order.getOrderDesc());
	}
}
