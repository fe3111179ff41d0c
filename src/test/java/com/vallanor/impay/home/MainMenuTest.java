/*
 * Tests of the tab menu that AppDriver.signIn returns. Tab buttons are found by the numeric ids
 * 1000 to 4000, which are also the tab tags. The first test clicks the last three tabs and checks
 * each tab's screen class and its isExit extra. The second overwrites the user token in settings
 * with "0000" and checks that the notices tab starts PreLoginActivity_t10 with KEY "MIDDLE" and
 * then falls back to the home tab.
 */
package com.vallanor.impay.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.vallanor.impay.AppDriver;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ebusiness.BusinessWebViewActivity;
import com.vallanor.impay.ui.rongfutong.HomeIPosActivity;
import com.vallanor.impay.ui.rongfutong.NoticeManageActivity;
import com.vallanor.impay.ui.rongfutong.PersonalActivity_t10;
import com.vallanor.impay.ui.rongfutong.PreLoginActivity_t10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The main menu of the t11 template: its four tabs and the sign-in check of the notices tab. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void theTabsOpenHomeShopNoticesAndPersonalCentre() throws Exception {
		AppDriver.user("13900004001", "abc123");
		Activity menu = AppDriver.signIn("13900004001", "abc123");
		assertTrue(AppDriver.tab(menu) instanceof HomeIPosActivity);
		Class<?>[] screens = { BusinessWebViewActivity.class, NoticeManageActivity.class, PersonalActivity_t10.class };
		for (int i = 0; i < screens.length; i++) {
			// (i + 2) * 1000 gives ids 2000, 3000 and 4000 for the shop, notices and personal
			// screens in turn.
			menu.findViewById((i + 2) * 1000).performClick();
			assertEquals("" + (i + 2) * 1000, ((TabActivity) menu).getTabHost().getCurrentTabTag());
			Activity tab = AppDriver.tab(menu);
			assertEquals(screens[i], tab.getClass());
			// isExit must be true for the first two tabs (i < 2) and false for the personal
			// centre.
			assertEquals(i < 2, tab.getIntent().getBooleanExtra("isExit", false));
		}
	}

	@Test
	public void theNoticesTabSignedOutAsksToSignInAndGoesBackHome() throws Exception {
		AppDriver.user("13900004002", "abc123");
		Activity menu = AppDriver.signIn("13900004002", "abc123");
		AppDriver.settings().edit().putString(Constants.USER_TOKEN, "0000").commit();
		menu.findViewById(3000).performClick();
		Intent prompt = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(PreLoginActivity_t10.class.getName(), prompt.getComponent().getClassName());
		assertEquals("MIDDLE", prompt.getStringExtra("KEY"));
		// Idling one second of the main looper lets the delayed return to the home tab run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(((RadioButton) menu.findViewById(1000)).isChecked());
		assertEquals("1000", ((TabActivity) menu).getTabHost().getCurrentTabTag());
	}
}
