/*
 * On a tap in the found-device list, stops discovery, marks the shared printer as initialized,
 * saves the address at the tapped position in pairedDevices, and dismisses the dialog.
 */
package com.melvaren.bluetoothprinter;

import android.view.View;
import android.widget.AdapterView;

class FoundDeviceClickListener implements AdapterView.OnItemClickListener {
    final CieBluetoothPrinter.DeviceListDialog owner;

    FoundDeviceClickListener(CieBluetoothPrinter.DeviceListDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        DebugLog.logEntry();
        owner.adapter.cancelDiscovery();
        try {
            // An out-of-range position, such as a row with no stored address, is logged instead.
            // The initialized flag is then left unchanged and the dialog still closes.
            String address = owner.pairedDevices.get(position);
            CieBluetoothPrinter bluetoothPrinter = CieBluetoothPrinter.INSTANCE;
            bluetoothPrinter.initialized = true;
            bluetoothPrinter.setSavedDeviceName(address);
        }
        catch(IndexOutOfBoundsException e) {
            DebugLog.logException(e);
        }
        owner.dialog.dismiss();
    }
}
