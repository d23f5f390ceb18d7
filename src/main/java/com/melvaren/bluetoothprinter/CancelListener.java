/*
 * When the device-list dialog is cancelled, reports an error broadcast through the owning dialog,
 * then runs the dialog's cleanup.
 */
package com.melvaren.bluetoothprinter;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final CieBluetoothPrinter.DeviceListDialog owner;

    CancelListener(CieBluetoothPrinter.DeviceListDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.broadcastError("Set Favorite Printer cancelled");
        owner.cleanup();
    }
}
