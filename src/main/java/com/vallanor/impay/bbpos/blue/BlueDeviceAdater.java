/*
 * Backs an Android list of Bluetooth devices, each row showing the device name, or a placeholder
 * when the name is missing, blank, "None" or unreadable, and its address. Callers fill the list
 * through addDevice, which skips addresses already present. Setting clickPos marks one row as
 * busy, and only that row shows a progress bar until resetClickPos clears it.
 */
package com.vallanor.impay.bbpos.blue;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallanor.impay.ui.fqzf.R;

import java.util.ArrayList;

public class BlueDeviceAdater extends BaseAdapter {

    /**
     * A null list given to the constructor becomes an empty list, so the adapter starts with zero
     * rows instead of failing on getCount.
     */
    private ArrayList<BluetoothDevice> mList = null;
    private Context mContext = null;
    private LayoutInflater layoutInflater;

    /**
     * Index of the row whose progress bar is visible; -1 matches no row because getView positions
     * start at 0.
     */
    public int clickPos = -1;

    public BlueDeviceAdater(Context mContext, ArrayList<BluetoothDevice> datas) {
        this.mContext = mContext;
        layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = null == datas ? new ArrayList<BluetoothDevice>() : datas;
    }

    public void resetClickPos() {
        clickPos = -1;
        this.notifyDataSetChanged();
    }

    public void setList(ArrayList<BluetoothDevice> buildDevInfoList) {
        // The list is replaced without calling notifyDataSetChanged, so the caller must refresh
        // the view for the new rows to appear.
        this.mList = buildDevInfoList;
    }

    public ArrayList<BluetoothDevice> getDeviceList() {
        return mList;
    }

    public void addDevice(BluetoothDevice d) {
        // Deduplicates by address with a linear scan, so a device reported twice during a scan is
        // listed once; the view is not refreshed here.
        boolean isExisted = false;
        for (BluetoothDevice dev : mList) {
            if (dev.getAddress().equals(d.getAddress())) {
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
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BluetoothDevice getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A row is inflated only when there is no recycled view; the Holder stored as the tag
        // saves the four findViewById lookups when a view is reused.
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.history_item, null);
            holder.txtContent = (TextView) convertView.findViewById(R.id.content);
            holder.txtname = (TextView) convertView.findViewById(R.id.name);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.first_letter);
            holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        BluetoothDevice dev = mList.get(position);

        holder.txtTitle.setVisibility(View.GONE);
        // Any exception thrown while reading the name gives the same placeholder text as a missing
        // name.
        try {
            if (dev.getName() == null || dev.getName().equals("") || dev.getName().equals("None")) {
                holder.txtname.setText("未知设备");
            } else {
                holder.txtname.setText(dev.getName());
            }
        } catch (Exception e) {
            holder.txtname.setText("未知设备");
        }

        holder.txtContent.setText(dev.getAddress());

        // INVISIBLE rather than GONE keeps the spinner's space in the row, so rows keep the same
        // layout whether or not it shows.
        if (clickPos == position) {
            holder.progressBar1.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar1.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


    private static class Holder {
        private ProgressBar progressBar1;
        private TextView txtTitle;
        private TextView txtContent;
        private TextView txtname;
    }

}
