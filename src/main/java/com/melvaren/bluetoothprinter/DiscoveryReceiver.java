/*
 * Receives Bluetooth broadcasts for the owning device-list dialog. A found device that is not yet
 * bonded and whose name passes the printer-name check adds a row to the visible list and its
 * address to pairedDevices, in the same order, so row position N maps to address N. When discovery
 * finishes, an empty list gets a placeholder row and the scan button replaces the progress bar.
 * When a device becomes bonded, the shared printer's initialized flag is cleared.
 */
package com.melvaren.bluetoothprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class DiscoveryReceiver extends BroadcastReceiver {

    final CieBluetoothPrinter.DeviceListDialog owner;

    DiscoveryReceiver(CieBluetoothPrinter.DeviceListDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLog.logMessage("Discovery : " + action);
        if(BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if(device.getBondState() != BluetoothDevice.BOND_BONDED && CieBluetoothPrinter.isCiePrinterName(device.getName())) {
                // With debug logging on, the row also shows the device address on a second line.
                if(DebugLog.isEnabled()) {
                    owner.discoveredAdapter.add(device.getName() + "\n" + device.getAddress());
                }
                else {
                    owner.discoveredAdapter.add(device.getName());
                }

                // The address is appended at the same index as the row just added, which is how
                // the click listener finds it by position.
                owner.pairedDevices.add(device.getAddress());
            }
        }
        else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            // The scan has ended: the progress bar gives way to the scan button again.
            if (owner.discoveredAdapter.getCount() == 0) {
                // This placeholder row has no matching entry in pairedDevices.
                owner.discoveredAdapter.add("No devices found");
            }
            owner.progressBar.setVisibility(View.GONE);
            owner.scanButton.setVisibility(View.VISIBLE);
        }
        else if(BluetoothDevice.ACTION_UUID.equals(action)) {
            DebugLog.logMessage("ACTION_UUID");

        }
        else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                CieBluetoothPrinter bluetoothPrinter = CieBluetoothPrinter.INSTANCE;
                bluetoothPrinter.initialized = false;
            }
        }
    }
}
