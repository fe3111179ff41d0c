/*
 * Backs a list view of scanned Bluetooth LE devices (AFBleDevice), holding at most one entry per
 * address and drawing each into a recycled history_item row. Callers add devices with addDevice
 * and must then call notifyDataSetChanged themselves, while clearList and resetClickPos refresh
 * the view on their own. The public clickPos field picks the single row that shows a progress bar.
 */
package com.vallanor.impay.zaldalia.p27;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrebex.anf01.lib.bluetooth4.AFBleDevice;
import com.vallanor.impay.ui.fqzf.R;

import java.util.ArrayList;

public class AnfDeviceAdater extends BaseAdapter {
    private ArrayList<AFBleDevice> mList = null;
    private Context mContext = null;

    private LayoutInflater layoutInflater;

    /**
     * Row index whose progress bar is shown; -1 matches no position, so every bar stays hidden.
     */
    public int clickPos = -1;

    public AnfDeviceAdater(Context mContext, ArrayList<AFBleDevice> mList) {
        this.mContext = mContext;
        layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mList = mList == null ? new ArrayList<AFBleDevice>() : mList;
    }

    public void resetClickPos() {
        this.clickPos = -1;
        notifyDataSetChanged();
    }

    /**
     * Replaces the backing list as given, without refreshing the view.
     */
    public void setList(ArrayList<AFBleDevice> mList) {
        this.mList = mList;
    }

    /**
     * Returns the backing list itself, so edits made through it change what the adapter shows.
     */
    public ArrayList<AFBleDevice> getDeviceList() {
        return mList;
    }

    /**
     * Linear scan by address: a second scan result with an address already held is dropped. The
     * view is not notified here.
     */
    public void addDevice(AFBleDevice d) {
        boolean isExisted = false;
        for (AFBleDevice dev : mList) {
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
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public AFBleDevice getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever items are added or cleared.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Holder holder = null;
        // A null view means nothing to recycle: inflate a row and cache its child views in a
        // Holder tag so later calls skip findViewById.
        if (view == null) {
            holder = new Holder();
            view = layoutInflater.inflate(R.layout.history_item, null);
            holder.txtContent = (TextView) view.findViewById(R.id.content);
            holder.txtname = (TextView) view.findViewById(R.id.name);
            holder.txtTitle = (TextView) view.findViewById(R.id.first_letter);
            holder.progressBar1 = (ProgressBar) view
                    .findViewById(R.id.progressBar1);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        AFBleDevice dev = mList.get(position);
        holder.txtTitle.setVisibility(View.GONE);
        // A null, empty or "None" name, or any exception while reading it, falls back to the fixed
        // unknown-device label.
        try {
            if (dev.getDeviceName() != null
                    && !dev.getDeviceName().equals("")
                    && !dev.getDeviceName().equals("None"))
                holder.txtname.setText(dev.getDeviceName());
            else
                holder.txtname.setText("未知设备");
        } catch (Exception x) {
            holder.txtname.setText("未知设备");
        }
        holder.txtContent.setText(dev.getAddress());
        if (clickPos == position) {
            holder.progressBar1.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the bar's space, so a row's layout does not shift
            // when it is selected.
            holder.progressBar1.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private static class Holder {
        private TextView txtname;
        private TextView txtContent;
        private TextView txtTitle;
        private ProgressBar progressBar1;
    }

}
