/*
 * Drives the add-customer screen under Robolectric in create mode. Each test opens a fresh
 * activity, checks a customer-type chip, fills the name, mobile and opening-date fields, presses
 * the save menu item, then reads the next started intent and the stored customer. The EDS, JLG and
 * GNRD chips lead to the loan screen, and the EP, EPRD and LoanRet chips lead to the deposit
 * amount screen. Other tests cover the errors an empty save leaves, the closing date worked out
 * from a number of days, and the scan round trip that fills the customer code.
 */
package com.vallabex.collpy.activities

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.material.chip.Chip
import com.google.gson.Gson
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.dataservices.CustomerDataService
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.premium.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddCustomerActivityTest {
    /**
     * Application context shared by every test, both for building intents and for reading stored
     * customers back through CustomerDataService.
     */
    private val app: App = ApplicationProvider.getApplicationContext()

    /**
     * Builds the screen in create mode through IN_EDIT_MODE false; setup() runs it through create,
     * start and resume, so its views can be filled straight away.
     */
    private fun open() = Robolectric.buildActivity(AddCustomerActivity::class.java,
        Intent(app, AddCustomerActivity::class.java).putExtra("IN_EDIT_MODE", false)).setup().get()

    /**
     * Checks the type chip before filling the name, a fixed ten-digit mobile number and today's
     * date, so a save with these values passes the required-field checks.
     */
    private fun fill(activity: AddCustomerActivity, chip: Int, name: String) {
        activity.findViewById<Chip>(chip).isChecked = true
        activity.findViewById<EditText>(R.id.etFullName).setText(name)
        activity.findViewById<EditText>(R.id.etMobileNumber).setText("9876543210")
        activity.findViewById<EditText>(R.id.etDateOpened).setText(DateHelper.today())
    }

    @Test
    fun savesALoanCustomerAndGoesOnToTheLoanScreen() {
        val activity = open()
        fill(activity, R.id.sbChipCustTypEDS, "Suresh")
        shadowOf(activity).clickMenuItem(R.id.action_save)

        // The chosen next screen is judged only by the component class name of the intent the save
        // started.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AddLoanActivity::class.java.name, next.component!!.className)
        // The customer reaches the loan screen as Gson JSON in the CUSTOMER extra, so parsing it
        // gives the type and guid the save assigned.
        val saved = Gson().fromJson(next.getStringExtra("CUSTOMER"), Customer::class.java)
        // The EDS chip maps to customer type 2.
        assertEquals(2, saved.customerType)
        // The same customer must also be in the database, looked up by the guid taken from the
        // extra.
        assertEquals("Suresh", CustomerDataService.getCustomer(app, saved.customerGuid).fullName)
    }

    @Test
    fun depositTypesGoOnToTheAmountScreen() {
        // A fresh activity per chip keeps each save's started intent apart; these three chips lead
        // to the deposit amount screen and the next two lead to the loan screen.
        for (chip in listOf(R.id.sbChipCustTypEP, R.id.sbChipCustTypEPRD, R.id.sbChipCustTypLoanRet)) {
            val activity = open()
            fill(activity, chip, "Depositor")
            shadowOf(activity).clickMenuItem(R.id.action_save)
            assertEquals(AddPigmyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        for (chip in listOf(R.id.sbChipCustTypJLG, R.id.sbChipCustTypGNRD)) {
            val activity = open()
            fill(activity, chip, "Borrower")
            shadowOf(activity).clickMenuItem(R.id.action_save)
            assertEquals(AddLoanActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun emptyRequiredFieldsShowTheirMessagesAndSaveNothing() {
        val activity = open()
        activity.findViewById<Chip>(R.id.sbChipCustTypEP).isChecked = true
        shadowOf(activity).clickMenuItem(R.id.action_save)

        // With no name, mobile or date, each field carries its own required-field error from the
        // string resources.
        assertEquals(app.getString(R.string.customer_name_required), activity.findViewById<EditText>(R.id.etFullName).error)
        assertEquals(app.getString(R.string.mobile_number_required), activity.findViewById<EditText>(R.id.etMobileNumber).error)
        assertEquals(app.getString(R.string.date_required), activity.findViewById<EditText>(R.id.etDateOpened).error)
        // Nothing was started and no customer row was written.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(0, CustomerDataService.getCustomers(app).size)

        // the type chip tapped again is unchecked, and no type is chosen any more
        fill(activity, R.id.sbChipCustTypEP, "Depositor")
        activity.findViewById<Chip>(R.id.sbChipCustTypEP).isChecked = false
        shadowOf(activity).clickMenuItem(R.id.action_save)
        // The missing-type error sits on the type label and is compared with a literal text, not a
        // string resource.
        assertEquals("Please select customer type", activity.findViewById<TextView>(R.id.tvCustomerType).error)
        assertEquals(0, CustomerDataService.getCustomers(app).size)
    }

    @Test
    fun daysFromTheOpeningDateGiveTheClosingDate() {
        val activity = open()
        activity.findViewById<EditText>(R.id.etDateOpened).setText("01/01/2024")
        activity.findViewById<EditText>(R.id.etDays).setText("30")
        // Worked example: 01/01/2024 plus 30 days gives 31/01/2024, and the closing field updates
        // from the text changes alone, with no further action.
        assertEquals("31/01/2024", activity.findViewById<EditText>(R.id.etDateClosing).text.toString())
    }

    @Test
    fun scannedCodeFillsTheCustomerCode() {
        val activity = open()
        // click() re-arms the ButterKnife debounce before pressing, so the camera button reacts
        // even after earlier tests.
        click(activity.findViewById<android.view.View>(R.id.btnSAFCamera))
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BarcodeCaptureActivity::class.java.name, scan.intent.component!!.className)
        // The scanner is started for a result with request code 9001, which the reply below must
        // carry to reach the customer-code field.
        assertEquals(9001, scan.requestCode)

        val barcode = Barcode()
        barcode.displayValue = "CUST-0042"
        // Returns a SUCCESS result carrying a Barcode under the Barcode extra; its displayValue is
        // what lands in the code field.
        shadowOf(activity).receiveResult(scan.intent, CommonStatusCodes.SUCCESS, Intent().putExtra("Barcode", barcode))
        assertEquals("CUST-0042", activity.findViewById<EditText>(R.id.etCustomerCode).text.toString())
    }
}
