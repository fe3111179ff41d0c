/*
 * List adapter that shows the names of Bluetooth devices for one terminal model. Which class the
 * list elements must have depends on the BLUE_DEV_TYPES value given at construction. getView casts
 * each element to the class that matches mType and reads its name from it. The possible classes
 * are BlueToothHelper.BluetoothDeviceContext, the platform BluetoothDevice,
 * BluetoothIBridgeDevice, AFBleDevice and DcBleDevice. addDev and setList change the list without
 * refreshing the view, while clearList and resetClickPos refresh it themselves.
 */
package com.vallanor.impay.ui.rongfutong;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrebex.anf01.lib.bluetooth4.AFBleDevice;
import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.vallanor.impay.newland.yinjia.def.BlueToothHelper;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.SelfCheckSwiperActivity.BLUE_DEV_TYPES;
import com.jhl.bluetooth.ibridge.BluetoothIBridgeDevice;

import java.util.ArrayList;
import java.util.List;

public class BlueConnectDeviceAdater extends BaseAdapter {
    private List<Object> mList = null;
    private Context mContext = null;
    /**
     * Public selection index, where -1 means no row is selected. In this class it is only ever
     * reset to -1.
     */
    public int clickPos = -1;
    /**
     * This value decides which cast getView applies to every element, so all elements must be of
     * the class that matches it.
     */
    private BLUE_DEV_TYPES mType;
    private LayoutInflater layoutInflater;

    public BlueConnectDeviceAdater(Context context, BLUE_DEV_TYPES type, ArrayList<Object> datas) {
        this.mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null argument becomes an empty list so that getCount can run. Otherwise the adapter
        // keeps the caller's own list object, not a copy.
        this.mList = datas == null ? new ArrayList<Object>() : datas;
        this.mType = type;
    }

    public void resetClickPos() {
        clickPos = -1;
        notifyDataSetChanged();
    }

    public void setList(List<Object> list) {
        // The list must not be null, because getCount calls size on it. Unlike clearList, this
        // does not call notifyDataSetChanged.
        mList = list;
    }

    public List<Object> getDeviceList() {
        return mList;
    }

    public void clearList() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void addDev(Object device) {
        // No refresh happens here. Callers must call notifyDataSetChanged after adding devices for
        // them to appear.
        mList.add(device);

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;


        // A new row is inflated only when there is no recycled view. Its TextView is cached in a
        // Holder stored as the view's tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.blue_list_connect_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        try {

            // If an element is not the class this type expects, the cast throws. The catch below
            // then shows the unknown-device label. A null mType also ends up there.
            if (mType.equals(BLUE_DEV_TYPES.ME30) || mType.equals(BLUE_DEV_TYPES.ME15)) {
                final BlueToothHelper.BluetoothDeviceContext dev = (BlueToothHelper.BluetoothDeviceContext) mList
                        .get(position);
                holder.name.setText(dev.name);
            } else if (mType.equals(BLUE_DEV_TYPES.MF60) || mType.equals(BLUE_DEV_TYPES.TY633) || mType
                    .equals(BLUE_DEV_TYPES.TY711)) {
                final BluetoothDevice dev = (BluetoothDevice) mList.get(position);
                holder.name.setText(dev.getName());
            } else if (mType.equals(BLUE_DEV_TYPES.A80) || mType.equals(BLUE_DEV_TYPES.M60)) {
                final BluetoothIBridgeDevice dev = (BluetoothIBridgeDevice) mList.get(position);
                // A name that is null, empty or the literal "None" is treated as missing, and the
                // row shows 未知设备 instead.
                if (dev.getDeviceName() != null && !dev.getDeviceName().equals("") && !dev.getDeviceName()
                        .equals("None")) {
                    holder.name.setText(dev.getDeviceName());
                } else {
                    holder.name.setText("未知设备");
                }

            } else if (mType.equals(BLUE_DEV_TYPES.ANF01) || mType.equals(BLUE_DEV_TYPES.G30)) {
                final AFBleDevice dev = (AFBleDevice) mList.get(position);
                if (dev.getDeviceName() != null && !dev.getDeviceName().equals("") && !dev.getDeviceName()
                        .equals("None")) {
                    holder.name.setText(dev.getDeviceName());
                } else {
                    holder.name.setText("未知设备");
                }
            } else if (mType.equals(BLUE_DEV_TYPES.DYNAMIC_P27) || mType.equals(BLUE_DEV_TYPES.DYNAMIC_P84)) {
                // Unlike the IBridge and AF branches, this branch shows the name without checking
                // it for null or "None".
                final DcBleDevice dev = (DcBleDevice) mList.get(position);
                holder.name.setText(dev.getDeviceName());
            } else if (mType.equals(BLUE_DEV_TYPES.M188) || mType.equals(BLUE_DEV_TYPES.M198) || mType
                    .equals(BLUE_DEV_TYPES.M360) || mType.equals(BLUE_DEV_TYPES.M361)) {

                final BluetoothDevice dev = (BluetoothDevice) mList.get(position);
                holder.name.setText(dev.getName());

            } else if (mType.equals(BLUE_DEV_TYPES.ZF200)) {
                final BluetoothDevice dev = (BluetoothDevice) mList.get(position);
                holder.name.setText(dev.getName());

            }
        } catch (Exception e) {
            // Any exception while reading the device falls back to the 未知设备 label, so a bad
            // element never breaks the list.
            holder.name.setText("未知设备");
        }


        return convertView;
    }

    private static class Holder {
        private TextView name;

    }

}
