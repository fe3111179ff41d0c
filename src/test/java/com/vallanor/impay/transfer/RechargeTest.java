/*
 * Drives the phone, flow and shop recharge screens under Robolectric through the shared Screens
 * steps. Each test signs in a user with a phone number no other test here uses, then opens a menu
 * item or starts a screen by intent. Where a form has checks, the test first triggers each check's
 * toast, then completes the form. It reads the PayInfo that the payment screen receives. The
 * web-page tests set Wi-Fi first, check how links are routed, then call the page's yjpay bridge
 * the way the page's script would.
 */
package com.vallanor.impay.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.liuliang.LiuLiangActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.ShoppingActivity;
import com.vallanor.impay.ui.rongfutong.WaitToReleaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.State;

/** Recharges of phones and flow, and orders of shops, each handed to payment. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	@Test
	public void aPhoneRechargeChecksTheNumberTwice() throws Exception {
		// Screens.open first adds the item through the more-items screen when the home grid lacks
		// it.
		Activity form = Screens.open(Screens.home("13900008021"), "手机充值");
		// click resets the toast log before clicking, so each assertion sees only the toast from
		// that click.
		assertEquals("手机号不能为空", Screens.click(form, R.id.btnmr_next));
		// Seven digits fail the 11-digit length check that comes after the empty check.
		Screens.type(form, R.id.etmr_phonenum, "1390000");
		assertEquals("请输入11位手机号", Screens.click(form, R.id.btnmr_next));
		Screens.type(form, R.id.etmr_phonenum, "13900008022");
		// The confirm field differs from the number only in its last digit, which triggers the
		// mismatch toast.
		Screens.type(form, R.id.et_phoneNumber_confirm, "13900008023");
		assertEquals("两次输入的手机号不一致", Screens.click(form, R.id.btnmr_next));
		// The amount button opens a list dialog; choose(1) picks its second entry, which the last
		// assertion shows as ￥100.00.
		form.findViewById(R.id.btnmr_money).performClick();
		Screens.choose(1);
		// The matching number is entered only after the amount is set, so the next click passes
		// every check.
		Screens.type(form, R.id.et_phoneNumber_confirm, "13900008022");
		form.findViewById(R.id.btnmr_next).performClick();
		PayInfo order = Screens.order(Screens.payment());
		// The order description carries the recharged number, not the signed-in user's number.
		assertEquals("0001000001 13900008022 ￥100.00", order.getMerchantId() + " " + order.getOrderDesc() + " " + order.getTransactAmount());
	}

	@Test
	public void aFlowRechargeMustSuitTheNumbersCarrier() throws Exception {
		// Only the sign-in matters here; the flow screen is started directly by intent.
		Screens.home("13900008024");
		AppDriver.start(new Intent(AppDriver.app(), LiuLiangActivity.class)).findViewById(R.id.categoryLayout).performClick();
		AdapterView<?> kinds = (AdapterView<?>) AppDriver.next().findViewById(R.id.listView);
		// The category list loads asynchronously, so the tap waits for all six rows; position 1 is
		// the second category.
		AppDriver.waitFor(() -> kinds.getChildCount() == 6);
		Screens.tap(kinds, 1);
		Activity form = AppDriver.next();
		// Ten digits are rejected by the format check.
		Screens.type(form, R.id.phoneNumReceEt, "1390000802");
		assertEquals("手机号格式不对", Screens.click(form, R.id.btn_next));
		// A well-formed number with a different prefix fails the carrier check for the chosen
		// category; the 139 number then passes.
		Screens.type(form, R.id.phoneNumReceEt, "13000008025");
		assertEquals("手机号运营商与所选类型不符", Screens.click(form, R.id.btn_next));
		Screens.type(form, R.id.phoneNumReceEt, "13900008025");
		form.findViewById(R.id.btn_next).performClick();
		PayInfo order = Screens.order(Screens.payment());
		// blesstype joins the recharged number and a suffix with a comma; the merchant id and
		// amount differ from the phone recharge.
		assertEquals("0003000015 13900008025,2 ￥10.00", order.getMerchantId() + " " + order.getBlesstype() + " " + order.getTransactAmount());
	}

	@Test
	public void theFlowRecordsListTheUsersFlowOrders() throws Exception {
		Screens.home("13900008026");
		// The order is seeded straight into server state with amount 600, which the record row
		// shows as 6.00元, so amounts are in fen.
		State.Order order = State.newOrder("13900008026", 600);
		order.merchantId = "0003000015";
		order.blesstype = "13000008027,3";
		AppDriver.start(new Intent(AppDriver.app(), LiuLiangActivity.class)).findViewById(R.id.recordLayout).performClick();
		Activity records = AppDriver.next();
		// The row text includes the number taken from blesstype, so the list renders from the
		// seeded order's fields.
		AppDriver.waitFor(() -> AppDriver.texts(records).contains("联通50M\n6.00元\n13000008027"));
		// Nothing pays the seeded order, so the list shows it as unpaid.
		assertTrue(AppDriver.texts(records).contains("未支付"));
	}

	@Test
	public void aMovieTicketThePageOrdersIsHandedOn() throws Exception {
		Activity home = Screens.home("13900008028");
		// The active network is set to Wi-Fi before the web screen opens.
		Screens.wifi();
		Activity movie = Screens.open(home, "电影票");
		// A link to a foreign host must start an ACTION_VIEW activity, while a link on the page's
		// own host loads inside the WebView.
		Screens.linksLeaveTheBridgeOnlyForAnotherHost((WebView) movie.findViewById(R.id.webView_movie), "https://m.spider.com.cn/seats.html");
		// Calls makeOrder on the page's JavaScript bridge with a JSON order; "70" becomes ￥70.00.
		Screens.js((WebView) movie.findViewById(R.id.webView_movie), "makeOrder", "{\"orderid\":\"M1001\",\"amt\":\"70\"}");
		PayInfo order = Screens.order(Screens.payment());
		assertEquals("0005000001 M1001 ￥70.00", order.getMerchantId() + " " + order.getOrderDesc() + " " + order.getTransactAmount());
	}

	@Test
	public void aShopOrderThePageMakesIsHandedOn() throws Exception {
		Screens.home("13900008029");
		Screens.wifi();
		Activity shop = AppDriver.start(new Intent(AppDriver.app(), ShoppingActivity.class).putExtra("title", "红包商城"));
		Screens.linksLeaveTheBridgeOnlyForAnotherHost((WebView) shop.findViewById(R.id.webView_movie), "https://www.shop.example/goods/1");
		// An amount with one decimal, 35.5, is formatted to two decimals as ￥35.50.
		Screens.js((WebView) shop.findViewById(R.id.webView_movie), "makeOrder", "{\"orderid\":\"S2002\",\"amt\":\"35.5\"}");
		PayInfo order = Screens.order(Screens.payment());
		// This order is identified by its product type rather than by a merchant id.
		assertEquals("eshop S2002 ￥35.50", order.getProductType() + " " + order.getOrderDesc() + " " + order.getTransactAmount());
	}

	@Test
	public void aShopOrderNumberIsTypedForTheShopOfTheMenu() throws Exception {
		Activity form = Screens.open(Screens.home("13900008030"), "京东");
		assertEquals("京东", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
		// The amount is filled first, so the order number is the only field still empty.
		Screens.type(form, R.id.et_amount, "99");
		assertEquals("订单号不能为空", Screens.click(form, R.id.btn_next));
		Screens.type(form, R.id.et_account, "JD3003");
		// pay retypes the amount, clicks next, confirms the dialog and returns the payment screen.
		PayInfo order = Screens.order(Screens.pay(form, R.id.et_amount, "99"));
		assertEquals("0008000001 JD3003", order.getMerchantId() + " " + order.getOrderDesc());
	}

	@Test
	public void theDeviceShopOfThePersonalTabIsStillToCome() throws Exception {
		// The user signs in without Screens.home because the test needs the activity that holds
		// the tab buttons.
		AppDriver.user("13900008032", "abc123");
		Activity menu = AppDriver.signIn("13900008032", "abc123");
		((RadioButton) menu.findViewById(4000)).performClick();
		// Taps the fourth row of the personal tab's list.
		Screens.tap((AdapterView<?>) AppDriver.tab(menu).findViewById(R.id.lv_t11), 3);
		Activity later = AppDriver.next();
		assertTrue(later instanceof WaitToReleaseActivity);
		assertEquals("购买设备", ((TextView) later.findViewById(R.id.tv_title)).getText().toString());
	}
}
