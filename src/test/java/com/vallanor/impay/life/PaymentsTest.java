/*
 * Tests of bill payment and prepaid card purchase, driven by the Steps helpers and AppDriver.
 * waterForm opens 公共缴费 from a fresh home, picks the first area button and returns the water bill
 * form. query fills in the barcode, user number and date, then taps next. The tests check
 * validation toasts, the PayInfo each payment screen receives, payment from the account through
 * Steps.payFromAccount, that a paid bill is refused, and that it is then listed among the orders.
 */
package com.vallanor.impay.life;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.widget.ListView;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.oufeipay.OufeiCateActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.PublicUtilityCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bills (the home's 公共缴费 and the public utilities) and prepaid shopping cards. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

	/** From the home to the bill form of the area's water unit. */
	private static Activity waterForm(String phone) throws Exception {
		Activity pay = Steps.open(Steps.home(phone), "公共缴费");
		Steps.shows(pay, "上海市");
		Steps.click(pay, R.id.bt_1);
		Activity form = AppDriver.next();
		Steps.shows(form, "上海市自来水公司");
		return form;
	}

	/**
	 * Callers take the screen this opens, if any, from AppDriver.next themselves.
	 */
	private static void query(Activity form, String barCode, String user, String date) {
		Steps.type(form, R.id.et_bar_code, barCode);
		Steps.type(form, R.id.et_user, user);
		Steps.type(form, R.id.et_date, date);
		Steps.click(form, R.id.btn_next);
	}

	@Test
	public void aBillIsPaidOnThePaymentPathThenKnownAsPaidAndListed() throws Exception {
		Activity form = waterForm("13900009101");
		query(form, "310101000001", "1000001", "201901");
		Activity bill = AppDriver.next();
		Steps.shows(bill, "46.50");
		Steps.click(bill, R.id.bt_order);
		Activity method = AppDriver.next();
		PayInfo payInfo = (PayInfo) method.getIntent().getSerializableExtra("payInfo");
		// Merchant id and amount are joined so a single assertion covers both.
		assertEquals("0012000002 46.50", payInfo.getMerchantId() + " " + payInfo.getTransactAmount());
		// The public_pay_order_info extra carries the bill's barcode.
		assertEquals("310101000001", method.getIntent().getStringExtra("public_pay_order_info"));
		Steps.payFromAccount(method);

		// The same query after payment still opens a screen, which is taken and dropped; the toast
		// then says the bill is settled.
		query(form, "310101000001", "1000001", "201901");
		AppDriver.next();
		Steps.toast("该账单已缴清");
		Steps.click(form, R.id.btn_info);
		Activity orders = AppDriver.next();
		Steps.click(orders, R.id.btnQuery);
		Steps.toast("请先选择开始和结束日期");
		for (int button : new int[] { R.id.btnStart, R.id.btnEnd }) {
			// Each date picker is confirmed with Steps.ok, which sets the start and end dates the
			// query needs.
			Steps.click(orders, button);
			Steps.ok();
		}
		Steps.click(orders, R.id.btnQuery);
		// The listed order joins its fields with newlines: item, user number, amount and status.
		Steps.shows(orders, "上海市自来水公司水费\n1000001\n￥46.50\n充值成功");
	}

	@Test
	public void theFormAndTheBillRefuseWhatIsMissingOrWrong() throws Exception {
		Activity form = waterForm("13900009102");
		Steps.click(form, R.id.btn_next);
		Steps.toast("请填写条形码和用户编号");
		// A dashed date is refused; the six-digit year-month form 201902 passes on the next query.
		query(form, "310101000002", "1000002", "2019-02");
		Steps.toast("请按年月填写账单日期");
		// User 1000009 has no bill, but the bill screen still opens, and tapping pay there fails
		// because no amount was fetched.
		query(form, "310101000002", "1000009", "201902");
		Activity bill = AppDriver.next();
		Steps.toast("未查到该账单");
		Steps.click(bill, R.id.bt_order);
		Steps.toast("对不起,没有获取到账单金额");
	}

	@Test
	public void aUtilityBillIsFoundByItsKeyAndGoesToTheCardPayment() throws Exception {
		Steps.user("13900009103");
		AppDriver.signIn("13900009103", Steps.PASSWORD);
		// The city list is started directly and cast to ListActivity to reach its ListView.
		ListActivity cities = (ListActivity) AppDriver.start(new Intent(AppDriver.app(), PublicUtilityCityActivity.class));
		Steps.tap(cities.getListView(), 0);
		Activity items = AppDriver.next();
		Steps.shows(items, "上海 煤气费 上海燃气有限公司");
		Steps.tap((ListView) items.findViewById(R.id.lv_items), 2);
		Activity form = AppDriver.next();
		Steps.click(form, R.id.btn_next);
		Steps.toast("账单号不能为空");
		Steps.type(form, R.id.et_code, "310103000009");
		// 35.205, with three decimals, gets the same amount message as an empty field; 35.2 passes
		// that check.
		Steps.type(form, R.id.et_money, "35.205");
		Steps.click(form, R.id.btn_next);
		Steps.toast("账单金额不能为空");
		Steps.type(form, R.id.et_money, "35.2");
		Steps.click(form, R.id.btn_next);
		Steps.toast("未查到该账单");
		// Only the code changes; the amount field keeps 35.2, which the bill shows as ￥35.20.
		Steps.type(form, R.id.et_code, "310103000001");
		Steps.click(form, R.id.btn_next);
		Activity bill = AppDriver.next();
		Steps.shows(bill, "上海燃气有限公司\n张三\n上海市浦东新区世纪大道1号\n310103000001\n201901\n￥35.20");
		Steps.click(bill, R.id.btn_pay);
		PayInfo payInfo = (PayInfo) AppDriver.next().getIntent().getSerializableExtra("payInfo");
		// The payment's order description carries the bill number.
		assertEquals("0007000002 35.20 310103000001", payInfo.getMerchantId() + " " + payInfo.getTransactAmount() + " " + payInfo.getOrderDesc());
	}

	@Test
	public void boughtCardsAreShownOnceTheOrderIsPaid() throws Exception {
		Steps.user("13900009301");
		AppDriver.signIn("13900009301", Steps.PASSWORD);
		Activity kinds = AppDriver.start(new Intent(AppDriver.app(), OufeiCateActivity.class));
		Steps.click(kinds, R.id.jdIv);
		Activity buy = AppDriver.next();
		Steps.shows(buy, "京东E卡");
		// A count of 0 is refused.
		Steps.type(buy, R.id.et_count, "0");
		Steps.click(buy, R.id.btn_pay);
		Steps.toast("请输入购买张数");
		Steps.click(buy, R.id.rb_face_50);
		Steps.type(buy, R.id.et_count, "3");
		Steps.click(buy, R.id.btn_pay);
		Activity method = AppDriver.next();
		PayInfo payInfo = (PayInfo) method.getIntent().getSerializableExtra("payInfo");
		// 50 per card times 3 cards gives 150.00; the order description begins with the face value
		// 50 and ends with the count 3.
		assertEquals("0012000001 150.00 50#6523#3", payInfo.getMerchantId() + " " + payInfo.getTransactAmount() + " " + payInfo.getOrderDesc());
		Steps.payFromAccount(method);
		// Going back from the method screen to the buy screen leads to the bought-cards list.
		Steps.back(buy, method);
		Activity cards = AppDriver.next();
		// The cards list loads after the order is paid, so the test polls until it holds the three
		// cards bought.
		AppDriver.waitFor(() -> ((ListView) cards.findViewById(R.id.order_detail_lv)).getCount() == 3);
	}
}
