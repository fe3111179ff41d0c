/*
 * Finds nearby Bluetooth devices and collects each one, once per address, for a listener.
 * discoveryDevice registers a broadcast receiver for found-device intents and starts adapter
 * discovery. Each new named device is then added to a shared list and announced by name through
 * onFinded. stopDiscoverry cancels discovery, unregisters the receiver and hands the collected
 * list to onReturnDevices. The state field pairs these calls: stop acts only after a start that
 * really began discovery.
 */
package com.vallanor.impay.newland.yinjia.def;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BlueToothHelper {

    private BluetoothAdapter bluetoothAdapter;
    private Context context;
    private List<BluetoothDeviceContext> discoveredDevices;
    private BluetoothDeviceListener listener;
    private SearchState state;
    /**
     * Runs on each ACTION_FOUND broadcast while registered and fills discoveredDevices, the list
     * later returned by stopDiscoverry.
     */
    private final BroadcastReceiver discoveryReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String name = device.getName();
                // 只收录未记录过且有名称的设备
                Log.e("BlueToothHelper","find:"+name);
                // Devices with a null name are skipped, and so is any address already in the list,
                // so a device reported several times is listed once.
                if(!ifAddressExist(device.getAddress())&&name!=null) {
                    BluetoothDeviceContext btContext=new BluetoothDeviceContext(
                            ( device.getName()==null?device.getAddress():device.getName() ),
                            device.getAddress());
                    discoveredDevices.add(
                            btContext
                        );
                    // Fires once per newly added device, with its name rather than its address.
                    listener.onFinded(name);
                    }
            }
        }
    };

    public BlueToothHelper(Context context, BluetoothDeviceListener listener) {
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.discoveredDevices = new ArrayList<BluetoothDeviceContext>();
        this.context = context;
        this.listener = listener;
        // A null state counts as not searching, so the first discoveryDevice call goes ahead.
        this.state = null;
    }

    enum SearchState {
        SEARCHING, STOPPED;
    }
    
    /**
     * Compares addresses against each entry in order, so cost grows with the list size.
     */
    private boolean ifAddressExist(String addr){
        for(BluetoothDeviceContext devcie:discoveredDevices){
            if(addr.equals(devcie.address)){
                return true;
            }
        }
        return false;
    }

    public void discoveryDevice() {
        if (SearchState.SEARCHING != state) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            context.registerReceiver(discoveryReciever, filter);// 注册蓝牙搜索到设备的广播消息
            // With the adapter disabled the receiver is still registered, but state stays
            // unchanged and discovery is not started.
            if (bluetoothAdapter.isEnabled()) {
                if (discoveredDevices != null) {
                    // The same list object was handed out by the previous stop, so a listener that
                    // kept it sees it emptied here.
                    discoveredDevices.clear();
                }
                bluetoothAdapter.startDiscovery();// 搜索设备
                state = SearchState.SEARCHING;
            }
        }
    }

    public void stopDiscoverry() {
        if (SearchState.SEARCHING == state) {
            if (bluetoothAdapter != null) {
            	//取消搜索
                bluetoothAdapter.cancelDiscovery();
            }
            if (context != null) {
            	context.unregisterReceiver(discoveryReciever);
                // The listener gets the live list, not a copy.
                listener.onReturnDevices(discoveredDevices);
            }
            state = SearchState.STOPPED;
        }
    }

    public interface BluetoothDeviceListener {
        public void onError(String err);
        public void onReturnDevices(List<BluetoothDeviceContext> devices);
        public void onFinded(String str);
    }

    public class BluetoothDeviceContext {
        public String name = "", address = "";
        BluetoothDeviceContext(String name, String address){
            this.name = name;
            this.address = address;
        }
    }
}
