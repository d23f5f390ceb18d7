/*
 * Android Handler that reacts to printer service messages by their what code. A connection-state
 * message whose arg1 is 3 is turned into a local broadcast, and a code 4 message stores the device
 * name. Codes 5 and 10 to 12 are consumed without effect, and any other code goes to the Handler
 * default.
 */
package com.vallabex.collpy.oldprintermodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallabex.collpy.printermodule.Constants;

public class CoinelPrintServiceMessageHandler extends Handler {

    /**
     * Starts empty and is replaced by the bundle value, which is null when the message carries no
     * device_name.
     */
    public String deviceName = "";
    Context context;

    public CoinelPrintServiceMessageHandler(Activity activity) {
        // The activity is kept as the context passed to LocalBroadcastManager.getInstance.
        this.context = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // connection state change
            case 1:

                switch (msg.arg1) {
                    // connected: notify listeners through a local broadcast
                    case 3:
                        Constants.Companion companion = Constants.Companion;
                        Intent intent = new Intent(companion.getActionFilterOldPrinterConnected());
                        intent.putExtra(companion.getConnectionStatus(), 3);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        break;
                }
                break;
            case 4:
                // save the connected device's name
                deviceName = msg.getData().getString("device_name");
                break;
            case 5:
                // The status text is read but not kept.
                msg.getData().getString("status_text");
                break;
            case 10:
                break;
            case 11:
                break;
            case 12:
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
