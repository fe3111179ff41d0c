/*
 * Fills a grid from "name:drawableName" entries, padding the count to an even number. A trailing
 * odd entry therefore gets an empty partner cell, which shows no label or icon and has an empty
 * tag.
 */
package com.vallanor.impay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.ui.fqzf.R;

public class PersonGridViewAdapter extends BaseAdapter {
	private Context context;
	private String[] strs;

	public PersonGridViewAdapter(Context context, String[] strs) {
		super();
		this.context = context;
		this.strs = strs;
	}

	@Override
	public int getCount() {
		// 补齐为2的整数倍
		return strs.length % 2 == 0 ? strs.length : (strs.length / 2 + 1) * 2;
	}

	@Override
	public Object getItem(int position) {
		// The padding position past the array returns null instead of indexing out of range.
		return position < strs.length ? strs[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = LayoutInflater.from(context).inflate(
				R.layout.item_personal_grid, null);
		ImageView img = (ImageView) v.findViewById(R.id.iv_icon);
		TextView tv = (TextView) v.findViewById(R.id.tv_content);

		// A real entry must contain a colon, or index [1] throws ArrayIndexOutOfBoundsException.
		if (getItem(position) != null) {
			tv.setText(getItem(position).toString().split(":")[0]);
			img.setBackgroundResource(context.getResources().getIdentifier(
					getItem(position).toString().split(":")[1], "drawable",
					context.getPackageName()));
		}
		// The tag holds the label text, which is empty for the padding cell.
		v.setTag(tv.getText());
		return v;
	}
}
