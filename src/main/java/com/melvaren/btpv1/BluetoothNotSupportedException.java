package com.melvaren.btpv1;

/** Thrown by initialize when the device has no Bluetooth adapter. */
public class BluetoothNotSupportedException extends Exception {
	public BluetoothNotSupportedException() {
		super("Bluetooth is not supported on this device");
	}
}
