package com.vallanor.impay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.vallanor.impay.ui.fqzf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program (see README): the server stand-in, then the app from its launcher, and
 * prints each screen it reaches with its texts, up to the login choice. Run with -Dtest=Launch;
 * it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		print(AppDriver.launch());
		// First launch: the intro pager; its last page's button goes on.
		Activity pager = print(AppDriver.next());
		((ViewPager) pager.findViewById(R.id.viewpager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		pager.findViewById(R.id.btn_start).performClick();
		print(AppDriver.next());
	}

	private static Activity print(Activity screen) {
		System.out.println("== " + screen.getClass().getName() + "\n" + AppDriver.texts(screen));
		return screen;
	}
}
