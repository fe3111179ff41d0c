/*
 * Broadcast receiver that keeps the controller's found-device collection in step with Bluetooth
 * events: each discovered device is appended, and an ACL disconnect both notifies the controller's
 * listener and empties the collection.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylalix.yjjflib.api.SwiperController;

public class BluetoothReceiver extends BroadcastReceiver {
    final SwiperController controller;

    public BluetoothReceiver(SwiperController swiperController) {
        this.controller = swiperController;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.bluetooth.device.action.FOUND".equals(action)) {
            SwiperController.getFoundDevices(this.controller).add((BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE"));
        }
        if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
        }
        if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
            // The listener is told first, then the collection is cleared so the next scan starts
            // empty.
            SwiperController.getListener(this.controller).onDeviceDisConnected();
            SwiperController.getFoundDevices(this.controller).clear();
        }
    }
}
