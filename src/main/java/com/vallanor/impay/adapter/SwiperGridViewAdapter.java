/*
 * Shows reader model names in a grid, one cell per list entry in list order; checkedPos marks the
 * one highlighted cell, and its start value of -1 highlights none.
 */
package com.vallanor.impay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallanor.impay.ui.fqzf.R;

import java.util.List;

/**
 * 刷卡器类型宫格：每格显示一个型号，型号名同时作为格子的 tag；选中的格子高亮
 */
public class SwiperGridViewAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> names;
	private int checkedPos = -1;

	public SwiperGridViewAdapter(Context context, List<String> names) {
		this.context = context;
		this.names = names;
	}

	/**
	 * Only stores the position; the grid shows the new highlight once it redraws, e.g. after
	 * notifyDataSetChanged. A position outside the list highlights nothing.
	 */
	public void setCheckedPos(int pos) {
		checkedPos = pos;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.swiper_grid_item, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_swiper_name);
		tvName.setText(names.get(position));
		// Both colours are set on every call because cells are recycled, so a cell that was
		// checked must be turned back to grey.
		convertView.setBackgroundColor(position == checkedPos ? Color.parseColor("#FFD8A8") : Color.parseColor("#F2F2F2"));
		// The tag carries the model name so a click handler can read it straight from the clicked
		// cell.
		convertView.setTag(names.get(position));
		return convertView;
	}
}
