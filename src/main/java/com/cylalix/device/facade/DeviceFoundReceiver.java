/*
 * Collects devices reported by Bluetooth discovery into the owning ability's scanedDevices list,
 * keeping one entry per address. On each ACTION_FOUND broadcast it compares the found device's
 * address case-insensitively with the listed entries. It swaps in the new object only when the
 * listed entry has no usable name, and appends any address not yet listed.
 */
package com.cylalix.device.facade;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.cylalix.device.utils.LogUtil2;

class DeviceFoundReceiver extends BroadcastReceiver {

    /**
     * Supplies both the device list that this receiver updates and the tag it logs under.
     */
    final AbsDeviceTotalAbility ability;

    DeviceFoundReceiver(AbsDeviceTotalAbility ability) {
        this.ability = ability;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // When discovery finds a device

        if (action.equals(BluetoothDevice.ACTION_FOUND)) {
            // Get the BluetoothDevice object from the Intent
            BluetoothDevice device = intent.getParcelableExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE);

            LogUtil2.info(ability.tag, "found Device:" + device.getName());
            // When the list is null, found devices are logged but not stored.
            if (ability.scanedDevices != null) {
                for (int index = 0; index < ability.scanedDevices.size(); index++) {
                    if (ability.scanedDevices.get(index).getAddress().equalsIgnoreCase(device.getAddress())) {
                        // Replace an already listed device only if it had no name
                        String deviceName = ability.scanedDevices.get(index).getName();
                        // A later broadcast for the same address may carry the name. Entries that
                        // already have a name are kept as they are.
                        if (deviceName == null || deviceName.trim().length() == 0) {
                            ability.scanedDevices.set(index, device);
                            return;
                        }
                        return;
                    }

                }

                ability.scanedDevices.add(device);
            }

        }
    }

}
