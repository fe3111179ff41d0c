/*
 * Drives homes other than the super-collection path. These are the Ksb home's points account,
 * which is registered and recharged, and its banner gallery. They also include the grid home,
 * which sends a signed-out user to login and then opens its items, and the more-functions grid.
 * The two merchant info screens are only checked to open. Each test makes its own user with its
 * own phone number, because the server's users are shared by all tests.
 */
package com.vallanor.impay.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.supercollection.SuperCollectionFillMerchantInfoActivity;
import com.vallanor.impay.supercollection.SuperCollectionShowMerchantInfoActivity;
import com.vallanor.impay.train.TrainQueryActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.CommonPayConfirmActivity;
import com.vallanor.impay.ui.rongfutong.ImToPayActivity;
import com.vallanor.impay.ui.rongfutong.LoginActivity;
import com.vallanor.impay.ui.rongfutong.MoreFunctionActivity_t10;
import com.vallanor.impay.ui.rongfutong.RecvBankListActivity;
import com.vallanor.impay.ui.rongfutong.ZHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import server.State;

/** The homes of the other flavours: the Ksb points account, the old grid home, the t10 more-functions grid. */
@RunWith(RobolectricTestRunner.class)
public class OtherHomesTest {

	@Test
	public void theKsbHomeRegistersThePointsAccountAndRechargesIt() throws Exception {
		State.User user = AppDriver.user("13900010041", "abc123");
		Activity home = Collection.ksbHome(user);
		Collection.tap(home, "积分管理");
		Collection.tap(home, "快乐宝查询");
		Activity account = AppDriver.next();
		// The new user has no points account on the server yet, so the query screen asks. The
		// positive button registers the account, after which the screen shows the phone and 0
		// points.
		assertEquals("未注册,请先注册？", Collection.message());
		Collection.press(DialogInterface.BUTTON_POSITIVE);
		AppDriver.waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13900010041", Collection.text(account, R.id.tv_ksb_user));
		assertEquals("0", Collection.text(account, R.id.tv_ksb_integral));
		Collection.tap(home, "快乐宝充值");
		Activity recharge = AppDriver.next();
		// An empty amount is refused by a toast before any order is made.
		assertEquals("支付金额不能为空", Collection.click(recharge, R.id.btn_next));
		Collection.type(recharge, R.id.et_pay_amount, "30");
		recharge.findViewById(R.id.btn_next).performClick();
		PayInfo order = Collection.order(AppDriver.next());
		assertEquals("0006000001", order.getMerchantId());
		// This order's amount carries the currency sign and two decimals, unlike the plain cents
		// of the pay-code orders.
		assertEquals("￥30.00", order.getTransactAmount());
		// However often the gallery draws the banners, each is held once; they stop turning when the home closes.
		AdapterView<?> gallery = (AdapterView<?>) home.findViewById(R.id.gallery);
		// Once the first banner has its image, a second view is drawn, and picList must still hold
		// exactly 3 entries.
		AppDriver.waitFor(() -> ((ImageView) gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.imageView1)).getDrawable() != null);
		gallery.getAdapter().getView(1, null, gallery);
		assertEquals(3, ReflectionHelpers.<List<?>>getField(home, "picList").size());
		Thread turner = ReflectionHelpers.getField(home, "pageThread");
		new Instrumentation().callActivityOnDestroy(home);
		// join gives the thread up to 2 s to end before isAlive is checked.
		turner.join(2000);
		assertFalse(turner.isAlive());
	}

	@Test
	public void theGridHomeOpensItsItemsOnceSignedIn() throws Exception {
		Activity home = AppDriver.start(new Intent(AppDriver.app(), ZHomeActivity.class));
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gridView1);
		// AppDriver.texts joins every visible text in layout order, so this pins both the names
		// and their order.
		assertEquals("首页\n当面付款\n大额收款\n余额查询\n信用卡还款\n转账汇款\n手机充值\n彩票\n订单支付", AppDriver.texts(home));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// While signed out, the first item opens the login screen instead.
		assertTrue(AppDriver.next() instanceof LoginActivity);
		// Collection.signIn runs the whole login from the launcher, while the grid home started
		// earlier stays in use.
		Collection.signIn(AppDriver.user("13900010042", "abc123"));
		int[] items = { 0, 2, 3 };
		Class<?>[] screens = { ImToPayActivity.class, CommonPayConfirmActivity.class, RecvBankListActivity.class };
		for (int i = 0; i < items.length; i++) {
			grid.performItemClick(grid.getChildAt(items[i]), items[i], items[i]);
			assertEquals(screens[i], AppDriver.next().getClass());
		}
		grid.performItemClick(grid.getChildAt(6), 6, 6);
		// This user is made without the real-name fields Collection.merchant sets, so the item at
		// index 6 stops at this toast.
		assertEquals("请先完善实名信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMoreFunctionsGridOpensItsItemsThroughTheHome() throws Exception {
		// The main menu's current tab is started as its TabHost would, before the more-functions
		// screen is opened on its own.
		AppDriver.tab(AppDriver.signIn(AppDriver.user("13900010043", "abc123").phone, "abc123"));
		Activity more = AppDriver.start(new Intent(AppDriver.app(), MoreFunctionActivity_t10.class));
		AdapterView<?> grid = (AdapterView<?>) more.findViewById(R.id.funGridView);
		assertEquals(12, grid.getAdapter().getCount());
		// Screens queued while the grid's screen started are drained, so next() sees only the one
		// the click starts.
		while (shadowOf(AppDriver.app()).getNextStartedActivity() != null) {
		}
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		// The half second lets the item's animation end before the screen it starts is looked for,
		// as Collection.tap does.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(AppDriver.next() instanceof TrainQueryActivity);
	}

	@Test
	public void theMerchantInfoScreensOpen() throws Exception {
		Activity fill = AppDriver.start(new Intent(AppDriver.app(), SuperCollectionFillMerchantInfoActivity.class));
		assertEquals("完成", Collection.text(fill, R.id.btn_info));
		assertTrue(AppDriver.texts(AppDriver.start(new Intent(AppDriver.app(), SuperCollectionShowMerchantInfoActivity.class))).contains("商户信息"));
	}
}
