/*
 * Tests of the home menu grid through the Home helpers. The first checks the default grid and adds
 * 彩票 through 添加更多, whose result code 129 Home.result hands back. It then removes the first item by
 * long press and confirm, and restarts the home from its intent to show that the edits were kept
 * and that the more screen no longer offers 彩票. The second opens each listed item and checks the
 * screen's class name, then covers the lottery's real-name gate and the card-reader route of the
 * balance item.
 */
package com.vallanor.impay.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.blueswiper.BlueSwiperActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.LotteryTicketActivity;
import com.vallanor.impay.ui.rongfutong.MoreGridviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home menu grid: kept in SQLite, edited through "添加更多" and long presses, and its items. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {

	/**
	 * The seven default items in order, without the trailing 添加更多 tile, which names() appends
	 * where needed.
	 */
	private static final List<String> FIRST = Arrays.asList("当面付款", "手机号付款", "余额查询", "信用卡助手", "信用卡还款", "转账汇款", "大额收款");

	private static List<String> names(List<String> head, String... tail) {
		// The head is copied because Arrays.asList lists are fixed-size and addAll on FIRST would
		// throw.
		List<String> names = new ArrayList<String>(head);
		names.addAll(Arrays.asList(tail));
		return names;
	}

	@Test
	public void addedAndRemovedItemsLastAcrossARestart() throws Exception {
		Activity home = Home.home("13900004011");
		assertEquals(names(FIRST, "添加更多"), Home.items(home, R.id.vp_menu));
		Home.tap(home, R.id.vp_menu, "添加更多");
		Activity more = AppDriver.next();
		assertTrue(more instanceof MoreGridviewActivity);
		// The more screen offers 16 items at this point.
		assertEquals(16, Home.items(more, R.id.gridView1).size());
		Home.tap(more, R.id.gridView1, "彩票");
		// Choosing an item finishes the more screen with result code 129. Robolectric does not
		// deliver results by itself, so Home.result passes it to the home.
		assertEquals(129, shadowOf(more).getResultCode());
		Home.result(home, more);
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.vp_menu);
		// The long-click listener is called directly for position 0, so confirming removes 当面付款.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the grid update the confirm posted before the items are read.
		shadowOf(Looper.getMainLooper()).idle();
		// subList(1, 7) keeps the six defaults after 当面付款, and 彩票 and 添加更多 follow them.
		List<String> edited = names(FIRST.subList(1, 7), "彩票", "添加更多");
		assertEquals(edited, Home.items(home, R.id.vp_menu));

		// A new home started from the same intent rebuilds its grid, so matching items show the
		// edits were stored.
		Activity again = AppDriver.start(home.getIntent());
		assertEquals(edited, Home.items(again, R.id.vp_menu));
		Home.tap(again, R.id.vp_menu, "添加更多");
		List<String> offered = Home.items(AppDriver.next(), R.id.gridView1);
		// The removed 当面付款 is offered again and comes first.
		assertEquals("当面付款", offered.get(0));
		assertFalse(offered.contains("彩票"));
	}

	@Test
	public void eachMenuItemOpensItsScreen() throws Exception {
		Home.wifi();
		Activity home = Home.home("13900004012");
		// Pairs of grid label and activity-name prefix, split on single spaces; no label may
		// contain a space. For example, "当面付款 ImToPay" expects ImToPayActivity.
		String[] items = ("当面付款 ImToPay 手机号付款 ImToPayMobile 余额查询 SelfCheckSwiper 信用卡助手 CardAssistantMain 信用卡还款 RecvBankList "
				+ "转账汇款 RecvBankList 大额收款 ImReceivePay 手机充值 MobileRecharge 公共缴费 PublicPay 电影票 Moive 游戏充值 GamePay Q币充值 QbPay "
				+ "火车票 TrainQuery 飞机票 FlightQuery 酒店预订 HotelSearch 订单支付 QueryOrder 极速转账 FastTransfer 京东 QuqiTaobaoPay "
				+ "天猫 QuqiTaobaoPay 一号店 QuqiTaobaoPay 携程 QuqiTaobaoPay 交罚办理 TrafficTicket").split(" ");
		for (int i = 0; i < items.length; i += 2) {
			// The label is the assertion message, so a failure names the item that opened the
			// wrong screen.
			assertEquals(items[i], items[i + 1] + "Activity", Home.open(home, items[i]).getClass().getSimpleName());
		}
		// The lottery needs the real-name details; the balance goes to the chosen card reader.
		Home.add(home, "彩票");
		// tap rather than open, because this tap only shows a toast and opens no screen.
		Home.tap(home, R.id.vp_menu, "彩票");
		assertEquals("请先完善实名信息", ShadowToast.getTextOfLatestToast());
		// The test writes authFlag "3" and swiper_mode 3007 to settings; with these the lottery
		// opens, and the balance item starts BlueSwiperActivity.
		AppDriver.settings().edit().putString("authFlag", "3").putInt("swiper_mode", 3007).commit();
		assertTrue(Home.open(home, "彩票") instanceof LotteryTicketActivity);
		Home.tap(home, R.id.vp_menu, "余额查询");
		// The started intent is read raw, so the card-reader screen is never created.
		Intent reader = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(BlueSwiperActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("BankCardBalance", ((PayInfo) reader.getSerializableExtra("payInfo")).getDoAction());
	}
}
