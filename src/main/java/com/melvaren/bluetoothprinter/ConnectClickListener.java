/*
 * Handles the scan button: a scan starts only when the owning dialog's location permission check
 * returns true, otherwise the click does nothing.
 */
package com.melvaren.bluetoothprinter;

import android.view.View;

class ConnectClickListener implements View.OnClickListener {
    final CieBluetoothPrinter.DeviceListDialog owner;
    ConnectClickListener(CieBluetoothPrinter.DeviceListDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(View view) {
        if(owner.checkLocationPermission())
            owner.onScanClicked(view);
    }
}
