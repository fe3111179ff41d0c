/*
 * Adapts a list of maps into rows of the liuliang_category_item layout, filling the name and money
 * texts from each map's "name" and "money" values.
 */
package com.vallanor.impay.liuliang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallanor.impay.ui.fqzf.R;

import java.util.List;
import java.util.Map;

/**
 * 流量充值类型列表：one row per entry with its name and money (yuan).
 */
public class LiuLiangCategoryAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * The list is not final because setCategoryList swaps it; the caller must then call
	 * notifyDataSetChanged for the list to redraw.
	 */
	private List<Map<String, Object>> categoryList;

	public LiuLiangCategoryAdapter(Context context, List<Map<String, Object>> categoryList) {
		this.inflater = LayoutInflater.from(context);
		this.categoryList = categoryList;
	}

	public void setCategoryList(List<Map<String, Object>> categoryList) {
		this.categoryList = categoryList;
	}

	@Override
	public int getCount() {
		// A null list gives no rows, so the adapter can be set before the data arrives.
		return categoryList == null ? 0 : categoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when the list offers one.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.liuliang_category_item, parent, false);
		}
		// Values go through string conversion, so a missing key shows "null". A money value of 20
		// shows as "20元".
		Map<String, Object> item = categoryList.get(position);
		((TextView) convertView.findViewById(R.id.nameTv)).setText(String.valueOf(item.get("name")));
		((TextView) convertView.findViewById(R.id.moneyTv)).setText(item.get("money") + "元");
		return convertView;
	}
}
