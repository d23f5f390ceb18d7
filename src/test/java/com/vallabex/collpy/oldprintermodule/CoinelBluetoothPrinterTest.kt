/*
 * Runs the same PrinterRig scenarios against printer model 1, the older module over
 * CieBluetoothPrinterV1, with connections going to ShadowPrinterDevice. Connection progress is
 * read from the V1 singleton's state instead of from broadcasts, and output is checked as
 * 32-column text lines captured by the rig. The month statement here is plain text with a
 * three-column table, not raster images.
 */
package com.vallabex.collpy.oldprintermodule

import com.melvaren.btpv1.CieBluetoothPrinterV1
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
import java.io.IOException
import java.util.Date

/** Printer model 1: the old module over CieBluetoothPrinterV1. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class])
class CoinelBluetoothPrinterTest {
    private lateinit var rig: PrinterRig

    @Before
    fun setUp() {
        rig = PrinterRig()
    }

    @After
    fun tearDown() = rig.stop()

    @Test
    fun choosesThePairedCiePrinterAndConnects() {
        rig.configure(1)
        val paired = rig.dialogLists()[0]
        // The chooser's first list holds exactly the one paired printer.
        assertEquals(listOf("CIE-BT Printer"), (0 until paired.adapter.count).map { paired.adapter.getItem(it) })

        shadowOf(paired).performItemClick(0)

        assertEquals(rig.printer.address, rig.savedPrinter())
        // The connection is awaited by polling the V1 singleton's state until it equals 3.
        rig.waitFor("connection") { CieBluetoothPrinterV1.INSTANCE.state == 3 }
        assertEquals(1, App.getPrinter(rig.app)!!.connectionState)
    }

    @Test
    fun printsPigmyReceiptAt32Columns() {
        rig.configure(1, rig.printer.address)

        App.getPrinter(rig.app)!!.printSummary(Constants.printPigmyReceiptAction,
            customer(Constants.pigmyType, "VENKATARAMANAPPA GOWDA"), Date(), 50.25f,
            receipt("05/06/2024", 50.0, 50.25f), profile(), "", 1200f, 0f, Constants.pigmyType)

        // The layout matches model 2, with a 16-character label, a colon and a 15-character
        // right-aligned value; 1200 previous plus 50.25 collected gives this total.
        val total = "TOTAL BALANCE   :        1250.25"
        rig.waitFor("receipt") { rig.lines().contains(total) }
        val lines = rig.lines()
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
        rig.configure(1, rig.printer.address)

        App.getPrinter(rig.app)!!.printSummary(Constants.printLoanRecoveryAction,
            customer(Constants.loanType), Date(), 500f, recovery("05/06/2024", 10000f, 500f),
            profile(), null, 0f, 4000f, Constants.loanRecoveryType) // no logo configured

        // A loan of 10000, with 4000 collected before and 500 now, leaves 5500; the loan recovery
        // type gives the LOAN RECOVERY STATEMENT heading.
        rig.waitFor("recovery") { rig.lines().contains("TOTAL BALANCE   :           5500") }
        assertTrue(rig.lines().containsAll(listOf("LOAN RECOVERY STATEMENT", "RECEIPT #       :             23",
            "LOAN AMOUNT     :          10000", "PREV COLLECTION :           4000", "EMI RECEIVED    :            500")))
    }

    @Test
    fun printsMonthStatementOfReceipts() {
        rig.configure(1, rig.printer.address)

        App.getPrinter(rig.app)!!.printPigmyReceipts("Jun 2024",
            listOf(receipt("01/06/2024", 50.0, 50f), receipt("02/06/2024", 50.0, 25.5f)), "MEENA K", "C-42",
            "05/06/2024", profile(), "", "10:30", Constants.pigmyType)

        rig.waitFor("statement") { rig.text().contains("---End Of Statement---") }
        val lines = rig.lines()
        // Thirteen lines from the heading are compared, so the length in subList has to match the
        // expected list.
        val header = lines.indexOf("PIGMY STATEMENT")
        // Table rows put the 10-character date first and then each amount right-aligned in 11 with
        // two decimals, so 25.5 prints as 25.50.
        assertEquals(listOf("PIGMY STATEMENT", "--------------------------------",
            "CUSTOMER NAME   :        MEENA K", "CUSTOMER CODE   :           C-42",
            "DATE PRINTED    :     05/06/2024", "TIME PRINTED    :          10:30",
            "STATEMENT MONTH :       Jun 2024", "--------------------------------",
            "Date           Pigmy    Received", "              Amount      Amount", "--------------------------------",
            "01/06/2024      50.00      50.00", "02/06/2024      50.00      25.50"),
            lines.subList(header, header + 13))
    }

    @Test
    fun printerOffPrintsNothingAndDoesNotCrash() {
        ShadowPrinterDevice.connectError = IOException("printer switched off")
        // The failure is set before configure, so the very first connect attempt already fails.
        rig.configure(1, rig.printer.address)

        App.getPrinter(rig.app)!!.printSummary(Constants.printPigmyReceiptAction, customer(Constants.pigmyType),
            Date(), 50f, receipt("05/06/2024", 50.0, 50f), profile(), "", 0f, 0f, Constants.pigmyType)
        // With no error report to wait on, the test lets pending work run before checking that
        // nothing was printed.
        rig.settle()

        assertFalse(rig.text().contains("PIGMY COLLECTION"))
        assertEquals(1, CieBluetoothPrinterV1.INSTANCE.state) // listening again

        // switched on, the next print prints only itself, not the receipt left over
        ShadowPrinterDevice.connectError = null
        App.getPrinter(rig.app)!!.printPigmyReceipts("Jun 2024", listOf(receipt("01/06/2024", 50.0, 50f)),
            "MEENA K", "C-42", "05/06/2024", profile(), "", "10:30", Constants.pigmyType)
        rig.waitFor("statement") { rig.text().contains("---End Of Statement---") }
        assertFalse(rig.text().contains("PIGMY COLLECTION"))
    }
}
