/*
 * Shows the user's paged top-up history in an XListView with pull-to-load-more only. getData sends
 * "FPDetail" for the current page, and handleResult appends the parsed rows and then sets
 * totalDataCount. Integer.MAX_VALUE means more pages may follow, and a real row count means the
 * end was reached; getData checks this before loading more. page counts from 1 locally but is sent
 * as page - 1, and it only advances after a reply that reports pages still left.
 */
package com.vallanor.impay.liuliang;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.view.xlistview.XListView;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiuLiangRecordActivity extends BaseActivity {

	private XListView listView;

	private LiuLiangRecordAdapter adapter;

	private List<Map<String, Object>> recordList;

	private int page = 1;
	/**
	 * Reset to 0 on refresh, so a load-more before the first reply returns early because 0 rows is
	 * not fewer than 0.
	 */
	private int totalDataCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liuliang_record);
		initTitle("充值记录");
		//初始化网络层
		initNetwork();
		initNotice(Constants.INTRO_CODE_LIULIANG);
		initViews();
	}

	/**
	 * 初始化View
	 */
	public void initViews() {

		recordList = new ArrayList<Map<String, Object>>();

		listView = (XListView) findViewById(R.id.listView);
		adapter = new LiuLiangRecordAdapter(LiuLiangRecordActivity.this,
				recordList);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		// Pull-to-refresh is disabled, but onRefresh stays wired so that startPullRefresh in
		// initViews can do the first load.
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getData(true);
			}

			@Override
			public void onLoadMore() {
				getData(false);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		listView.startPullRefresh();
	}

	public void getData(boolean isRefresh) {

		// A refresh starts over from page 1 and clears the list object the adapter holds.
		if (isRefresh) {
			page = 1;
			totalDataCount = 0;

			recordList.clear();
			adapter.setRecordList(recordList);
			adapter.notifyDataSetChanged();
		} else {
			// For example, after a last page leaves 25 rows, 25 >= 25 means no request is sent;
			// while the count is Integer.MAX_VALUE, this check never stops a load.
			if (adapter.getCount() >= totalDataCount) {
				listView.notifyFootViewTextChange();
				return;
			}
		}

		payInfo.setDoAction("FPDetail");
		// 添加其他请求参数
		AddHashMap("page", page - 1 + "");
		// The bound phone number from mSettings, or an empty string when nothing is stored,
		// selects whose records are returned.
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		startAction(getResources().getString(R.string.msg_wait_to_query), false);

	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if (payInfo.getDoAction().equals("FPDetail")) {

			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

			int totalPage = 1;

			try {
				String jsonStr = mEXMLData.getJSONData();
				// The reply must contain resultBean with a "list" array and an integer
				// "totalPage"; if either is missing, the catch block runs.
				JSONArray temList = new JSONObject(jsonStr).getJSONObject(
						"resultBean").getJSONArray("list");

				totalPage = new JSONObject(jsonStr).getJSONObject("resultBean")
						.getInt("totalPage");

				for (int i = 0; i < temList.length(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("status", temList.getJSONObject(i)
							.getString("status"));
					map.put("product_name", temList.getJSONObject(i)
							.getString("product_name"));
					map.put("product_money", temList.getJSONObject(i)
							.getString("product_money"));
					map.put("to_mobile", temList.getJSONObject(i).getString(
							"to_mobile"));
					map.put("order_date", temList.getJSONObject(i).getString(
							"order_date"));
					map.put("order_time", temList.getJSONObject(i).getString(
							"order_time"));

					list.add(map);
				}

			} catch (JSONException e) {
				System.out.println(e);
				Toast.makeText(this, "查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
				// page is not advanced and the count is set to Integer.MAX_VALUE, so the next
				// load-more retries the same page.
				totalDataCount = Integer.MAX_VALUE;
				listView.setTotalDataCount(totalDataCount);
				listView.notifyFootViewTextChange();
				return;
			}

			// recordList is created in initViews, so new rows are normally appended to the list
			// the adapter already holds.
			if (recordList == null) {
				recordList = list;
			} else {
				recordList.addAll(list);
			}

			// An empty page marks the end: the count becomes the number of rows held, and further
			// load-more calls stop in getData.
			if (list == null || list.size() == 0) {
				totalDataCount = recordList.size();
			} else {
				// For example, with totalPage 3 and page 1, the count becomes Integer.MAX_VALUE
				// and page becomes 2; the reply for page 3 finds 3 <= 3 and stops paging.
				if (totalPage <= page) {
					totalDataCount = recordList.size();
				} else {
					totalDataCount = Integer.MAX_VALUE;
					page++;
				}
			}

			adapter.setRecordList(recordList);
			adapter.notifyDataSetChanged();

			// The footer text is derived from totalDataCount, so it must be set before
			// notifyFootViewTextChange.
			listView.setTotalDataCount(totalDataCount);
			listView.notifyFootViewTextChange();

		}

	}

}
