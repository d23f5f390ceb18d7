/*
 * Tests printer model 2, the newer module, against a shadowed Bluetooth device through the shared
 * PrinterRig. The rig sets the printer type, exposes the chooser dialog lists and captures what is
 * written to the device as bytes, text and lines. Status broadcasts sent through
 * LocalBroadcastManager are recorded as status and message pairs, so tests can wait for connection
 * or error reports. Receipts are checked line by line at 32 columns. The month statement is
 * checked by parsing the raster images that the column layout sends and looking for ink in each
 * third of the 384-dot width.
 */
package com.vallabex.collpy.newprintermodule

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.Button
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.melvaren.bluetoothprinter.CieBluetoothPrinter
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.printermodule.Constants
import com.vallabex.collpy.printermodule.PrinterRig
import com.vallabex.collpy.printermodule.PrinterRig.Companion.customer
import com.vallabex.collpy.printermodule.PrinterRig.Companion.profile
import com.vallabex.collpy.printermodule.PrinterRig.Companion.receipt
import com.vallabex.collpy.printermodule.PrinterRig.Companion.recovery
import com.vallabex.collpy.printermodule.ShadowPrinterDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.IOException
import java.util.Date

/** Printer model 2: the new module over CieBluetoothPrinter (columns drawn by ReceiptLayout, hence native graphics). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CoinelBluetoothPrinterTest {
    private lateinit var rig: PrinterRig
    /**
     * Filled by statusReceiver as broadcasts arrive; a broadcast without the status extra is
     * recorded as -1.
     */
    private val statuses = mutableListOf<Pair<Int, String?>>()
    private val statusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            statuses.add(intent.getIntExtra("RECEIPT_PRINTER_STATUS", -1) to intent.getStringExtra("RECEIPT_PRINTER_MSG"))
        }
    }

    @Before
    fun setUp() {
        rig = PrinterRig()
        LocalBroadcastManager.getInstance(rig.app)
            .registerReceiver(statusReceiver, IntentFilter("com.loopedlabs.receiptprintermessages"))
    }

    @After
    fun tearDown() = rig.stop()

    @Test
    fun scansPicksAndSavesAPrinter() {
        val activity = rig.configure(2)
        val (paired, found) = rig.dialogLists()
        assertEquals("CIE-BT Printer", paired.adapter.getItem(0))
        assertEquals(1, paired.adapter.count)

        rig.findAll(paired.rootView, Button::class.java).first { it.text == "Scan for devices" }.performClick()
        assertTrue(rig.adapter.isDiscovering)
        val other = rig.adapter.getRemoteDevice("00:11:22:33:44:66")
        shadowOf(other).setName("CIE-BT Counter 2")
        // Discovery results reach the dialog only through an ACTION_FOUND broadcast that carries
        // the device, so the test names the shadow device and sends one.
        activity.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other))
        rig.settle(200)
        assertEquals("CIE-BT Counter 2", found.adapter.getItem(0))

        shadowOf(found).performItemClick(0)

        // Picking a found device saves its address as the chosen printer, initialises the printer
        // singleton and later reports status 3 with no message.
        assertEquals(other.address, rig.savedPrinter())
        assertTrue(CieBluetoothPrinter.INSTANCE.initialized)
        rig.waitFor("connected status") { statuses.contains(3 to null) }
        assertEquals(1, App.getPrinter(rig.app)!!.connectionState)
    }

    @Test
    fun printsPigmyReceiptAt32Columns() {
        rig.configure(2, rig.printer.address)

        App.getPrinter(rig.app)!!.printSummary(Constants.printPigmyReceiptAction,
            customer(Constants.pigmyCollectionType, "VENKATARAMANAPPA GOWDA"), Date(), 50.25f,
            receipt("05/06/2024", 50.0, 50.25f), profile(), "", 1200f, 0f, Constants.pigmyCollectionType)

        // Labels are padded to 16 characters, followed by a colon and the value right-aligned in
        // 15, for 32 in all; this total is the previous balance 1200 plus the 50.25 collected.
        val total = "TOTAL BALANCE   :        1250.25"
        rig.waitFor("receipt") { rig.lines().contains(total) }
        val lines = rig.lines()
        // A customer name longer than 15 characters fills the value field, and the rest continues
        // unaligned on the next line.
        assertEquals(listOf("SRI LAXMI FINANCE", "PIGMY COLLECTION", "--------------------------------",
            "DATE COLLECTED  :     05/06/2024", "COLLECTOR       :           RAVI",
            "CUSTOMER        :VENKATARAMANAPP", "A GOWDA", "RECEIPT #       :             17",
            "A/C OPENED DT   :     01/04/2024", "A/C CLOSING DT  :     31/03/2025",
            "A/C #           :        PG-0042", "PREV BALANCE    :           1200",
            "COLLECTION      :             50", "COLLECTED       :          50.25", total),
            lines.subList(lines.indexOf("SRI LAXMI FINANCE"), lines.indexOf(total) + 1))
        assertTrue(lines.all { it.length <= 32 })
    }

    @Test
    fun printsLoanRecovery() {
        rig.configure(2, rig.printer.address)

        App.getPrinter(rig.app)!!.printSummary(Constants.printLoanRecoveryAction,
            customer(Constants.loanType), Date(), 500f, recovery("05/06/2024", 10000f, 500f),
            profile(), null, 0f, 4000f, Constants.emiRecoveryType) // no logo configured

        // The expected balance is the loan amount less the previous collection and this EMI, 10000
        // - 4000 - 500 = 5500; the EMI recovery type gives the EMI RECOVERY STATEMENT heading.
        rig.waitFor("recovery") { rig.lines().contains("TOTAL BALANCE   :           5500") }
        assertTrue(rig.lines().containsAll(listOf("EMI RECOVERY STATEMENT", "RECEIPT #       :             23",
            "LOAN AMOUNT     :          10000", "PREV COLLECTION :           4000", "EMI RECEIVED    :            500")))
    }

    @Test
    fun printsMonthStatementOfRecoveriesInColumns() {
        rig.configure(2, rig.printer.address)

        App.getPrinter(rig.app)!!.printLoanRecoveries("Jun 2024",
            listOf(recovery("01/06/2024", 10000f, 500f), recovery("08/06/2024", 10000f, 500.5f)), "MEENA K", "C-42",
            "05/06/2024", profile(), "", "10:30", Constants.loanRecoveryType)

        rig.waitFor("statement") { rig.text().contains("---End Of Statement---") }
        assertTrue(rig.lines().containsAll(listOf("LOAN RECOVERY STATEMENT", "CUSTOMER NAME   :        MEENA K",
            "STATEMENT MONTH :       Jun 2024")))
        // Header and two rows, each one image 384 dots (48 mm) wide with ink in all three columns
        val images = rasters(rig.bytes())
        assertEquals(3, images.size)
        for (image in images) {
            // Column c covers dots c * 128 through c * 128 + 127, for example dots 256 to 383 for
            // the last one.
            for (column in 0..2) assertTrue(hasInk(image, column * 128, column * 128 + 127))
        }
    }

    @Test
    fun printerOffReportsAnErrorAndPrintsNothing() {
        // While this is set the shadow device fails to connect, so the print that follows has to
        // end in the error status instead of output.
        ShadowPrinterDevice.connectError = IOException("printer switched off")
        rig.configure(2, rig.printer.address)

        App.getPrinter(rig.app)!!.printSummary(Constants.printPigmyReceiptAction, customer(Constants.pigmyType),
            Date(), 50f, receipt("05/06/2024", 50.0, 50f), profile(), "", 0f, 0f, Constants.pigmyType)
        rig.waitFor("error status") { statuses.contains(CieBluetoothPrinter.STATUS_ERROR to "Unable to connect to the printer") }
        rig.settle()

        assertFalse(rig.text().contains("PIGMY COLLECTION"))
        assertFalse(statuses.any { it.first == 3 })

        // switched on, the next print prints only itself, not the receipt left over
        ShadowPrinterDevice.connectError = null
        App.getPrinter(rig.app)!!.printSummary(Constants.printLoanRecoveryAction,
            customer(Constants.loanType), Date(), 500f, recovery("05/06/2024", 10000f, 500f),
            profile(), "", 0f, 4000f, Constants.emiRecoveryType)
        rig.waitFor("recovery") { rig.lines().contains("TOTAL BALANCE   :           5500") }
        rig.settle()
        assertFalse(rig.text().contains("PIGMY COLLECTION"))
    }

    @Test
    fun amountsKeepTheirPaiseAndFill15Columns() {
        // formatAmount drops a .0 fraction, keeps real paise and right-aligns to 15 characters, so
        // 150.0 becomes 150 after twelve spaces.
        assertEquals("            150", CoinelBluetoothPrinter.formatAmount("150.0"))
        assertEquals("         150.05", CoinelBluetoothPrinter.formatAmount("150.05"))
        assertEquals("           -500", CoinelBluetoothPrinter.formatAmount("-500.0"))
        // On the JVM, 12345678f.toString() gives scientific notation, 1.2345678E7, and the
        // formatter still prints the plain eight digits.
        assertEquals("       12345678", CoinelBluetoothPrinter.formatAmount(12345678f.toString()))
    }

    // Raster images as sent: ESC '*', width and height (high byte first), then width / 8 bytes a row
    private fun rasters(bytes: ByteArray): List<Pair<Int, ByteArray>> {
        val images = mutableListOf<Pair<Int, ByteArray>>()
        var i = 0
        // The scan stops six bytes short of the end, so the full header of a match can always be
        // read.
        while (i < bytes.size - 6) {
            if (bytes[i] == 0x1B.toByte() && bytes[i + 1] == 0x2A.toByte()) {
                // Width and height are two bytes each, high byte first and masked to unsigned, so
                // 0x01 0x80 reads as 384.
                val w = (bytes[i + 2].toInt() and 0xff shl 8) or (bytes[i + 3].toInt() and 0xff)
                val h = (bytes[i + 4].toInt() and 0xff shl 8) or (bytes[i + 5].toInt() and 0xff)
                assertEquals(384, w)
                // Each row takes w / 8 bytes at one bit per dot, so a 384-dot row is 48 bytes and
                // the image is w / 8 * h bytes, after which scanning resumes.
                images.add(w to bytes.copyOfRange(i + 6, i + 6 + w / 8 * h))
                i += 6 + w / 8 * h
            } else i++
        }
        return images
    }

    private fun hasInk(image: Pair<Int, ByteArray>, fromX: Int, toX: Int): Boolean {
        val rowBytes = image.first / 8
        return image.second.indices.any { idx ->
            val x = idx % rowBytes * 8
            x in fromX..toX && image.second[idx].toInt() != 0
        }
    }
}
