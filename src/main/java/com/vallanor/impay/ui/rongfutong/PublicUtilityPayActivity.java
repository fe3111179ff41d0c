/*
 * Loads the fee items by sending GetPublicUtilityItems as soon as the screen opens, with no
 * parameters added. Gson turns the JSON array in the reply into PublicFeeItemDetailbean objects.
 * Their city, item name and company become the rows of a plain text list. Tapping a row passes the
 * matching bean as "detailbean" to PublicUtilityPayInfoActivity.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PublicFeeItemDetailbean;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 公共事业缴费项目列表：选一个收费单位后填写账单
 */
public class PublicUtilityPayActivity extends BaseActivity {

	private ListView lvItems;
	private ArrayList<PublicFeeItemDetailbean> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_utility_items);
		initTitle(R.string.title_pay_bill);
		clickPreButton();
		initNetwork();
		lvItems = (ListView) findViewById(R.id.lv_items);
		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PublicUtilityPayActivity.this, PublicUtilityPayInfoActivity.class);
				// Rows are built from items in the same order, so position indexes the same bean.
				// No row exists before the reply sets the adapter, so items is filled by the time
				// a row can be tapped.
				intent.putExtra("detailbean", items.get(position));
				startActivity(intent);
			}
		});
		payInfo.setDoAction("GetPublicUtilityItems");
		startAction(getResources().getString(R.string.msg_wait_to_load), false);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// The data is a JSON array of the items.
		items = new Gson().fromJson(xmlData.getJSONData(), new TypeToken<ArrayList<PublicFeeItemDetailbean>>() {
		}.getType());
		ArrayList<String> names = new ArrayList<String>();
		for (PublicFeeItemDetailbean item : items) {
			names.add(item.getCity() + " " + item.getItemName() + " " + item.getCorporation());
		}
		lvItems.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
