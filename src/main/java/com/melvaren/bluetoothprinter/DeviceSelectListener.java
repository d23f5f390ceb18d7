/*
 * On a tap in the device list, stops Bluetooth discovery, saves the address at the tapped position
 * as the chosen printer, and dismisses the owning dialog.
 */
package com.melvaren.bluetoothprinter;

import android.view.View;
import android.widget.AdapterView;

class DeviceSelectListener implements AdapterView.OnItemClickListener {
    final CieBluetoothPrinter.DeviceListDialog owner;

    DeviceSelectListener(CieBluetoothPrinter.DeviceListDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        DebugLog.logEntry();
        owner.adapter.cancelDiscovery();
        try {
            // A position past the end of discoveredDevices throws and is ignored, so nothing is
            // saved but the dialog still closes.
            String deviceAddress = owner.discoveredDevices.get(position);
            CieBluetoothPrinter.INSTANCE.setSavedDeviceName(deviceAddress);
        } catch(IndexOutOfBoundsException e) {
            // Ignore clicks on entries without a device
        }

        owner.dialog.dismiss();
    }

}
