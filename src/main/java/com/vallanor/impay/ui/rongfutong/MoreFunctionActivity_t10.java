/*
 * Shows a grid of extra functions taken from the string-array resource named page_t10_2, skipping
 * its first 11 entries, and routes a tap back to the home screen. initViews builds the list
 * through getData1 and hands it to HomeGridViewAdapter_t10. A tap plays the scale1 animation on
 * the tapped cell. Only when that animation ends is the already running HomeIPosActivity looked up
 * through AppManager and told to move to the view named by the cell's tag.
 */
package com.vallanor.impay.ui.rongfutong;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vallanor.impay.adapter.HomeGridViewAdapter_t10;
import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.List;

public class MoreFunctionActivity_t10 extends BaseActivity {
	public final static int RESULT_CODE_1 = 324;
	public final static int REQUEST_CODE_1 = 325;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morefunction_t10);
		initTitle();
		initViews();
	}

	public void initTitle() {
		initTitle("更多功能");
		findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The info button on the shared title bar is hidden here, leaving back, which finishes the
		// screen, as the only title action.
		findViewById(R.id.btn_info).setVisibility(View.GONE);
	}

	public void initViews() {
		GridView gridView = (GridView) findViewById(R.id.funGridView);
		// The array is found by name at run time rather than through R, so this string must match
		// the resource name exactly.
		List<String> list = getData1(getResources().getIdentifier("page_t10_2",
				"array", getPackageName()));
		HomeGridViewAdapter_t10 adapter = new HomeGridViewAdapter_t10(this,
				list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cell's tag string is the target handed on to moveToView, so every cell the
				// adapter builds needs a tag or toString throws here.
				MoreFunctionActivity_t10.this.setAnimation1_t10(parent, view,
						view.getTag().toString());
			}
		});
	}

	private void setAnimation1_t10(AdapterView<?> adapterView, View view,
			final String str) {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.scale1);
		adapterView.postInvalidate();
		view.startAnimation(shake);
		shake.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				HomeIPosActivity homeActivity = (HomeIPosActivity) AppManager.getAppManager()
						.getActivity(HomeIPosActivity.class);
				// If AppManager holds no home activity, the tap only animates and nothing else
				// happens.
				if (homeActivity != null) {
					homeActivity.moveToView(str);
				}
			}
		});
	}

	private List<String> getData1(int arrays_id) {
		List<String> list = new ArrayList<String>();
		String[] page = getResources().getStringArray(arrays_id);
		// Starts at index 11, so a 15-entry array yields entries 11 to 14 (four items), and an
		// array of 11 or fewer entries yields an empty grid.
		for (int i = 11; i < page.length; i++) {
			list.add(page[i]);
		}
		return list;
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
