/*
 * Sets up a Robolectric Bluetooth environment for printer tests and records every byte the app
 * sends to the printer. ShadowPrinterDevice gives the app a new socket on each insecure RFCOMM
 * request and keeps all of them in a static list. PrinterRig's init clears that list, then starts
 * a daemon thread that copies each socket's output into one shared buffer. A test makes a rig,
 * calls configure to pick a printer model, and drives the app while waitFor or settle run
 * main-looper work. It reads the output through bytes, text or lines and ends with stop.
 */
package com.vallabex.collpy.printermodule

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.os.Looper
import android.os.ParcelUuid
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import com.melvaren.btpv1.CieBluetoothPrinterV1
import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.printermodule.models.Customer
import com.vallabex.collpy.printermodule.models.Loan
import com.vallabex.collpy.printermodule.models.LoanRecovery
import com.vallabex.collpy.printermodule.models.Pigmy
import com.vallabex.collpy.printermodule.models.PigmyReceipt
import com.vallabex.collpy.printermodule.models.Profile
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBluetoothDevice
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/** The printer's side of the link: every RFCOMM socket the app opens is kept, so its output can be read. */
@Implements(BluetoothDevice::class)
class ShadowPrinterDevice : ShadowBluetoothDevice() {
    /**
     * Robolectric routes the app's BluetoothDevice.createInsecureRfcommSocketToServiceRecord calls
     * here. The uuid argument is not used, so any service UUID gets the same kind of socket.
     */
    @Implementation
    protected fun createInsecureRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket =
        Shadow.newInstanceOf(BluetoothSocket::class.java).also { socket -> // a new socket each time
            connectError?.let { shadowOf(socket).setConnectException(it); socket.close() } // connect() throws it
            // Every socket is recorded, including ones set up to fail, so drain polls all of them
            // until the next rig clears the list.
            sockets.add(socket)
        }

    /**
     * These fields are static, so the shadow and the rig share them. PrinterRig's init resets both
     * fields, so nothing carries from one test into the next.
     */
    companion object {
        /**
         * Copy-on-write because the drain thread iterates this list while the app's thread adds
         * sockets; each iteration works on a snapshot and never throws
         * ConcurrentModificationException.
         */
        val sockets = CopyOnWriteArrayList<BluetoothSocket>()
        /**
         * Null means connects succeed. A test assigns an IOException before the app connects, and
         * sockets created after that fail.
         */
        var connectError: IOException? = null
    }
}

/** A phone with Bluetooth on, a paired "CIE" printer and a paired headset, and the printer's output. */
class PrinterRig {
    val app: Application = ApplicationProvider.getApplicationContext()
    val adapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    val printer: BluetoothDevice = adapter.getRemoteDevice("00:11:22:33:44:55")
    /**
     * Holds everything drained from all sockets, in arrival order. The drain thread writes it and
     * test code reads it, so both sides lock on it.
     */
    private val received = ByteArrayOutputStream()
    /**
     * Volatile so that stop() on the test thread is seen by the drain loop, which then ends after
     * its current pass.
     */
    @Volatile private var reading = true

    init {
        // Grants these up front, so the permission checks for Bluetooth connect, scan and fine
        // location pass under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(adapter).setEnabled(true)
        // The standard Serial Port Profile UUID. The printer and the headset both advertise it,
        // both are in the bonded set, and only the printer's bond state is set to bonded.
        val spp = arrayOf(ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB"))
        shadowOf(printer).setName("CIE-BT Printer")
        shadowOf(printer).setUuids(spp)
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED)
        val headset = adapter.getRemoteDevice("66:77:88:99:AA:BB")
        shadowOf(headset).setName("Headset")
        shadowOf(headset).setUuids(spp)
        shadowOf(adapter).setBondedDevices(setOf(printer, headset))
        // Sets LocalBroadcastManager's static singleton to null, so the next getInstance builds
        // one for this test's Application with no receivers from an earlier test.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        ShadowPrinterDevice.sockets.clear()
        ShadowPrinterDevice.connectError = null
        // Daemon, so a drain loop left running when stop is not reached does not keep the test JVM
        // alive.
        Thread { drain() }.apply { isDaemon = true }.start()
    }

    // Reads what reaches the printer from every socket opened so far.
    private fun drain() {
        // One buffer is reused for every read; each read is copied into received before the next
        // read overwrites it.
        val buf = ByteArray(4096)
        while (reading) {
            var idle = true
            for (socket in ShadowPrinterDevice.sockets) {
                val sink = shadowOf(socket).outputStreamSink
                // available() on a closed sink throws; counting that as 0 lets the pass go on with
                // the other sockets.
                val n = try { sink.available() } catch (e: IOException) { 0 }
                if (n > 0) {
                    // Reads at most one buffer per socket per pass. With 6000 bytes waiting, 4096
                    // are copied now and the other 1904 on the next pass.
                    val read = sink.read(buf, 0, minOf(n, buf.size))
                    synchronized(received) { received.write(buf, 0, read) }
                    idle = false
                }
            }
            // Sleeps only after a pass that found no data, so a steady flow of output is copied
            // without pauses.
            if (idle) Thread.sleep(5)
        }
    }

    /**
     * Returns a copy made under the lock, so later writes by the drain thread do not change it.
     */
    fun bytes(): ByteArray = synchronized(received) { received.toByteArray() }

    /**
     * ISO-8859-1 maps each byte to the char with the same value, so no byte is dropped or merged.
     * Control bytes stay intact for the regex in lines to remove.
     */
    fun text(): String = String(bytes(), Charsets.ISO_8859_1)

    /** Printed text lines, escape sequences taken out. */
    fun lines(): List<String> = text().replace(Regex("\u001b[aEd][\u0000-\u0002]|\u001b[@V]|\u001dD."), "").split("\n")

    /** Selects the printer model in settings, optionally with a printer saved earlier, and configures it as the app does. */
    fun configure(model: Int, savedPrinter: String? = null): Activity {
        // A new app process: no printer state or broadcast receivers left from an earlier test
        CieBluetoothPrinterV1::class.java.getDeclaredMethod("initFields").apply { isAccessible = true }
            .invoke(CieBluetoothPrinterV1.INSTANCE)
        // Clears the app's printer before the settings change, so configurePrinter starts with
        // none.
        App.clearPrinter()
        // The model is stored as a string; model 2 is stored as "2".
        AppHelper.putSetting(app, "PrinterModelKey", model.toString())
        if (savedPrinter != null) {
            // commit writes synchronously, so the value is in preferences before configurePrinter
            // runs. The tests pass the printer's address here.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("mBtpDeviceName", savedPrinter).commit()
        }
        // A bare Activity taken through create, start and resume is what configurePrinter
        // receives.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        App.configurePrinter(activity)
        settle(1000) // the saved printer connects before the user goes on
        return activity
    }

    /**
     * Reads the same preference that configure writes; null when none has been saved.
     */
    fun savedPrinter(): String? = PreferenceManager.getDefaultSharedPreferences(app).getString("mBtpDeviceName", null)

    /**
     * Checks the condition before each wait, so a condition that is already true returns at once.
     * Otherwise each round runs pending main-looper tasks and sleeps 20 ms. Past timeoutMs it
     * fails, with everything printed so far in the message.
     */
    fun waitFor(what: String, timeoutMs: Long = 20000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; printed:\n" + text())
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Lets queued work run for a while, for checks that something does not happen. */
    fun settle(ms: Long = 1500) {
        // Unlike waitFor, this always runs the full time; with ms of 0 the loop body never runs.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    fun stop() {
        // The drain loop ends after its current pass; bytes already read stay available through
        // bytes and text.
        reading = false
        // Then disconnects through the printer library and clears the app's printer, so the next
        // test starts without one.
        CieBluetoothPrinterV1.INSTANCE.stopIfConnected()
        App.clearPrinter()
    }

    fun dialogLists(): List<ListView> {
        // Takes the most recent dialog Robolectric recorded. The cast and window!! throw if that
        // dialog is not an android.app.AlertDialog or has no window.
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        return findAll(dialog.window!!.decorView, ListView::class.java)
    }

    /**
     * Depth-first, each parent before its children, so matches come back in view-tree order, with
     * the root itself included when it matches.
     */
    fun <T : View> findAll(view: View, type: Class<T>): List<T> {
        val found = mutableListOf<T>()
        if (type.isInstance(view)) found.add(type.cast(view)!!)
        if (view is ViewGroup) for (i in 0 until view.childCount) found.addAll(findAll(view.getChildAt(i), type))
        return found
    }

    companion object {
        fun profile() = Profile().apply { firmName = "SRI LAXMI FINANCE"; propName = "RAVI" }

        /**
         * Every customer built here has the same account number, opening and closing dates, one
         * pigmy of 50 and one loan of 10000. Only the name and type differ.
         */
        fun customer(type: Int, name: String = "MEENA K") = Customer().apply {
            fullName = name; customerType = type; accountNumber = "PG-0042"
            dateOpened = "01/04/2024"; dateClosing = "31/03/2025"
            pigmyStructure = listOf(Pigmy().apply { pigmyAmount = 50.0 })
            loanStructure = listOf(Loan().apply { loanAmount = 10000f })
        }

        /**
         * Every receipt gets id 17 and every recovery built below gets id 23; only the dates and
         * amounts vary.
         */
        fun receipt(date: String, pigmy: Double, received: Float) = PigmyReceipt().apply {
            id = 17L; receivedDate = date; pigmyAmount = pigmy; receivedAmount = received
        }

        fun recovery(date: String, loan: Float, recovered: Float) = LoanRecovery().apply {
            id = 23L; recoveryDate = date; loanAmount = loan; recoveredAmount = recovered
        }
    }
}
