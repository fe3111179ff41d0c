/*
 * Shows a fixed two-city picker as a list under a gradient-shaded title. onCreate fills dataList,
 * and initDetailListView turns each name into a one-entry map under "key" for a SimpleAdapter. A
 * tap on the first row opens PublicUtilityPayActivity, while the second row does nothing.
 * onDestroy empties and drops both lists, and onResume records this activity in BaseActivity's
 * shared static context.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicUtilityCityActivity extends ListActivity {
	private ArrayList<String> dataList = null;
	private Intent intent;
	private SimpleAdapter listItemAdapter; // 城市列表的适配器
	private List<Map<String, Object>> detailMapList = new ArrayList<Map<String, Object>>(); // 城市列表的数据缓存
	private ListView listView;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_city);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.title_choose_city);
		// The title text is painted with a vertical gradient from white at the top to light gray
		// at 20 pixels, and the end colours are stretched beyond that span.
		final Shader shader = new LinearGradient(0, 0, 0, 20, Color.WHITE, Color.LTGRAY,
				Shader.TileMode.CLAMP);
		tv_title.getPaint().setShader(shader);

		listView = getListView();
		dataList = new ArrayList<String>();
		dataList.add("上海");
		dataList.add("沈阳");
		initDetailListView();
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Only position 0, the first city added, leads anywhere; taps on the other row are
				// ignored.
				if (arg2 == 0) {
					Intent i = new Intent(PublicUtilityCityActivity.this,
							PublicUtilityPayActivity.class);
					startActivity(i);
				}
			}

		});

	}

	protected void onDestroy() {
		if (dataList != null && !dataList.isEmpty()) {
			dataList.clear();
		}
		dataList = null;
		if (detailMapList != null && !detailMapList.isEmpty()) {
			detailMapList.clear();
		}
		detailMapList = null;
		super.onDestroy();
	}

	private void initDetailListView() {
		// The cache is cleared first, so calling this again rebuilds the rows instead of adding to
		// them. With an empty dataList, the list view is hidden and gets no adapter.
		if (detailMapList != null) {
			detailMapList.clear();
		}
		for (int i = 0; i < dataList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("key", dataList.get(i));
			detailMapList.add(map);
		}
		if (detailMapList == null || detailMapList.size() == 0) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
			listItemAdapter = new SimpleAdapter(this, detailMapList, R.layout.list_items_cities,
					new String[] { "key" }, new int[] { R.id.tv_city, R.id.hotel_detail_content });// 创建适配器，里面包含着城市列表数据
			listView.setAdapter(listItemAdapter);// 将列表与适配器相绑定
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time this screen comes to the front, it becomes the activity held in BaseActivity's
		// static field, which is shared with other screens.
		BaseActivity.acticityContext = this;
	}

}
