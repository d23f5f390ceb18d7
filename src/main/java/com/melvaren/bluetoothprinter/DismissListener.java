/*
 * Runs the owning device-list dialog's cleanup on every dismissal, including those the
 * device-click listeners cause after saving a choice.
 */
package com.melvaren.bluetoothprinter;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final CieBluetoothPrinter.DeviceListDialog owner;

    DismissListener(CieBluetoothPrinter.DeviceListDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.cleanup();
    }
}
