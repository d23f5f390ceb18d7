/*
 * Wraps the CieBluetoothPrinterV1 singleton in a one-value enum, so all callers share one printer.
 * initialize must run first: it stores the context that every status broadcast needs, and it
 * routes V1's messages through a main-thread Handler into onPrinterMessage, which re-sends them as
 * local broadcasts. The connection and print methods pass each call on to V1 and return its result
 * unchanged. printColumns renders three columns into a bitmap at V1's current dot width.
 * DeviceListDialog builds the chooser in code and registers a discovery and bond receiver while it
 * is shown; its cleanup cancels discovery and unregisters that receiver.
 */
package com.melvaren.bluetoothprinter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvaren.btpv1.BluetoothNotSupportedException;
import com.melvaren.btpv1.CieBluetoothPrinterV1;

import java.util.ArrayList;
import java.util.List;

/**
 * The receipt printer, driven through CieBluetoothPrinterV1's connection and ESC/POS commands.
 * Connection states (0 none, 1 listening, 2 connecting, 3 connected) and errors are reported by a
 * local broadcast ACTION_STATUS with extras EXTRA_STATUS and, for errors, EXTRA_MESSAGE.
 */
public enum CieBluetoothPrinter {
    /**
     * The single shared instance. DeviceListDialog also reaches it to send error broadcasts.
     */
    INSTANCE;

    public static final String ACTION_STATUS = "com.loopedlabs.receiptprintermessages";
    public static final String EXTRA_STATUS = "RECEIPT_PRINTER_STATUS";
    public static final String EXTRA_MESSAGE = "RECEIPT_PRINTER_MSG";
    /**
     * This value travels in the same EXTRA_STATUS extra as the connection states 0 to 3, so
     * receivers tell an error apart by the value alone.
     */
    public static final int STATUS_ERROR = 98;

    /** Set when a device found by scanning is chosen; cleared once a device is bonded. */
    public boolean initialized;

    /**
     * Set only in initialize, so broadcastStatus needs initialize to have run first. The
     * application context is stored so the long-lived singleton keeps no reference to the
     * activity.
     */
    private Context context;

    private static CieBluetoothPrinterV1 v1() {
        return CieBluetoothPrinterV1.INSTANCE;
    }

    /**
     * Package-private so the dialog can keep only printers when it lists bonded devices.
     */
    static boolean isCiePrinterName(String deviceName) {
        return CieBluetoothPrinterV1.isCiePrinterName(deviceName);
    }

    public void initialize(Activity activity) {
        // The context is stored before V1 is initialized. That way any message V1 sends during
        // setup can already be broadcast.
        context = activity.getApplicationContext();
        try {
            v1().initializeWithMessenger(activity, new Messenger(new Handler(Looper.getMainLooper(), this::onPrinterMessage)));
        } catch (BluetoothNotSupportedException e) {
            // Thrown when the device has no Bluetooth adapter. The context was set just above, so
            // this error broadcast can go out.
            broadcastStatus(STATUS_ERROR, e.getMessage());
        }
    }

    // Turns the V1 printer's messages into status broadcasts: 1 = state change, 11 = connect failed
    private boolean onPrinterMessage(Message msg) {
        // For a state change, arg1 is forwarded as the status; for example, 3 is broadcast when
        // the printer connects. Any what other than 1 or 11 is ignored.
        if (msg.what == 1) {
            broadcastStatus(msg.arg1, null);
        } else if (msg.what == 11) {
            broadcastStatus(STATUS_ERROR, "Unable to connect to the printer");
        }
        // Every message is reported as handled, including the ones ignored above.
        return true;
    }

    private void broadcastStatus(int status, String message) {
        Intent intent = new Intent(ACTION_STATUS);
        intent.putExtra(EXTRA_STATUS, status);
        // Only error broadcasts carry the message extra; state broadcasts carry the status alone.
        if (message != null) {
            intent.putExtra(EXTRA_MESSAGE, message);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Shows the paired printers and a scan for others; the chosen one is saved and connected. */
    public void showDeviceList(Activity activity) {
        new DeviceListDialog(activity).show();
    }

    public void setSavedDeviceName(String address) {
        v1().saveDeviceName(address);
    }

    /** 1 once Bluetooth is on and the printer is initialized, else 0. */
    public int getInitState() {
        return v1().getInitState();
    }

    public void connectSavedDevice() {
        v1().connectSavedDevice();
    }

    public void forgetDevice() {
        v1().forgetDevice();
    }

    public void stopIfConnected() {
        v1().stopIfConnected();
    }

    public boolean setPrintWidth(PrinterWidth printerWidth) {
        // Converts between the two PrinterWidth enums by constant name. PRINT_WIDTH_72MM here
        // becomes V1's PRINT_WIDTH_72MM, so both enums must keep the same names or valueOf throws
        // IllegalArgumentException.
        return v1().setPrintWidth(com.melvaren.btpv1.PrinterWidth.valueOf(printerWidth.name()));
    }

    public boolean resetPrinter() {
        return v1().resetPrinter();
    }

    public boolean setAlignLeft() {
        return v1().setAlignLeft();
    }

    public boolean setAlignCenter() {
        return v1().setAlignCenter();
    }

    public boolean setAlignRight() {
        return v1().setAlignRight();
    }

    public boolean feedOneLine() {
        return v1().feedOneLine();
    }

    public boolean printText(String text) {
        return v1().printText(text);
    }

    public boolean printImageFile(String fileName, int timeout) {
        return v1().printImageFile(fileName, timeout);
    }

    /** Prints three columns side by side as one image, each wrapped to its share of the width. */
    public boolean printColumns(PrintColumnParam first, PrintColumnParam second, PrintColumnParam third) {
        // The dot width is read at each call, so a setPrintWidth made earlier applies to the next
        // columns printed.
        return v1().printBitmap(new ReceiptLayout(v1().getPrintWidthDots(), first, second, third).render(), 1);
    }

    /** The device chooser: paired printers, and printers found by a scan. */
    static class DeviceListDialog {
        final Activity activity;
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Addresses of the paired list's entries, by position
        final List<String> discoveredDevices = new ArrayList<>();
        // Addresses of the scanned list's entries, by position
        final List<String> pairedDevices = new ArrayList<>();
        ArrayAdapter<String> discoveredAdapter;
        ProgressBar progressBar;
        Button scanButton;
        AlertDialog dialog;
        private TextView discoveredLabel;
        /**
         * One receiver per dialog: show() registers it and cleanup() unregisters it.
         */
        private final DiscoveryReceiver receiver = new DiscoveryReceiver(this);

        DeviceListDialog(Activity activity) {
            this.activity = activity;
        }

        void show() {
            ArrayAdapter<String> pairedAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
            discoveredAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
            // Only bonded devices whose names pass the printer check are listed. Each entry's
            // address is added to discoveredDevices in the same step, so list position i and
            // address i describe the same device. The address joins the label only while debug
            // logging is on.
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (isCiePrinterName(device.getName())) {
                    pairedAdapter.add(DebugLog.isEnabled() ? device.getName() + "\n" + device.getAddress() : device.getName());
                    discoveredDevices.add(device.getAddress());
                }
            }
            // This placeholder has no matching address, so when it appears, position 0 of the
            // paired list has no entry in discoveredDevices.
            if (pairedAdapter.isEmpty()) {
                pairedAdapter.add("No paired devices found");
            }

            ListView pairedList = new ListView(activity);
            pairedList.setAdapter(pairedAdapter);
            pairedList.setOnItemClickListener(new DeviceSelectListener(this));
            ListView discoveredList = new ListView(activity);
            discoveredList.setAdapter(discoveredAdapter);
            discoveredList.setOnItemClickListener(new FoundDeviceClickListener(this));
            progressBar = new ProgressBar(activity);
            progressBar.setIndeterminate(true);
            // The progress bar and the discovered label stay hidden until onScanClicked shows
            // them.
            progressBar.setVisibility(View.GONE);
            TextView pairedLabel = new TextView(activity);
            pairedLabel.setText("Paired Devices");
            discoveredLabel = new TextView(activity);
            discoveredLabel.setText("Other Available Devices");
            discoveredLabel.setVisibility(View.GONE);
            scanButton = new Button(activity);
            scanButton.setText("Scan for devices");
            scanButton.setOnClickListener(new ConnectClickListener(this));

            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(10, 10, 10, 0);
            layout.addView(pairedLabel);
            layout.addView(pairedList);
            layout.addView(discoveredLabel);
            layout.addView(discoveredList);
            layout.addView(progressBar);
            layout.addView(scanButton);

            // The receiver is registered before the dialog appears, so found-device,
            // discovery-finished and bond-change events are all delivered while it is open.
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            activity.registerReceiver(receiver, filter);

            dialog = new AlertDialog.Builder(activity)
                    .setTitle("Select Favorite Printer")
                    .setView(layout)
                    .setOnCancelListener(new CancelListener(this))
                    .setOnDismissListener(new DismissListener(this))
                    .create();
            dialog.show();
        }

        /** True when scanning may start; otherwise asks for the permissions a scan needs. */
        boolean checkLocationPermission() {
            // On Android 12 (API 31) and later a scan needs BLUETOOTH_SCAN as well as fine
            // location; earlier versions need only fine location. If any permission is missing,
            // the whole set is requested with request code 1 and false is returned, so the scan
            // must be started again once the user grants it.
            String[] needed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION}
                    : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            for (String permission : needed) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, needed, 1);
                    return false;
                }
            }
            return true;
        }

        void onScanClicked(View scanButton) {
            // The scan button stays hidden while the scan runs, and the spinner and the second
            // list label appear.
            scanButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            discoveredLabel.setVisibility(View.VISIBLE);
            // A discovery already running is cancelled first, so each tap starts a fresh scan.
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            adapter.startDiscovery();
        }

        void broadcastError(String message) {
            INSTANCE.broadcastStatus(STATUS_ERROR, message);
        }

        /**
         * Discovery is cancelled before the receiver goes. The catch means a second call to
         * cleanup does nothing harmful.
         */
        void cleanup() {
            adapter.cancelDiscovery();
            try {
                activity.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // already unregistered by an earlier cleanup
            }
        }
    }
}
