/*
 * Shows a paged grid menu of eight travel-booking icons and opens the matching booking screen when
 * one is tapped. initBitmap looks up drawables by name and builds two SimpleAdapters, and
 * MyPagerAdapter inflates one GridView per page, giving page 0 the first adapter. onPageSelected
 * records the current page so gridListener can turn a page and cell into an overall index that
 * picks the target activity. Tapping the phone row, its text or its icon asks for confirmation
 * before placing a call.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.flight.FlightQueryActivity;
import com.vallanor.impay.highend.HighendTouristListActivity;
import com.vallanor.impay.hotel.HotelSearchActivity;
import com.vallanor.impay.tourism.CarRentalQueryActivity;
import com.vallanor.impay.tourism.CommonSrvQueryActivity;
import com.vallanor.impay.ui.fqzf.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SecondMenuActivity extends Activity implements ViewPager.OnPageChangeListener{
	private ViewPager menuPager;
	private MyPagerAdapter menuAdapter;

	private LinearLayout layoutBottom;
	private RelativeLayout layoutTel;
	private TextView tvTel;
	private ImageView imgTel;

	private ArrayList<String> lstDate = new ArrayList<String>();
	/**
	 * Eight icons with nine cells per page. The values are floats so the page-count division is
	 * not truncated: 8/9 is about 0.89, which rounds up to one page.
	 */
	private static final float TOTAL_SIZE = 8f;
	private static final float PAGE_SIZE = 9f;
	private int PageCount = 0;
	private int PageCurrent = 0;
	/**
	 * Overall menu index, computed as page times PAGE_SIZE plus the cell position.
	 */
	private int gridID = -1;

	SimpleAdapter adapter1;
	SimpleAdapter adapter2;

	ArrayList<HashMap<String, Object>> bmpMap1 = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> bmpMap2 = new ArrayList<HashMap<String, Object>>();

	private ViewOnClickListener listener_v = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second_menu);
		// Publishes this activity through the shared BaseActivity static. onResume sets it again
		// each time the activity returns to the foreground.
		BaseActivity.acticityContext = this;
		listener_v = new ViewOnClickListener();
		PageCount = (int) Math.ceil(TOTAL_SIZE / PAGE_SIZE);// PageCount = 1

		initBitmap();

		menuPager = (ViewPager) findViewById(R.id.src);
		menuAdapter = new MyPagerAdapter();

		menuPager.setAdapter(menuAdapter);
		menuPager.setOnPageChangeListener(this);

		layoutBottom = (LinearLayout) findViewById(R.id.layout_src_bottom);
		layoutTel = (RelativeLayout) findViewById(R.id.rl_tel);
		tvTel = (TextView) findViewById(R.id.tv_call);
		imgTel = (ImageView) findViewById(R.id.iv_call);
		layoutTel.setOnClickListener(listener_v);
		tvTel.setOnClickListener(listener_v);
		imgTel.setOnClickListener(listener_v);
	}

	@Override
	protected void onPause() {
		System.gc();// 当系统调用onPause的时候，调用系统垃圾回收机制
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		listener_v = null;
		// Clears the icon lists and drops the pager and adapter references before the superclass
		// teardown.
		bmpMap1.clear();
		bmpMap2.clear();

		menuPager.removeAllViews();
		menuPager = null;
		adapter1 = null;
		adapter2 = null;

		// 释放引用后调用垃圾回收
		System.gc();
		super.onDestroy();
	}

	private void initBitmap() {
		for (int i = 0; i < TOTAL_SIZE; i++) {
			// For i = 0 the name is icon_tourism_1. getIdentifier returns 0 when no drawable has
			// that name.
			lstDate.add("icon_tourism_" + Integer.toString(i + 1));
			int id = getResources().getIdentifier(lstDate.get(i), "drawable",
					getPackageName());
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", id);
			// The comparison is against the float page size. Since i only runs from 0 to 7, every
			// entry goes to bmpMap1 and bmpMap2 stays empty.
			if (i < PAGE_SIZE)
				bmpMap1.add(map);
			else
				bmpMap2.add(map);
		}

		// Each map's "itemImage" value, a drawable resource id, is bound to imageView1 in every
		// menu_item cell.
		adapter1 = new SimpleAdapter(this, bmpMap1, R.layout.menu_item,
				new String[] { "itemImage" }, new int[] { R.id.imageView1 });
		adapter2 = new SimpleAdapter(this, bmpMap2, R.layout.menu_item,
				new String[] { "itemImage" }, new int[] { R.id.imageView1 });
	}

	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * Removes the page view that instantiateItem added and returned.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View containe) {
		}

		@Override
		public int getCount() {
			// With the current constants this is 1, so only page 0 and adapter1 are ever shown.
			return PageCount;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A fresh page is inflated for each position. The returned view is also the key object
			// that isViewFromObject compares against.
			View view = getLayoutInflater().inflate(R.layout.menu_page, null);
			GridView gridView = (GridView) view.findViewById(R.id.gridView1);
			gridView.setNumColumns(3);
			gridView.setHorizontalSpacing(10);
			gridView.setVerticalSpacing(35);
			gridView.setSelector(R.color.TRANSPRENT);
			if (position == 0) {
				gridView.setAdapter(adapter1);
			} else {
				gridView.setAdapter(adapter2);
			}
			gridView.setOnItemClickListener(gridListener);
			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable p, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float valueOffset, int valuePixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Read by gridListener to turn a cell position into an overall index.
		PageCurrent = position;
	}

	public AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			// For example, page 0 and cell 3 give index 3, which opens car rental. Cell 0 on a
			// second page would give index 9.
			gridID = PageCurrent * (int) PAGE_SIZE + position;
			Intent it;
			// Extras are filled only for targets that need a business type. CommonSrvQueryActivity
			// is reused for golf, yacht, business flight and helicopter, told apart by
			// KEY_BUSINESS_TYPE.
			Bundle bundle = new Bundle();
			// Indexes 0 to 7 each open one screen. Any other index starts nothing, but the menu
			// still closes below.
			if (gridID == 0) {
				// 单机票
				it = new Intent(SecondMenuActivity.this,
						FlightQueryActivity.class);
				startActivity(it);
			} else if (gridID == 1) {
				// 酒店预订单
				it = new Intent(SecondMenuActivity.this,
						HotelSearchActivity.class);
				startActivity(it);
			} else if (gridID == 2) {
				// 高尔夫球场预订单
				it = new Intent(SecondMenuActivity.this,
						CommonSrvQueryActivity.class);
				bundle.putString(Constants.KEY_BUSINESS_TYPE, Constants.TYPE_GLOF);
				it.putExtras(bundle);
				startActivity(it);
			} else if (gridID == 3) {
				// 租车预订单
				it = new Intent(SecondMenuActivity.this,
						CarRentalQueryActivity.class);
				bundle.putString(Constants.KEY_BUSINESS_TYPE, Constants.TYPE_CAR_HIRE);
				it.putExtras(bundle);
				startActivity(it);
			} else if (gridID == 4) {
				// 游艇预订单
				it = new Intent(SecondMenuActivity.this,
						CommonSrvQueryActivity.class);
				bundle.putString(Constants.KEY_BUSINESS_TYPE, Constants.TYPE_YACHT);
				it.putExtras(bundle);
				startActivity(it);
			} else if (gridID == 5) {
				// 商务专机预订单
				it = new Intent(SecondMenuActivity.this,
						CommonSrvQueryActivity.class);
				bundle.putString(Constants.KEY_BUSINESS_TYPE, Constants.TYPE_BUSINESS_FLIGHT);
				it.putExtras(bundle);
				startActivity(it);
			} else if (gridID == 6) {
				// 直升机预订单
				it = new Intent(SecondMenuActivity.this,
						CommonSrvQueryActivity.class);
				bundle.putString(Constants.KEY_BUSINESS_TYPE, Constants.TYPE_HELICOPTER);
				it.putExtras(bundle);
				startActivity(it);
			} else if (gridID == 7) {
				// 高端旅游预订单
				it = new Intent(SecondMenuActivity.this,
						HighendTouristListActivity.class);
				startActivity(it);
			}
			// 点击后关闭本界面
			finish();
		}
	};

	class ViewOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// The cancel button has a null listener, so it only dismisses the dialog. ACTION_CALL
			// places the call directly instead of opening the dialer, and it requires the
			// CALL_PHONE permission.
			new AlertDialog.Builder(SecondMenuActivity.this)
					.setTitle(R.string.app_name).setIcon(R.drawable.icon)
					.setMessage(R.string.hint_call_service_phone)
					.setNegativeButton(R.string.button_cancel, null)
					.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent intent = new Intent(
											Intent.ACTION_CALL,
											Uri.parse("tel:4000000000"));
									startActivity(intent);
								}
							}).show();
		}
	}

	@Override
	protected void onResume() {
		// Keeps the shared context pointing at this activity whenever it comes back to the
		// foreground.
		BaseActivity.acticityContext = this;
		super.onResume();
	}
}
