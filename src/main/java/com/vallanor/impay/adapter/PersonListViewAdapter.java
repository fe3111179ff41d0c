/*
 * Builds the rows of the personal list from "name:drawableName" entries, each with an icon and a
 * label. For the row labelled with the real-name authentication entry, setAuthState reads a stored
 * flag from the SETTINGINFOS preferences. It then writes the matching status text and colour into
 * that row's remark view; other rows leave the remark untouched.
 */
package com.vallanor.impay.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.ui.fqzf.R;

/**
 * 我的listview
 */
public class PersonListViewAdapter extends BaseAdapter {
	private Context context;
	private String[] strs;

	public PersonListViewAdapter(Context context, String[] strs) {
		super();
		this.context = context;
		this.strs = strs;
	}

	@Override
	public int getCount() {
		// No padding here; a null array throws.
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = LayoutInflater.from(context).inflate(
				R.layout.item_personal_list, null);
		ImageView img = (ImageView) v.findViewById(R.id.iv_icon);
		TextView tv = (TextView) v.findViewById(R.id.tv_content);
		TextView tv_remark1 = (TextView) v.findViewById(R.id.tv_remark1);

		// This is null only if the array itself holds a null element.
		if (getItem(position) != null) {
			String vs = getItem(position).toString().split(":")[0];

			// Only this exact label triggers the status lookup, so renaming the entry drops the
			// status text.
			if ("实名认证".equals(vs)) {
				setAuthState(tv_remark1);
			}
			tv.setText(vs);
			// The icon is set as the image content, not the background as in the grid adapters.
			img.setImageResource(context.getResources().getIdentifier(
					getItem(position).toString().split(":")[1], "drawable",
					context.getPackageName()));
		}
		v.setTag(tv.getText());
		return v;
	}

	/**
	 * 显示认证状态
	 * 
	 * @param tv_auth_status
	 */
	public void setAuthState(TextView tv_auth_status) {
		SharedPreferences mSettings = context.getSharedPreferences("SETTINGINFOS",
				Context.MODE_PRIVATE);
		// The flag is stored as a string. A missing key gives 0, and a non-numeric value throws
		// NumberFormatException.
		int status = Integer.parseInt(mSettings.getString("authFlag", "0"));
		// Set first, so 0 or any value outside 1 to 4 keeps this text and the layout's colour.
		tv_auth_status.setText("未认证");
		if (status == 1) {
			tv_auth_status.setText("未实名认证");
		} else if (status == 2) {
			tv_auth_status.setText("实名审核中");
			tv_auth_status.setTextColor(Color.parseColor("#11c11e"));
		} else if (status == 3) {
			tv_auth_status.setText("实名审核通过");
			tv_auth_status.setTextColor(Color.parseColor("#00baff"));
		} else if (status == 4) {
			// The reason is read twice with the same default. A stored empty string falls back to
			// plain failure text, while a missing key shows the prefix plus the default.
			if (!mSettings.getString("reMark", "认证失败").equals("")) {
				tv_auth_status.setText("失败原因:"
						+ mSettings.getString("reMark", "认证失败"));
			} else {
				tv_auth_status.setText("认证失败");
			}
			// Opaque red in ARGB form.
			tv_auth_status.setTextColor(0xffff0000);
		}
	}
}
