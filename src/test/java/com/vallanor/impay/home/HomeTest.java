/*
 * Tests of the home tab, each signing in a fresh phone through Home.home. The banner test clears
 * AsyncImageLoader's static image cache, then polls the gallery's first three pictures until all
 * are bitmaps and compares their top-left pixel colours. It clicks items by position and checks
 * that the page-turning thread ends on destroy. Other tests cover the balance shown from the
 * server user and its refresh, the instructions version kept in settings and shown by a screen's
 * info button, and HeadsetPlugReceiver's static flag following plug broadcasts while the home
 * lives.
 */
package com.vallanor.impay.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.service.HeadsetPlugReceiver;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.AccountManageActivity;
import com.vallanor.impay.ui.rongfutong.NoticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.State;

/** The home screen's banners, balance, user instructions and headset watch. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void theBannersComeFromTheServerAndOpenTheirLinks() throws Exception {
		// As after a fresh start, no picture is loaded yet.
		ReflectionHelpers.<Map<?, ?>>getStaticField(AsyncImageLoader.class, "imageCache").clear();
		Activity home = Home.home("13900004021");
		final AdapterView<?> gallery = (AdapterView<?>) home.findViewById(R.id.gallery);
		final List<Integer> colours = new ArrayList<Integer>();
		AppDriver.waitFor(() -> {
			// waitFor retries the lambda, so the list is cleared on each try and only a pass that
			// finds all three pictures counts.
			colours.clear();
			for (int i = 0; i < 3; i++) {
				ImageView picture = (ImageView) gallery.getAdapter().getView(i, null, gallery).findViewById(R.id.imageView1);
				// Only BitmapDrawable pictures count, so a picture that is not yet a bitmap makes
				// the pass fail.
				if (picture.getDrawable() instanceof BitmapDrawable) {
					// Masking with 0xFFFFFF drops the alpha byte, e.g. 0xFF1E88E5 becomes
					// 0x1E88E5.
					colours.add(((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0) & 0xFFFFFF);
				}
			}
			return colours.size() == 3;
		});
		// Each banner shows its own picture: the first (blue) is the one with the link.
		assertEquals(Arrays.asList(0x1E88E5, 0x43A047, 0xFB8C00), colours);
		// Position 1 must start no activity; only the position is given, with no view.
		gallery.performItemClick(null, 1, 1);
		assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
		// Position 3 must start an ACTION_VIEW intent.
		gallery.performItemClick(null, 3, 3);
		Intent link = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://www.example.com/", link.getDataString());
		// The banners stop turning when the home closes.
		Thread turner = ReflectionHelpers.getField(home, "pageThread");
		// onDestroy is run directly; join then waits at most 2 s for pageThread before checking
		// that it ended.
		new Instrumentation().callActivityOnDestroy(home);
		turner.join(2000);
		assertFalse(turner.isAlive());
	}

	@Test
	public void theBalanceIsShownAndRefreshed() throws Exception {
		// 12345 cents on the server user shows as ￥123.45.
		AppDriver.user("13900004022", "abc123").balance = 12345;
		final Activity home = Home.home("13900004022");
		assertEquals("￥123.45", Home.text(home, R.id.tv_total_money));
		// The server user is changed under the State class lock; 500000 cents must then show as
		// ￥5,000.00, with a grouping comma.
		synchronized (State.class) {
			State.users.get("13900004022").balance = 500000;
		}
		home.findViewById(R.id.image_refresh).performClick();
		// Refresh fetches the balance again, so the test polls until the new value appears.
		AppDriver.waitFor(() -> Home.text(home, R.id.tv_total_money).equals("￥5,000.00"));
		assertEquals("￥5,000.00", Home.text(home, R.id.tv_tixian_money));
		home.findViewById(R.id.btn_account).performClick();
		Activity account = AppDriver.next();
		assertTrue(account instanceof AccountManageActivity);
		// AppDriver.texts joins the screen's texts with newlines; the account screen loads its
		// figures, so the test polls for them.
		AppDriver.waitFor(() -> AppDriver.texts(account).contains("账户余额\n￥5,000.00\n可提现\n￥5,000.00"));
	}

	@Test
	public void theUserInstructionsAreKeptAndShownByTheScreensInfoButton() throws Exception {
		Activity home = Home.home("13900004023");
		// After sign-in, settings hold the instructions version "1.0.1".
		assertEquals("1.0.1", AppDriver.settings().getString("introduce_code", ""));
		// 当面付款 is on the default grid, so open taps it without adding it first.
		Home.open(home, "当面付款").findViewById(R.id.btn_info).performClick();
		Activity notice = AppDriver.next();
		assertTrue(notice instanceof NoticeActivity);
		assertTrue(AppDriver.texts(notice).contains("刷卡支付:请在刷卡器上刷卡或插卡,按提示输入密码。"));
	}

	@Test
	public void theHomeFollowsTheHeadsetJackUntilItCloses() throws Exception {
		Activity home = Home.home("13900004024");
		// A state of 1 means plugged in; idling the main looper delivers the broadcast before the
		// flag is read.
		AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(HeadsetPlugReceiver.isCheckDevice);
		AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(HeadsetPlugReceiver.isCheckDevice);
		// After the home's onDestroy, the plug broadcast below must leave the flag false.
		new Instrumentation().callActivityOnDestroy(home);
		AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(HeadsetPlugReceiver.isCheckDevice);
	}
}
