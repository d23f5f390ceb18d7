/*
 * Drives a Bluetooth serial printer as a single shared object. It listens for incoming RFCOMM
 * connections, connects out to a saved device address, runs one reader thread that copies incoming
 * bytes into a shared ring buffer, and sends text, formatting commands and raster images. The
 * connection state is an int set by startListening (1), connect (2), connected (3) and stop (0);
 * every read and write helper goes ahead only at 3 and otherwise posts message 12 to the optional
 * Messenger. initialize or initializeWithMessenger must run first: it loads the saved address from
 * preferences, starts listening and connects. A nested dialog lists paired and discovered devices
 * and passes the chosen address back through saveDeviceName.
 */
package com.melvaren.btpv1;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvaren.bluetoothprinter.RingBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * The single INSTANCE is also the monitor for every synchronized instance method and for the
 * threads' synchronized(INSTANCE) blocks, so state changes and thread swaps are serialized on one
 * lock.
 */
public enum CieBluetoothPrinterV1 {
	INSTANCE;
	// Well known SPP UUID
	private static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Accepted in hasSppUuid as an alternative to sppUuid, so a paired device that advertises
	 * either UUID passes the filter.
	 */
	private static final UUID genericAccessUuid = UUID.fromString("00001800-0000-1000-8000-00805F9B34FB");

	/**
	 * Shared between the reader thread, which appends every received byte, and readTimed, which
	 * drains it; readResponse and requestStatus clear it just before sending a query, so only
	 * bytes that arrive after the query count as the reply.
	 */
	private static RingBuffer buffer = new RingBuffer(4096);
	private static final Object lock = new Object();
	/**
	 * Set in connected() from the last three characters of the query reply and left at 0 when
	 * there is no reply or it cannot be parsed; values of 120 or more switch writeChunked and
	 * printRaster to status-gated writing.
	 */
	private static int firmwareVersion = 0 ;

	/***
	 * Literal definitions for printer
	 */

	private static byte[] NEWLINE = { 0x0A };
	/**
	 * The command arrays below are sent as they are, either through writeData or copied byte by
	 * byte into batchBuffer; none of them is reassigned or modified here.
	 */
	private static byte[] alignLeft = { 0x1B, 0x61, 0 };
	private static byte[] alignCenter = { 0x1B, 0x61, 1 };
	private static byte[] alignRight = { 0x1B, 0x61, 2 };
	private static byte[] tabStopsZero = { 0x1D, 0x44, 0 };
	private static byte[] tabStopsOne = { 0x1D, 0x44, 1 };
	private static byte[] tabStopsThree = { 0x1D, 0x44, 3 };
	private static byte[] feedLine = { 0x1B, 0x64, 1 };
	private static byte[] reverseFeed = { 0x1B, 0x65, 1 };
	private static byte[] initCommand = { 0x1B, 0x40 };
	private static byte[] lineSpacingEighth = { 0x1B, 0x30 };
	private static byte[] lineSpacingSixth = { 0x1B, 0x31 };
	private static byte[] lineSpacingThird = { 0x1B, 0x32 };

	private static byte[] rotateCommand = { 0x1D, 0x41 };
	private static byte[] sizeNormal = { 0x1D, 0x21, 0 };
	private static byte[] sizeDoubleWidth = { 0x1D, 0x21, 1 };
	private static byte[] sizeLarge = { 0x1D, 0x21, 0x13 };

	private static byte[] sizeXLarge = { 0x1D, 0x21, 0x25 };
	private static byte[] sizeXXLarge = { 0x1D, 0x21, 0x37 };

	private static byte[] tabChar = new byte[] { (byte) 0x09 };
	private static byte[] panelCommand = { 0x1b, 0x79 };
	private static byte[] kickDrawer = { 0x1b, 0x70 };
	private static byte[] selectCharset = { 0x1b, 0x50 };
	private static byte[] boldOn = { 0x1B, 0x45, 1 };
	private static byte[] boldOff = { 0x1B, 0x45, 0 };
	/**
	 * Sent by readResponse as the query whose reply is parsed for the firmware version.
	 */
	private static byte[] rotate90 = { 0x1b, 0x56, };
	/**
	 * Sent by requestStatus, which then waits for a one-byte reply.
	 */
	private static byte[] printStatusCommand = { 0x1d, 0x72 };

	/***
	 * variables bellow
	 */
	private int connectionState = 0;
	/**
	 * At most one thread of each kind is referenced at a time; every method that replaces one
	 * cancels the old one first, under the instance lock.
	 */
	private AcceptThread acceptThread;
	private ConnectThread connectThread;
	private ConnectedThread connectedThread;

	private BluetoothAdapter bluetoothAdapter;
	private Context context;
	private Messenger messenger;

	/**
	 * Stays 0 until initialize finds the adapter enabled and sets it to 1; stopIfConnected and
	 * connectSavedDevice do nothing unless it is 1.
	 */
	private int initState;

	private String statusText;

	private SharedPreferences preferences;

	/**
	 * Holds a device address, not a display name: it is filled from the address of the chosen list
	 * row and passed to getRemoteDevice. The empty string means no saved device.
	 */
	public String savedDeviceName;

	/**
	 * Scratch array for socket reads; only the first numBytesRead bytes of each read are copied
	 * into the ring buffer.
	 */
	private byte[] readBuffer = new byte[4096];

	private int maxWidthDots;
	/**
	 * Target width in dots for bitmap scaling in printBitmap; starts at 384 and is changed only by
	 * setPrintWidth.
	 */
	private int printWidthDots;

	private DeviceChooser deviceChooser;

	private boolean manualSelect;

	private boolean requestingEnable;

	/**
	 * While batchMode is true, feedOneLine, printText, resetPrinter, the align methods and
	 * setTabStops append their bytes to batchBuffer instead of sending them; printBitmap and
	 * direct writeData calls skip the batch.
	 */
	private List<Byte> batchBuffer;
	private boolean batchMode = false;

	/***
	 * methods bellow
	 */

	private CieBluetoothPrinterV1() {
		// Runs once, when the enum class initializes; initFields then resets the connection fields
		// a second time.
		bluetoothAdapter = null;
		messenger = null;
		savedDeviceName = "";
		initState = 0;
		deviceChooser = DeviceChooser.INSTANCE;
		maxWidthDots = 512;
		printWidthDots = 384;
		batchBuffer = new ArrayList<Byte>();
		initFields();
	}

	/**
	 * Returns false for a null name. Otherwise the name is upper-cased with the default locale and
	 * searched for the literal, so "Printer-cie-01" matches. Both the paired list and discovery
	 * results are filtered with this.
	 */
	public static boolean isCiePrinterName(String deviceName) {
		DebugLog.log(deviceName);
		return (deviceName != null
				&& deviceName.toUpperCase(Locale.getDefault()).contains("CIE")) ? true : false;
	}

	/**
	 * Resets width, threads, state, context and saved address; messenger and preferences are not
	 * touched here.
	 */
	private void initFields() {
		DebugLog.log("initClassMembers");

		maxWidthDots = 512;
		printWidthDots = 384;

		bluetoothAdapter = null;
		acceptThread = null;
		connectThread = null;
		connectedThread = null;
		batchMode = false;

		connectionState = 0;
		context = null;
		savedDeviceName = "";
		initState = 0;
		statusText = "";
		manualSelect = false;
	}

	/**
	 * Precondition: initialize must have run, because preferences is only set there. The address
	 * is written asynchronously with apply under the same key that initialize reads, then a
	 * connection attempt starts at once.
	 */
	public void saveDeviceName(String name) {
		savedDeviceName = name;
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString("mBtpDeviceName", savedDeviceName);
		ed.apply();
		connectSavedDevice();
	}

	/**
	 * Start AcceptThread to begin a session in listening (server) mode.
	 */
	private synchronized void startListening() {
		// Closes any outgoing attempt and any live connection but keeps an existing accept thread
		// running, so repeated calls never open a second server socket. The state ends at 1.
		DebugLog.trace();

		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}

		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}

		if (acceptThread == null) {
			acceptThread = new AcceptThread();
			acceptThread.start();
		}
		setState(1);
	}

	/**
	 * Stop all threads
	 */
	private synchronized void stop() {
		// Cancels all three threads, moves the state to 0 and posts message 12 to the Messenger.
		DebugLog.log("stop");
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}

		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}

		if (acceptThread != null) {
			acceptThread.cancel();
			acceptThread = null;
		}

		setState(0);
		sendMessage(12);
	}

	/**
	 * Indicate that the connection attempt failed and notify the UI Activity.
	 */
	private void connectionFailed() {
		// Passing 0 as the message code makes setStateAndNotify change the state to 1 without
		// sending anything; message 11 is the only notification of the failure.
		DebugLog.log("Bluetooth connection failed");
		setStateAndNotify(1, 0);
		sendMessage(11);
	}

	/**
	 * Indicate that the connection was lost and notify the UI Activity.
	 */
	private void connectionLost() {
		// Called by the reader thread after stopIfConnected has already set the state to 0, so the
		// state ends at 1 while no accept thread is started here.
		DebugLog.log("Bluetooth connection lost");
		setState(1);
		setStatusText("Printer connection lost");
	}

	// Query the printer and return its response text
	private String readResponse() {
		// Clearing first drops stale bytes so the reply is read fresh. Up to 20 bytes are awaited
		// for 200 ms. All 20 array bytes go into the String, so unfilled slots stay as NUL
		// characters, which the caller's trim() removes; an empty string means no reply.
		buffer.clear();
		writeData(rotate90);
		byte[] rspBuf = new byte[20];
		int len = readBytes(rspBuf, 0, 20, 200);
		DebugLog.log("read len : " + len);

		String rsp = "";
		if (len > 0) {
			rsp = new String(rspBuf);
			DebugLog.log(rsp);
		}
		return rsp;
	}

	/**
	 * Set the current state of the connection
	 * @param state
	 * An integer defining the current connection state
	 */
	private synchronized void setState(int state) {

		// Posts message code 1 with the new state in arg1. On RemoteException the messenger is
		// dropped, so every later notification is skipped silently.
		DebugLog.log("conn state" + connectionState + " -> " + state);
		connectionState = state;

		// Give the new state to the Handler so the UI Activity can update
		if (messenger != null) {
			try {
				messenger.send(Message.obtain(null, 1, state, -1));
			} catch (RemoteException e) {
				DebugLog.logError("setState", e);
				messenger = null;
			}
		}
	}

	/**
	 * Set the current state of the connection and send the given message
	 * @param state
	 * An integer defining the current connection state
	 */
	private synchronized void setStateAndNotify(int state, int val) {

		// Same as setState, except the message code is val and nothing is sent when val is 0 or
		// negative.
		DebugLog.log("conn state" + connectionState + " -> " + state);
		connectionState = state;

		// Give the new state to the Handler so the UI Activity can update
		if (messenger != null && val > 0) {
			try {
				messenger.send(Message.obtain(null, val, state, -1));
			} catch (RemoteException e) {
				DebugLog.logError("setState", e);
				messenger = null;
			}
		}
	}

	/**
	 * Start the ConnectThread to initiate a connection to a remote device.
	 * @param device
	 * The BluetoothDevice to connect
	 */
	private synchronized void connect(BluetoothDevice device) {
		// A pending outgoing attempt is cancelled only while the state is 2. Any live connection
		// is always closed. The accept thread is left running, so an incoming connection can still
		// win the race.
		if (connectionState == 2) {
			if (connectThread != null) {
				connectThread.cancel();
				connectThread = null;
			}
		}

		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}

		connectThread = new ConnectThread(device);
		connectThread.start();
		setState(2);
	}

	/**
	 * Start the ConnectedThread to begin managing a Bluetooth connection
	 * @param socket
	 * The BluetoothSocket on which the connection was made
	 * @param device
	 * The BluetoothDevice that has been connected
	 */
	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		// Called both from ConnectThread and from AcceptThread while the latter holds the INSTANCE
		// lock. All other threads are cancelled, including the server, so after this nothing
		// listens until startListening runs again.
		DebugLog.log("bluetooth connection established to : " + device.getAddress());

		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}

		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}

		if (acceptThread != null) {
			acceptThread.cancel();
			acceptThread = null;
		}

		connectedThread = new ConnectedThread(socket);
		connectedThread.start();

		if (messenger != null) {
			try {
				Bundle bundle = new Bundle();
				bundle.putString("device_name", device.getName());

				Message msg = Message.obtain(null, 4);
				msg.setData(bundle);
				messenger.send(msg);
			} catch (RemoteException e) {
				messenger = null;
			}
		} else {
			DebugLog.log("messenger is null");
		}

		// The state must be 3 before readResponse, because readBytes and writeData refuse to run
		// otherwise. Because this method is synchronized, the lock is held for the up to 200 ms
		// the reply takes.
		setState(3);
		// the last three characters of the response hold the firmware version
		String rsp = readResponse().trim();
		if (rsp.length() > 0) {
			DebugLog.log(rsp);
			// Examples: a trimmed reply ending in "120" gives 120 and selects status-gated
			// writing; a two-character reply or a non-numeric tail like "xyz" leaves 0.
			firmwareVersion = 0;
			if (rsp.length() >= 3) {
				String fwvStr = rsp.substring(rsp.length() - 3);
				try {
					firmwareVersion = Integer.parseInt(fwvStr);
				} catch (NumberFormatException e) {
					DebugLog.log("unexpected firmware version : " + fwvStr);
					firmwareVersion = 0;
				}
			}
		} else {
			firmwareVersion = 0;
		}

	}

	/****
	 * This thread runs while listening for incoming connections. It behaves like
	 * a server-side client. It runs until a connection is accepted (or until
	 * cancelled).
	 *
	 */
	private class AcceptThread extends Thread {

		/**
		 * Null when listenUsingRfcommWithServiceRecord throws or the adapter is still null.
		 */
		private final BluetoothServerSocket serverSocket;

		public AcceptThread() {
			DebugLog.trace();
			BluetoothServerSocket tmp = null;
			try {
				// Registers an SDP record under sppUuid so a remote device can connect in as a
				// serial-port client.
				tmp = bluetoothAdapter.listenUsingRfcommWithServiceRecord("CIE-BTP", sppUuid);

			} catch (IOException e) {
				DebugLog.logError("listen() failed", e);
			} catch (NullPointerException ne) {
				ne.printStackTrace();
			}
			serverSocket = tmp;
		}

		@Override
		public void run() {
			// Loops until the state reaches 3. An IOException, which includes cancel() closing the
			// server socket, ends the thread.
			setName("ServerSocketThread");
			BluetoothSocket socket = null;

			// Listen to the server socket if we're not connected
			while (connectionState != 3) {
				try {
					// This is a blocking call and will only return on a
					// successful connection or an exception
					socket = serverSocket.accept();

				} catch (IOException e) {
					break;
				}

				// If a connection was accepted
				if (socket != null) {
					// Checking the state and calling connected() under the INSTANCE lock keeps
					// another thread from changing the state between the check and the hand-off.
					synchronized (CieBluetoothPrinterV1.INSTANCE) {
						switch (connectionState) {
						case 1:
						case 2:
							// Situation normal. Start the connected thread.
							connected(socket, socket.getRemoteDevice());
							break;
						case 0:
						case 3:
							// Either not ready or already connected. Terminate
							// new socket.
							try {
								socket.close();
							} catch (IOException e) {
								DebugLog.logError("Could not close unwanted socket", e);
							}
							break;
						}
					}
				}
			}
		}

		/**
		 * Closing the server socket makes the blocked accept() throw, which ends run().
		 */
		public void cancel() {
			try {
				serverSocket.close();
			} catch (IOException e) {
				DebugLog.logError("close() of server failed", e);
			}
		}

	}

	/**
	 * This thread runs while attempting to make an outgoing connection with a
	 * device. It runs straight through; the connection either succeeds or fails.
	 */
	private class ConnectThread extends Thread {
		private final BluetoothSocket socket;
		private final BluetoothDevice device;

		public ConnectThread(BluetoothDevice device) {
			this.device = device;
			BluetoothSocket tmp = null;

			// Get a BluetoothSocket for a connection with the given
			// BluetoothDevice
			try {
				// Uses the insecure RFCOMM variant with the serial-port UUID; socket stays null if
				// creation throws.
				tmp = device.createInsecureRfcommSocketToServiceRecord(sppUuid);
			} catch (IOException e) {
				DebugLog.logError("create() failed", e);
			}
			socket = tmp;
		}

		@Override
		public void run() {

			setName("ConnectThread");
			// Always cancel discovery because it will slow down a connection
			bluetoothAdapter.cancelDiscovery();

			try {
				// The isConnected result is only logged; connect() is called in both cases.
				if (socket.isConnected()) {
					DebugLog.log("Connect Thread - already connected");
				} else {
					DebugLog.log("Connect Thread - not connected");
				}
				// This is a blocking call and will only return on a
				// successful connection or an exception
				socket.connect();
			} catch (IOException e) {
				// Order matters: state to 1 and message 11, close the socket, then startListening,
				// which also cancels this thread's already closed socket and keeps or starts the
				// server.
				connectionFailed();
				// Close the socket
				try {
					socket.close();
				} catch (IOException e2) {
					DebugLog.logError("unable to close() socket during connection failure",
							e2);
				}
				// Restart listening mode
				CieBluetoothPrinterV1.this.startListening();
				return;
			}

			synchronized (CieBluetoothPrinterV1.INSTANCE) {
				// Cleared under the lock before connected() runs; otherwise connected() would
				// cancel this thread and close the very socket that has just connected.
				connectThread = null;
			}

			// Start the connected thread
			connected(socket, device);
		}

		public void cancel() {
			DebugLog.trace();
			try {
				socket.close();
			} catch (IOException e) {
				DebugLog.logError("close() of connect socket failed", e);
			}
		}
	}

	/**
	 * This thread runs during a connection with a remote device. It handles all
	 * incoming and outgoing transmissions.
	 */
	private class ConnectedThread extends Thread {
		private final BluetoothSocket socket;
		private final InputStream inputStream;
		private final OutputStream outputStream;
		/**
		 * Set by cancel() before the socket is closed, so the IOException that follows is seen as
		 * a deliberate close and skips connection-lost handling.
		 */
		private boolean cancelled = false;

		public ConnectedThread(BluetoothSocket socket) {
			this.socket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;

			// Get the BluetoothSocket input and output streams
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
				DebugLog.logError("temp sockets not created", e);
			}

			inputStream = tmpIn;
			outputStream = tmpOut;

		}

		/**
		 * Splits content into 512-byte pieces via getChunk; 1300 bytes go out as 512, 512 and 276.
		 * With firmware 120 or above, each piece is preceded by requestStatus(1200), which waits
		 * up to 1.2 s for a status byte and returns true either way. Otherwise the method sleeps
		 * 60 ms after each piece. An IOException stops the connection; an interrupt ends the loop
		 * with the rest unsent.
		 */
		private void writeChunked(byte[] content) {
			DebugLog.trace();

			try {
				int startIndex = 0;
				byte[] bufToSend = getChunk(0, content);
				int wroteBufLen = 0;
				if (firmwareVersion >= 120) {
					while (bufToSend != null && requestStatus(1200)) {
						outputStream.write(bufToSend);
						wroteBufLen += bufToSend.length;
						startIndex = wroteBufLen;
						bufToSend = getChunk(startIndex, content);
					}
				} else {
					while (bufToSend != null) {
						outputStream.write(bufToSend);
						wroteBufLen += bufToSend.length;
						startIndex = wroteBufLen;

						bufToSend = getChunk(startIndex, content);
						Thread.sleep(60);
					}
				}
			} catch (IOException e) {
				CieBluetoothPrinterV1.this.stopIfConnected();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns null once startIdx reaches the end, which ends the write loops. For example,
		 * startIdx 1024 of 1300 gives a 276-byte copy.
		 */
		private byte[] getChunk(int startIdx, byte[] content) {
			int writableLen = content.length - startIdx;
			if (writableLen <= 0 || startIdx >= content.length) {
				return null;
			}

			if (writableLen > 512) {
				writableLen = 512;
			}

			DebugLog.log("--- 2 --- : startIdx : " + startIdx + " ; BufLen : " + writableLen);
			byte[] toSend = Arrays.copyOfRange(content, startIdx, startIdx + writableLen);

			return toSend;
		}

		/**
		 * Writes the whole array in one call with no pacing; on IOException the connection is
		 * stopped through stopIfConnected.
		 */
		private void write(byte[] buffer) {
			DebugLog.trace();
			try {

				this.outputStream.write(buffer);
			} catch (IOException e) {
				CieBluetoothPrinterV1.this.stopIfConnected();
			}

		}

		/**
		 * Write to the connected OutStream
		 *
		 * @param buffer
		 *            The bytes to write
		 */
		private void writeRaw(byte[] buffer) {
			DebugLog.trace();
			try {
				this.outputStream.write(buffer);
			} catch (IOException e) {
				CieBluetoothPrinterV1.this.stopIfConnected();
			}

		}

		/**
		 * Read a byte from read Ring buffer
		 *
		 * @return read datum
		 */
		public byte readByte() {
			// Callers check isBufferEmpty first, as readTimed does.
			return buffer.get();
		}

		/***
		 * read a given length of printer response
		 */
		public synchronized int readTimed(byte[] responseBuf, int offset, int size,
				int timeout) {
			long startTime = System.currentTimeMillis();
			int len = 0;
			byte b;
			while ((System.currentTimeMillis() - startTime < timeout)) {
				if (!isBufferEmpty()) {
					b = readByte();
					responseBuf[len] = b;
					len++;
					DebugLog.log(DebugLog.byteToString(b) + " : " + len);
				}
				if (len == size) {
					break;
				}
			}
			DebugLog.log("read time : " + (System.currentTimeMillis() - startTime));

			return len;
		}

		public boolean isBufferEmpty() {
			return buffer.isEmpty();
		}

		public void cancel() {
			// The flag is set before the close so that run() sees it when its read throws;
			// exceptions from close are ignored.
			this.cancelled = true;
			try {
				socket.close();
			} catch (Exception e) {
			}
		}

		/**
		 * Polls available() and reads only when data is waiting, so the loop keeps checking the
		 * cancelled flag. Bytes are appended in arrival order. On an IOException that is not from
		 * cancel(), it stops the connection and reports the loss under the INSTANCE lock, then
		 * exits.
		 */
		public void run() {
			InputStream input = inputStream;
			int numBytesRead;
			// Keep listening to the InputStream while connected
			while (!this.cancelled) {
				try {
					// Read from the InputStream
					while (input.available() > 0) {
						numBytesRead = inputStream.read(readBuffer);
						DebugLog.log("Read Len : " + numBytesRead + "; data : "
								+ DebugLog.bytesToString(readBuffer));

						for (int i = 0; i < numBytesRead; i++) {
							buffer.write(readBuffer[i]);
						}
					}

				} catch (IOException e) {
					DebugLog.logError("disconnected", e);
					synchronized (CieBluetoothPrinterV1.INSTANCE) {
						if (!this.cancelled) {
							CieBluetoothPrinterV1.this.stopIfConnected();
							connectionLost();
						}
					}
					break;
				}
			}
		}

	}

	/**
	 * Does nothing before initialization or while the state is 0 or 1, so an idle accept thread
	 * keeps running; only a connecting or connected session is stopped.
	 */
	public void stopIfConnected() {
		if (initState != 1) {
			return;
		}

		if (getState() == 3 || getState() == 2) {
			stop();
		}

	}

	// ==============================================================================================================
	// from here : CIE Bluetooth printer V1 API
	// ==============================================================================================================

	/** @return if initialized, return 1 else just return 0 */
	public int getInitState() {
		DebugLog.trace();
		return initState;

	}

	/** @return State of Socket connection */
	public synchronized int getState() {
		// Synchronized so callers on other threads see the latest value written by the connection
		// threads.
		DebugLog.trace();
		return connectionState;
	}

	/**
	 * Initialize the printer with the given context.
	 * @throws BluetoothNotSupportedException if the device has no Bluetooth adapter
	 */
	public boolean initialize(final Context context) throws BluetoothNotSupportedException {
		// A second call returns true at once with only a status message, ignoring the new context.
		// A null context throws IllegalArgumentException and a missing adapter throws
		// BluetoothNotSupportedException. Every other path returns true.
		DebugLog.trace();

		// Bluetooth Printer is already initialized.
		if (initState != 0) {
			setStatusText("Bluetooth Printer is already initialized - " + initState);
			return true;
		}

		if (context == null) {
			throw new IllegalArgumentException("Context cannot be Null");
		}

		// Make sure Bluetooth Printer is supported by device.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			throw new BluetoothNotSupportedException();
		}
		// read stored remote device address
		this.context = context;
		initState = 0;
		// The application context is used so the preferences do not hold on to the passed-in
		// context.
		preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		savedDeviceName = preferences.getString("mBtpDeviceName", "");
		DebugLog.log(savedDeviceName);
		connectionState = 0;

		deviceChooser.setContext(this.context);
		setStatusText("Bluetooth Printer is initialized OK");

		// Enable Bluetooth if it is not already Enabled.
		boolean enabled = bluetoothAdapter.isEnabled();
		if (!enabled) {
			// The context must be an Activity here because of the cast. initState stays 0, so no
			// listening or saved-device connection happens on this path.
			requestingEnable = true;
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			((Activity) context).startActivityForResult(intent, 2);
		} else {
			// initState must be 1 before connectSavedDevice, which returns early otherwise.
			initState = 1;

			// Start and listen for incomming connection, this is an listening server.
			startListening();
			connectSavedDevice();
		}
		return true;
	}

	/**
	 * Initialize with a messenger that receives connection state updates.
	 */
	public boolean initializeWithMessenger(final Context context, Messenger messenger)
			throws BluetoothNotSupportedException {
		DebugLog.trace();

		if (messenger == null) {
			throw new IllegalArgumentException("Handler cannot be Null");
		}

		// Stored before initialize so its status and state messages reach this messenger. It also
		// replaces the messenger when the printer is already initialized.
		this.messenger = messenger;

		return initialize(context);

	}

	// ==============================================================================================================
	// until here: CIE Bluetooth printer V1 API
	// ==============================================================================================================

	/**
	 * Request current printer status and wait for the response
	 *
	 * @return always true
	 */
	public boolean requestStatus(int timeout) {
		// Clears the ring buffer, sends the status query in one write and waits up to timeout ms
		// for one byte; the reply is only logged. When not connected, both the write and the read
		// post message 12 and the read returns 0.
		buffer.clear();
		writeDirect(printStatusCommand);
		byte[] rspBuf = new byte[1];
		readBytes(rspBuf, 0, 1, timeout);
		DebugLog.log(Arrays.toString(rspBuf));
		return true;
	}

	/**
	 * Print bitmap
	 *
	 * @return success or not
	 */

	public boolean printBitmap(Bitmap image, final int timeout) {
		// Prepares the bitmap, scales it to printWidthDots, converts it to raster bytes and prints
		// them; the timeout is only passed on to scaleBitmap, and batchMode is not consulted.
		Bitmap newImage = ImageFactory.prepareBitmap(image);
		newImage = ImageFactory.scaleBitmap(newImage, printWidthDots, timeout);

		return printRaster(newImage.getWidth(), newImage.getHeight(),
				ImageFactory.toRasterData(newImage));
	}

	public boolean printImageFile(String fileName, final int timeout) {
		return printBitmap(ImageFactory.loadBitmap(fileName), timeout);
	}

	/*
	 *
	 * Custom prefix protocol - it depends on firmware version
	 */
	private boolean printRaster(int w, int h, byte[] data) {
		// The raster dump runs before the connection check, so it happens even when printing is
		// refused. When not connected, a status text is posted and false is returned.
		DebugLog.trace();
		DebugLog.log("w  " + w);
		DebugLog.log("h  " + h);

		ImageFactory.dumpRaster(context, data, w, h);

		if (getState() != 3) {
			setStatusText("Not connected to any bluetooth printer");
			return false;
		}

		DebugLog.log("Frimwear Version: " + firmwareVersion);
		if (firmwareVersion >= 120) {

			// Firmware 120 and above: the data goes in blocks of at most 100 rows, each with its
			// own 6-byte header, and requestStatus(3200) waits for a status byte before every
			// block.
			int startIdx = 0;

			byte[] bufToPrint = getImageChunk(startIdx, data, w);

			while (bufToPrint != null && requestStatus(3200)) {

				DebugLog.log("start idx: " + startIdx);

				byte[] ch = new byte[6];
				ch[0] = (byte) 0x1b;
				ch[1] = (byte) 0x2a;

				// The width goes big-endian into bytes 2 and 3: w 384 = 0x0180 gives 0x01 then
				// 0x80.
				int v0 = w & 0xffff;

				ch[3] = (byte) (v0 & 0x0ff);
				ch[2] = (byte) ((v0 >> 8) & 0x0ff);

				// The row count of this block assumes w / 8 bytes per row, so w must be at least
				// 8. For w 384 a full 4800-byte block gives 4800 / 48 = 100 rows; with 12000 bytes
				// the blocks hold 100, 100 and 50 rows.
				int v = bufToPrint.length / (w / 8) & 0xffff;

				DebugLog.log("num1: " + v);
				ch[5] = (byte) (v & 0x0ff);
				ch[4] = (byte) ((v >> 8) & 0x0ff);

				writeChunk(ch);
				DebugLog.log(Arrays.toString(ch));

				//*** write the image chunk
				writeChunk(bufToPrint);
				startIdx += bufToPrint.length;

				DebugLog.log("Len: " + bufToPrint.length);
				DebugLog.log(DebugLog.bytesToString(bufToPrint));

				bufToPrint = getImageChunk(startIdx, data, w);
			}


			writeDirect(feedLine);

		} else {

			// Older firmware: one header carrying the full height goes through writeData, then
			// after a 100 ms pause the whole raster follows in 512-byte pieces with 60 ms sleeps.
			// For example, 12000 bytes are sent as 24 pieces, about 1.44 s of sleeping.
			byte[] ch = new byte[6];
			ch[0] = (byte) 0x1b;
			ch[1] = (byte) 0x2a;

			int v0 = w & 0xffff;
			ch[3] = (byte) (v0 & 0x0ff);
			ch[2] = (byte) ((v0 >> 8) & 0x0ff);

			v0 = h & 0xffff;
			ch[5] = (byte) (v0 & 0x0ff);
			ch[4] = (byte) ((v0 >> 8) & 0x0ff);

			writeData(ch);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			writeData(data);
		}

		// The write helpers report failures only by stopping the connection, so true is returned
		// once the loop has finished.
		setStatusText("Print Completed");

		return true;
	}

	/**
	 * Caps each block at contentWidth * 100 / 8 bytes, which is 100 rows at one bit per dot: 4800
	 * bytes for width 384 and 7200 for width 576. Returns null at the end of the data.
	 */
	private byte[] getImageChunk(int startIdx, byte[] content, int contentWidth) {
		int writableLen = content.length - startIdx;
		int maxSendLen = contentWidth * 100 / 8;
		if (writableLen <= 0 || startIdx >= content.length) {
			return null;
		}

		if (writableLen > maxSendLen) {
			writableLen = maxSendLen;
		}

		DebugLog.log("--- 2 --- : startIdx : " + startIdx + " ; BufLen : " + writableLen);
		byte[] toSend = Arrays.copyOfRange(content, startIdx, startIdx + writableLen);

		return toSend;
	}

	/**
	 * feed one line
	 */
	public boolean feedOneLine() {
		// Appends to the batch or sends at once. true is returned even when not connected; in that
		// case writeData only posts message 12.
		if (batchMode) {
			for (byte b : feedLine) {
				batchBuffer.add(b);
			}
		} else {
			writeData(feedLine);
		}
		return true;
	}

	public boolean printText(String txt) {
		// An empty string returns false and a null one throws NullPointerException. The text is
		// encoded with the platform default charset.
		if (txt.length() <= 0) {
			return false;
		}
		byte[] buffer = txt.getBytes();

		if (batchMode) {
			for (byte b : buffer) {
				batchBuffer.add(b);
			}
		} else {
			writeData(buffer);
		}

		return true;
	}

	/** reset printer : initCommand */
	public boolean resetPrinter() {
		// Batched or sent directly like feedOneLine.
		if (batchMode) {
			for (byte b : initCommand) {
				batchBuffer.add(b);
			}
		} else {
			writeData(initCommand);
		}

		return true;
	}

	/** align center */
	public boolean setAlignCenter() {
		if (batchMode) {
			for (byte b : alignCenter) {
				batchBuffer.add(b);
			}
		} else {
			writeData(alignCenter);
		}
		return true;
	}

	/** align left */
	public boolean setAlignLeft() {
		if (batchMode) {
			for (byte b : alignLeft) {
				batchBuffer.add(b);
			}
		} else {
			writeData(alignLeft);
		}
		return true;
	}

	/** align right */

	public boolean setAlignRight() {
		if (batchMode) {
			for (byte b : alignRight) {
				batchBuffer.add(b);
			}
		} else {
			writeData(alignRight);
		}
		return true;
	}

	/**
	 * The state check and the copy of connectedThread happen under the lock, while the wait runs
	 * outside it. When connected() calls this, the lock is already held through reentrancy, so it
	 * stays held during the wait.
	 */
	protected int readBytes(byte[] responseBuf, int offset, int size, int timeout) {
		ConnectedThread r;
		synchronized (this) {
			if (connectionState != 3) {
				sendMessage(12);
				return 0;
			}
			r = connectedThread;
		}
		return r.readTimed(responseBuf, offset, size, timeout);

	}

	/**
	 * Sends the tabStopsThree sequence, batched or directly, and always returns true.
	 */
	public boolean setTabStops() {
		if (batchMode) {
			for (byte b : tabStopsThree) {
				batchBuffer.add(b);
			}
		} else {
			writeData(tabStopsThree);
		}
		return true;
	}

	/**
	 * Maps 48, 72 and 104 mm to 384, 576 and 832 dots; any other value returns false and changes
	 * nothing. Nothing is sent to the printer; only later bitmap scaling uses the new width.
	 */
	public boolean setPrintWidth(PrinterWidth printerWidth) {
		int desiredWidth = 0;

		switch (printerWidth) {
		case PRINT_WIDTH_48MM:
			desiredWidth = 384;

			break;
		case PRINT_WIDTH_72MM:
			desiredWidth = 576;
			break;
		case PRINT_WIDTH_104MM:
			desiredWidth = 832;
			break;
		default:
			return false;
		}
		printWidthDots = desiredWidth;
		ImageFactory.setPrintWidth(desiredWidth);
		return true;

	}

	public int getPrintWidthDots() {
		return printWidthDots;
	}

	/**
	 * Shows the device chooser dialog on the given activity; a chosen row leads to saveDeviceName
	 * and a connection attempt.
	 */
	public void bindActivity(Activity activity) {
		DebugLog.trace();
		deviceChooser.showDialog(activity);
	}

	/**
	 * Holds the chooser dialog's widgets and lists; showDialog builds them again on every call.
	 */
	private enum DeviceChooser {
		INSTANCE;

		/**
		 * Parallel to the adapters' rows: each device is added to an adapter and its address to
		 * the matching list together, so row i maps to address i. Placeholder rows have no
		 * address.
		 */
		private List<String> discoveredAddresses;
		private List<String> pairedAddresses;

		// Member fields
		private BluetoothAdapter adapter;
		private AlertDialog dialog;
		private ArrayAdapter<String> pairedAdapter;
		private ArrayAdapter<String> discoveredAdapter;
		private Context context;
		private ListView pairedList;
		private ListView discoveredList;
		private Button scanButton;
		private ProgressBar progressBar;
		private TextView pairedLabel;
		private TextView discoveredLabel;
		private Activity activity;

		/**
		 * Cancels discovery and unregisters the receiver, which removes both of its filter
		 * registrations; the IllegalArgumentException thrown when it is not registered, such as on
		 * a second cancel, is ignored.
		 */
		private void release() {
			DebugLog.trace();
			if (adapter != null) {
				adapter.cancelDiscovery();
			}

			if (receiver != null && context != null) {
				try {
					context.unregisterReceiver(receiver);
				} catch (IllegalArgumentException e) {
				}
			}
		}

		// Set up on-click listener for the list of paired devices
		private AdapterView.OnItemClickListener pairedClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				DebugLog.trace();

				// Cancel discovery because it's costly and we're about to connect
				adapter.cancelDiscovery();
				try {
					String deviceAddress = pairedAddresses.get(position);
					CieBluetoothPrinterV1.INSTANCE.saveDeviceName(deviceAddress);
				} catch (IndexOutOfBoundsException e) {
				}

				dialog.cancel();
			}
		};

		// Set up on-click listener for the list of discovered devices
		private AdapterView.OnItemClickListener discoveredClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				DebugLog.trace();

				// Cancel discovery because it's costly and we're about to connect
				adapter.cancelDiscovery();
				try {
					String deviceAddress = discoveredAddresses.get(position);
					CieBluetoothPrinterV1 printer = CieBluetoothPrinterV1.INSTANCE;
					printer.manualSelect = true;
					printer.saveDeviceName(deviceAddress);
				} catch (IndexOutOfBoundsException e) {
					DebugLog.logException(e);
				}
				dialog.cancel();
			}
		};

		// The BroadcastReceiver that listens for discovered devices
		private final BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// When discovery finds a device
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					// Get the BluetoothDevice object from the Intent
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// If it's already paired, skip it, because it's been listed
					// already
					if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
						if (isCiePrinterName(device.getName())) {
							discoveredAdapter.add(DebugLog.isDebugEnabled() ? (device.getName() + "\n" + device
									.getAddress()) : device.getName());
							discoveredAddresses.add(device.getAddress());
						}
					}

					// When discovery is finished, show a note if nothing was found
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
					if (discoveredAdapter.getCount() == 0) {
						discoveredAdapter.add("No devices found");
					}
					progressBar.setVisibility(View.GONE);
					scanButton.setVisibility(View.VISIBLE);
				} else if (BluetoothDevice.ACTION_UUID.equals(action)) {
					DebugLog.log("ACTION_UUID");
				} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
						CieBluetoothPrinterV1 printer = CieBluetoothPrinterV1.INSTANCE;
						printer.manualSelect = false;
					}
				}
			}
		};

		/**
		 * Creates new address lists, adapters and views on each call and keeps the activity for
		 * unregistering and for startScan. The receiver is registered twice, once for device found
		 * plus bond changes and once for discovery finished.
		 */
		private void showDialog(final Activity activity) {
			DebugLog.trace();
			discoveredAddresses = new ArrayList<String>();
			pairedAddresses = new ArrayList<String>();
			this.context = activity;
			this.activity = activity;
			AlertDialog.Builder builder;
			int sdkVersion = Build.VERSION.SDK_INT;
			if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
				builder = new AlertDialog.Builder(activity);
			} else {
				builder = new AlertDialog.Builder(activity);
			}
			builder.setTitle("List of devices");
			LinearLayout mainLayout = new LinearLayout(context);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mainLayout.setLayoutParams(lp0);

			scanButton = new Button(context);
			scanButton.setLayoutParams(lp0);
			scanButton.setText("scan devices");
			scanButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startScan();
					v.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
				}
			});
			pairedAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
			discoveredAdapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_1);

			pairedList = new ListView(context);

			pairedList.setLayoutParams(lp0);
			pairedList.setAdapter(pairedAdapter);
			pairedList.setOnItemClickListener(pairedClickListener);
			pairedList.setPadding(10, 3, 10, 0);

			discoveredList = new ListView(context);
			discoveredList.setLayoutParams(lp0);
			discoveredList.setAdapter(discoveredAdapter);
			discoveredList.setOnItemClickListener(discoveredClickListener);
			discoveredList.setPadding(10, 3, 10, 0);

			int defaultTextColor = context.getResources().getColor(
					android.R.color.background_dark);
			pairedLabel = new TextView(context);
			pairedLabel.setTextColor(defaultTextColor);
			pairedLabel.setText("Paired Devices");
			pairedLabel.setPadding(10, 10, 10, 0);

			discoveredLabel = new TextView(context);
			discoveredLabel.setTextColor(defaultTextColor);
			discoveredLabel.setText("Other Available Devices");
			discoveredLabel.setVisibility(View.GONE);
			discoveredLabel.setPadding(10, 10, 10, 0);

			progressBar = new ProgressBar(context);
			progressBar.setIndeterminate(true);
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.setLayoutParams(lp0);

			// The fixed positions 0 to 5 put labels above their lists and the progress bar above
			// the scan button.
			mainLayout.addView(pairedLabel, 0);
			mainLayout.addView(pairedList, 1);
			mainLayout.addView(discoveredLabel, 2);
			mainLayout.addView(discoveredList, 3);
			mainLayout.addView(progressBar, 4);
			mainLayout.addView(scanButton, 5);

			builder.setView(mainLayout);

			// Register for broadcasts when a device is discovered
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			activity.registerReceiver(receiver, filter);

			// Register for broadcasts when discovery has finished
			filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			activity.registerReceiver(receiver, filter);

			// Get the local Bluetooth adapter
			adapter = BluetoothAdapter.getDefaultAdapter();

			// Get a set of currently paired devices
			Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();

			BluetoothDevice[] bluetoothDevices = pairedDevices
					.toArray(new BluetoothDevice[pairedDevices.size()]);

			DebugLog.log("Paired Count : " + bluetoothDevices.length);

			// The placeholder appears only when nothing is bonded at all; if bonded devices exist
			// but none pass the UUID and name checks, the paired list stays empty.
			if (bluetoothDevices.length > 0) {
				for (BluetoothDevice device : bluetoothDevices) {
					if (hasSppUuid(getDeviceUuids(device))) {
						if (isCiePrinterName(device.getName())) {
							pairedAdapter
							.add(DebugLog.isDebugEnabled() ? (device.getName() + "\n" + device
									.getAddress()) : device.getName());
							pairedAddresses.add(device.getAddress());
						}
					}
				}
			} else {
				pairedAdapter.add("No paired devices found");
			}

			// Cancel discovery and unregister the receiver when the dialog is cancelled
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					release();
				}
			});

			dialog = builder.create();
			dialog.show();
		}

		/**
		 * A null array counts as no match. It returns true at the first UUID equal to sppUuid or
		 * genericAccessUuid, so a device that advertises only the generic access UUID is accepted.
		 */
		private boolean hasSppUuid(ParcelUuid[] uuids) {
			if(uuids == null){
				DebugLog.log("is there is null ????????????");
				return false;
			}
			for (int i = 0; i < uuids.length; i++) {
				DebugLog.log("is There UUID : " + uuids[i].getUuid());
				UUID uuid = uuids[i].getUuid();
				if (uuid.equals(sppUuid) || uuids[i].getUuid().equals(genericAccessUuid)) {
					DebugLog.log("is There yes BT SPP : ");
					return true;
				} else {
					DebugLog.log("is There NO BT SPP : ");
				}
			}
			return false;
		}

		/**
		 * Service UUIDs of the device, read by reflection below API level 15
		 */
		private ParcelUuid[] getDeviceUuids(BluetoothDevice btDevice) {
			// On API level 15 and above the public getUuids is used and may return null. Below
			// that the method is reached by reflection, and any failure or null result returns
			// null, which excludes the device from the paired list.
			DebugLog.log("address : " + btDevice.getAddress());

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				ParcelUuid[] uuids = btDevice.getUuids();
				if (uuids == null) {
					DebugLog.log("UUIDs are null : " + btDevice.getName());
				} else {
					for (int i = 0; i < uuids.length; i++) {
						DebugLog.log(i + " : " + btDevice.getUuids()[i].getUuid().toString() + "\n");
					}
				}

				return uuids;
			} else {
				try {
					Method method = BluetoothDevice.class.getDeclaredMethod("getUuids");
					method.setAccessible(true);
					ParcelUuid[] uuids = (ParcelUuid[]) method.invoke(btDevice);
					if (uuids != null) {
						return uuids;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		/**
		 * Start device discover with the BluetoothAdapter
		 */
		private void startScan() {
			// Indicate scanning in the title
			activity.setProgressBarIndeterminateVisibility(true);
			// Any running discovery is cancelled before a new one starts; results arrive only
			// through the registered receiver.
			discoveredLabel.setVisibility(View.VISIBLE);

			// If we're already discovering, stop it
			if (adapter.isDiscovering()) {
				adapter.cancelDiscovery();
			}

			// Request discover from BluetoothAdapter
			adapter.startDiscovery();

		}

		/**
		 * Called by initialize so release has a context to unregister with; showDialog later
		 * replaces it with the activity.
		 */
		public void setContext(Context context) {
			this.context = context;
		}

	}

	/**
	 * send bytes to printer in chunks.
	 */
	protected void writeData(byte[] data) {
		// Checks the state and captures the thread reference under the lock, then writes outside
		// it so other synchronized calls are not blocked during chunk pacing. When not connected,
		// the bytes are dropped and message 12 is posted.
		ConnectedThread r;
		synchronized (this) {
			DebugLog.log("write data : " + DebugLog.bytesToString(data));
			if (connectionState != 3) {
				sendMessage(12);
				return;
			}
			r = connectedThread;
		}
		r.writeChunked(data);
	}

	/**
	 * send bytes to printer at once.
	 */
	protected void writeDirect(byte[] data) {
		// Same guard as writeData, but the array goes out in a single write with no chunking or
		// pauses.
		ConnectedThread r;
		synchronized (this) {
			DebugLog.log("write data : " + DebugLog.bytesToString(data));
			if (connectionState != 3) {
				sendMessage(12);
				return;
			}
			r = connectedThread;
		}
		r.write(data);
	}

	/**
	 * send bytes to printer at once, without logging.
	 */
	protected void writeChunk(byte[] data) {
		// Same single write as writeDirect without logging the data; printRaster uses it for
		// headers and image blocks.
		ConnectedThread r;
		synchronized (this) {
			if (connectionState != 3) {
				sendMessage(12);
				return;
			}
			r = connectedThread;
		}
		r.writeRaw(data);
	}

	/**
	 * Needs initialize to have set preferences. It clears the stored address, then posts a status
	 * text without storing it in statusText, then stops a connecting or live session.
	 */
	public void forgetDevice() {
		DebugLog.trace();
		savedDeviceName = "";
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString("mBtpDeviceName", savedDeviceName);
		ed.apply();
		sendStatusText("No device Connected");
		stopIfConnected();
	}

	public void connectSavedDevice() {
		// Does nothing before initialization or when no address is saved. A saved string that is
		// not a valid Bluetooth address makes getRemoteDevice throw IllegalArgumentException.
		if (initState != 1) {
			DebugLog.log("mPrinterStatus");
			return;
		}

		if (savedDeviceName.length() > 0) {
			DebugLog.log("Saved Bluetooth Device : " + savedDeviceName);
			BluetoothDevice device = bluetoothAdapter.getRemoteDevice(savedDeviceName);
			connect(device);

		} else {
			DebugLog.log("No Saved Bluetooth Device");
		}
	}

	/**
	 * Posts a message that carries only the code; codes of 0 or less are ignored, and a
	 * RemoteException drops the messenger for good.
	 */
	private void sendMessage(int cmd) {
		DebugLog.trace();
		if (messenger != null && cmd > 0) {
			try {
				Message message = Message.obtain(null, cmd);
				messenger.send(message);
			} catch (RemoteException e) {
				messenger = null;
			}
		}
	}

	/**
	 * Keeps the last text in statusText and forwards it to the messenger.
	 */
	private void setStatusText(String statusText) {
		this.statusText = statusText;
		sendStatusText(statusText);
	}

	private void sendStatusText(String statusText) {
		// Posts message code 5 with the text under the "status_text" key; does nothing when there
		// is no messenger.
		DebugLog.trace();
		if (messenger != null) {
			try {
				Bundle bundle = new Bundle();
				bundle.putString("status_text", statusText);
				Message msg = Message.obtain(null, 5);
				msg.setData(bundle);
				messenger.send(msg);
			} catch (RemoteException e) {
				messenger = null;
			}
		}
	}
}
