/*
 * Feeds a GridView of keypad keys: each string in the array becomes one centred TextView cell, in
 * array order, and a cell's item and id are its key text and its index.
 */
package com.vallanor.impay.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/***
 * 超级收款数字键盘Adapter，每个键一个格子
 */
public class SuperCollectionGridViewAdapter extends BaseAdapter {
	private Context context;
	private String[] keys;

	public SuperCollectionGridViewAdapter(Context context, String[] keys) {
		this.context = context;
		this.keys = keys;
	}

	@Override
	public int getCount() {
		return keys.length;
	}

	@Override
	public Object getItem(int position) {
		return keys[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is used as it is, which assumes the grid only hands back TextViews this
		// adapter built. Every style below is set again on each call, so no old state carries
		// over.
		TextView key = convertView == null ? new TextView(context) : (TextView) convertView;
		float density = context.getResources().getDisplayMetrics().density;
		// The row height is 56 density-independent pixels turned into pixels, e.g. 56 × 2.0 = 112
		// px on a density-2 screen. The width fills the column.
		key.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (56 * density)));
		key.setGravity(Gravity.CENTER);
		key.setTextSize(24);
		key.setTextColor(0xff333333);
		key.setBackgroundColor(0xffffffff);
		key.setText(keys[position]);
		return key;
	}
}
