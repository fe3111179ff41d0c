/*
 * Backs a list of discovered Bluetooth devices, showing each device's name and identifier in a
 * history_item row. addDevice skips a device when one with the same name and identifier is already
 * listed. A progress bar appears only on the row at clickPos. addDevice and setList do not call
 * notifyDataSetChanged, so the caller must refresh the view after using them. clearList refreshes
 * the view itself.
 */
package com.vallanor.impay.itron.blue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallanor.impay.ui.fqzf.R;
import com.itron.android.bluetooth.DeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class ItronBlueDeviceAdater extends BaseAdapter {

	private ArrayList<DeviceInfo> mList = null;
	private LayoutInflater layoutInflater;
	private Context mContext = null;
	/**
	 * -1 matches no position, so no row shows the progress bar until a caller sets a row index.
	 */
	public int clickPos = -1;

	public ItronBlueDeviceAdater(Context context, ArrayList<DeviceInfo> datas) {
		mContext = context;
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null list becomes a new empty list. A non-null list is used as given, so later changes
		// the caller makes to it show on the next refresh.
		mList = (datas == null ? (new ArrayList<DeviceInfo>()) : datas);
	}

	public void setList(ArrayList<DeviceInfo> list) {
		mList = list;
	}

	public void addDevice(DeviceInfo d) {
		boolean isExisted = false;
		Iterator<DeviceInfo> it = mList.iterator();
		while (it.hasNext()) {
			DeviceInfo dev = it.next();
			// A device counts as a duplicate only when both name and identifier match. The same
			// name with a different identifier is added as a new row.
			if (dev.name.equals(d.name) && dev.identifier.equals(d.identifier)) {
				isExisted = true;
				break;
			}
		}
		if (!isExisted) {
			mList.add(d);
		}
	}

	public void clearList() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public DeviceInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExchargeOrderItemHolder holder;
		if (convertView == null) {
			holder = new ExchargeOrderItemHolder();
			convertView = layoutInflater.inflate(R.layout.history_item, null);
			holder.txtContent = (TextView) convertView.findViewById(R.id.content);
			holder.txtname = (TextView) convertView.findViewById(R.id.name);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.first_letter);
			holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			convertView.setTag(holder);
		} else {
			holder = (ExchargeOrderItemHolder) convertView.getTag();
		}
		DeviceInfo history = mList.get(position);
		// The first_letter header is always hidden for device rows.
		holder.txtTitle.setVisibility(View.GONE);
		holder.txtname.setText(history.name);
		holder.txtContent.setText(history.identifier);

		// Recycled rows always reset the bar, so it never stays visible on a row that is not
		// clickPos.
		if (clickPos == position)
			holder.progressBar1.setVisibility(View.VISIBLE);
		else
			holder.progressBar1.setVisibility(View.INVISIBLE);

		return convertView;
	}

	private static class ExchargeOrderItemHolder {
		private TextView txtname;
		private TextView txtContent;
		private TextView txtTitle;
		private ProgressBar progressBar1;
	}

}
