/*
 * Runs the first-launch guide as a ViewPager whose adapter inflates each PAGES layout when the
 * pager asks for it and removes it when the pager lets it go. The last page's start button chooses
 * the next screen from the template resource, the stored user token and the bound phone, opens it
 * and closes the guide.
 */
package com.vallanor.impay.initiation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.LoginActivity;
import com.vallanor.impay.ui.rongfutong.MainMenuIPosActivity;
import com.vallanor.impay.ui.rongfutong.PreLoginActivity_t10;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 首次启动的引导页：左右滑动浏览，最后一页的按钮进入启动页本应打开的界面
 */
public class AndyViewPagerActivity extends BaseActivity {

	/**
	 * The array order is the paging order, and its length is the page count.
	 */
	private static final int[] PAGES = { R.layout.guide_page1, R.layout.guide_page2, R.layout.guide_page3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The page is inflated without attaching, so the container gets it once, through
				// addView. The view itself is the key that isViewFromObject compares.
				View page = getLayoutInflater().inflate(PAGES[position], container, false);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/** The start button of the last page: the screen the launch screen picks for this template. */
	public void onStartClick(View v) {
		String template = Utils.getResourcesString(this, "template");
		// The user counts as logged out when the token is "0000" or no phone is bound. A token
		// that was never stored also reads as "0000".
		boolean loggedOut = "0000".equals(mSettings.getString(Constants.USER_TOKEN, "0000"))
				|| TextUtils.isEmpty(mSettings.getString("BINDPHONENUM", ""));
		Class<?> next = MainMenuIPosActivity.class;
		// With template t11 and no login, PreLoginActivity_t10 opens. t10 and t12 always open the
		// main menu. Any other template without a login opens LoginActivity.
		if ("t11".equals(template) && loggedOut) {
			next = PreLoginActivity_t10.class;
		} else if (!"t10".equals(template) && !"t12".equals(template) && loggedOut) {
			next = LoginActivity.class;
		}
		startActivity(new Intent(this, next));
		// Finishing means going back from the next screen does not return to the guide.
		finish();
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
