/*
 * Fills the t10 home menu grid from "name:drawableName" entries. The count is padded up to whole
 * rows of four, and the padding positions show blank cells. Cells fill their column's width and
 * get a fixed height of 15/16 of a quarter of the screen width.
 */
package com.vallanor.impay.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.laterpay.MyUtils;
import com.vallanor.impay.ui.fqzf.R;

import java.util.List;

/***
 *首页菜单功能Adapter
 *只用于t10模板
 */
public class HomeGridViewAdapter_t10 extends BaseAdapter {
	private Context context;
	private List<String> list;

	public HomeGridViewAdapter_t10(Context context, List<String> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// 补齐为4的整数倍
		return list == null ? 0 : list.size() % 4 == 0 ? list.size() : (list
				.size() / 4 + 1) * 4;
	}

	@Override
	public Object getItem(int position) {
		// Padding positions return null, which getView draws as a blank cell.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = LayoutInflater.from(context).inflate(R.layout.menu_item, null);
		ImageView img = (ImageView) v.findViewById(R.id.imageView1);
		TextView tv = (TextView) v.findViewById(R.id.textView1);

		// Blank cells keep empty text, so their tag is an empty string.
		if (getItem(position) != null) {
			tv.setText(getItem(position).toString().split(":")[0]);
			img.setBackgroundResource(context.getResources().getIdentifier(
					getItem(position).toString().split(":")[1], "drawable",
					context.getPackageName()));
		}

		// Operators run left to right and each division truncates. For example, 1080px at 3px per
		// dp: (1080 - 9) / 4 = 267, then 267 * 15 = 4005, then 4005 / 16 = 250px.
		int w = (MyUtils.getScreenWidth((Activity) context) - MyUtils.Dp2Px(
				context, 1) * 3) / 4 * 15 / 16;

		// Only the height is fixed; the width follows the column.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, w);

		v.setLayoutParams(param);
		v.setTag(tv.getText());
		return v;
	}
}
