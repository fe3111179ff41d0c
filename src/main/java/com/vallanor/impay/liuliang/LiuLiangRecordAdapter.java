/*
 * Adapts a list of order maps into rows of the liuliang_record_item layout. Each row shows the
 * map's product_name, product_money, to_mobile, order_date with order_time, and status values as
 * they stand.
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
 * 流量充值记录：one row per record with its product, money, phone, date and time, and status.
 */
public class LiuLiangRecordAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * setRecordList swaps this list; the caller calls notifyDataSetChanged afterwards for the rows
	 * to change.
	 */
	private List<Map<String, Object>> recordList;

	public LiuLiangRecordAdapter(Context context, List<Map<String, Object>> recordList) {
		this.inflater = LayoutInflater.from(context);
		this.recordList = recordList;
	}

	public void setRecordList(List<Map<String, Object>> recordList) {
		this.recordList = recordList;
	}

	@Override
	public int getCount() {
		// There are no rows while no list is set.
		return recordList == null ? 0 : recordList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled one is given. A reused row has all five
			// texts overwritten below, so nothing from its old record stays.
			convertView = inflater.inflate(R.layout.liuliang_record_item, parent, false);
		}
		// Missing keys show as "null". The date and time are joined with one space, and the status
		// is shown raw, not turned into words.
		Map<String, Object> item = recordList.get(position);
		((TextView) convertView.findViewById(R.id.nameTv)).setText(String.valueOf(item.get("product_name")));
		((TextView) convertView.findViewById(R.id.moneyTv)).setText(item.get("product_money") + "元");
		((TextView) convertView.findViewById(R.id.phoneTv)).setText(String.valueOf(item.get("to_mobile")));
		((TextView) convertView.findViewById(R.id.timeTv)).setText(item.get("order_date") + " " + item.get("order_time"));
		((TextView) convertView.findViewById(R.id.statusTv)).setText(String.valueOf(item.get("status")));
		return convertView;
	}
}
