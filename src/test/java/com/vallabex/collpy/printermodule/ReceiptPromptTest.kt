/*
 * Drives a full deposit through the customer search screen and checks what happens when its print
 * prompt is confirmed. Each test configures a printer model with the rig's printer saved, so it
 * connects during configure. receiveDeposit then stores a customer, opens the search screen, waits
 * for the single result, opens the receive sheet, enters the amount and saves. One test confirms
 * and reads the receipt lines from the rig. The other clears the app's printer first and expects a
 * toast and nothing printed.
 */
package com.vallabex.collpy.printermodule

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.vallabex.collpy.activities.CustomerSearchActivity
import com.vallabex.collpy.activities.confirmLatestDialog
import com.vallabex.collpy.activities.installSmsApp
import com.vallabex.collpy.activities.runDataLoader
import com.vallabex.collpy.activities.storeCustomer
import com.vallabex.collpy.activities.waitUntil
import com.vallabex.collpy.fragments.ReceivePigmyDialogFragment
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.models.Profile
import com.vallabex.collpy.premium.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** A deposit received in the receive sheet, its print prompt answered Yes. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPrinterDevice::class])
class ReceiptPromptTest {
    private lateinit var rig: PrinterRig

    @Before
    fun setUp() {
        // The rig resets Bluetooth and broadcast state and starts draining printer output;
        // configure is called on it in each test.
        rig = PrinterRig()
        // Adds the older Bluetooth permissions to the ones the rig already grants.
        shadowOf(rig.app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
        // The propName saved here is the value the COLLECTOR line of the receipt shows.
        CommonService.saveProfile(rig.app, Profile().apply { firmName = "SRI LAXMI FINANCE"; propName = "RAVI" })
    }

    /**
     * Stops the drain thread and disconnects, so no printer state carries into the next test.
     */
    @After
    fun tearDown() = rig.stop()

    // Receives 150.05 for a pigmy customer and leaves the print prompt open
    private fun receiveDeposit() {
        storeCustomer(rig.app, "Ramesh", 1, amount = 150.05)
        installSmsApp(rig.app)
        val activity = Robolectric.buildActivity(CustomerSearchActivity::class.java,
            Intent(rig.app, CustomerSearchActivity::class.java)).setup().get()
        // The wait that follows polls until exactly one result row exists.
        runDataLoader()
        val rv = activity.findViewById<RecyclerView>(R.id.rvSearchResult)
        waitUntil { rv.adapter!!.itemCount == 1 }
        // Measures and lays out the list at 480 by 800, because findViewHolderForAdapterPosition
        // finds holders only for laid-out rows. Without this, the first row's holder is null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvReceivePigmy).performClick()
        waitUntil { activity.supportFragmentManager.fragments.any { it is ReceivePigmyDialogFragment } }
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<ReceivePigmyDialogFragment>().first()
        // Enters the same amount the customer was stored with.
        sheet.requireView().findViewById<EditText>(R.id.etAmountReceived).setText("150.05")
        sheet.requireView().findViewById<View>(R.id.btnSave).performClick()
    }

    @Test
    fun yesPrintsTheReceipt() {
        // Model 2, with the printer's address saved, so the settle inside configure lets it
        // connect before the deposit starts.
        rig.configure(2, rig.printer.address)
        receiveDeposit()

        // Answers the print prompt with Yes.
        confirmLatestDialog()

        // Each receipt line is 32 characters: a label padded to 16, a colon, and the value
        // right-aligned in the remaining 15. For example, TOTAL BALANCE is followed by 3 spaces, a
        // colon, 9 spaces and 150.05.
        rig.waitFor("receipt") { rig.lines().contains("TOTAL BALANCE   :         150.05") }
        // The COLLECT prefix matches COLLECTOR, COLLECTION and COLLECTED, so this one check covers
        // the order and padding of four lines.
        assertEquals(listOf("COLLECTOR       :           RAVI", "CUSTOMER        :         Ramesh", "COLLECTION      :         150.05",
            "COLLECTED       :         150.05"), rig.lines().filter { it.startsWith("CUSTOMER") || it.startsWith("COLLECT") })
    }

    @Test
    fun printerGoneByYesSaysPrinterNotConnected() {
        rig.configure(1, rig.printer.address)
        receiveDeposit()
        // Removes the app's printer while the prompt is still open, so Yes finds none.
        App.clearPrinter()

        confirmLatestDialog()

        assertEquals(rig.app.getString(R.string.printer_not_connected), ShadowToast.getTextOfLatestToast())
        // Gives any print work time to run before checking that the customer's name never reached
        // the printer.
        rig.settle(500)
        assertFalse(rig.text().contains("Ramesh"))
    }
}
