/*
 * Opens the deposit and loan account screens for freshly stored customers. It checks their save
 * validation, what gets stored, and the loan interest calculator. newCustomer inserts a customer
 * and keeps the returned id, and open hands that customer to a screen as Gson JSON in the CUSTOMER
 * extra and runs setup. Saving goes through the action_save menu item, and stored values are read
 * back by guid with CustomerDataService.getCustomer.
 */
package com.vallabex.collpy.activities

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.vallabex.collpy.dataservices.CustomerDataService
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.loanInterestCalculation.LoanInterestCalculatorFragment
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.premium.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class AddAccountActivitiesTest {
    private val app: App = ApplicationProvider.getApplicationContext()

    /** A new customer as AddCustomerActivity saves it and hands it on. */
    private fun newCustomer(type: Int): Customer {
        val customer = Customer()
        // A random guid keeps customers from separate tests apart; getCustomer looks them up by
        // it.
        customer.customerGuid = UUID.randomUUID().toString()
        customer.fullName = "Lakshmi"
        customer.mobileNumber = "9876543210"
        customer.dateOpened = "01/01/2024"
        customer.customerType = type
        customer.isActive = true
        // The id from the insert is written back so the JSON handed to a screen carries it.
        customer.id = CustomerDataService.insertCustomer(app, customer)
        return customer
    }

    /**
     * Each call builds a new activity, so the update screen below starts from the stored customer.
     */
    private fun <T : android.app.Activity> open(cls: Class<T>, customer: Customer): T =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtra("CUSTOMER", Gson().toJson(customer))).setup().get()

    @Test
    fun opensADepositAccountAndOffersTheOpeningSms() {
        registerProfile(app)
        installSmsApp(app)
        val customer = newCustomer(4)
        val activity = open(AddPigmyActivity::class.java, customer)
        assertEquals(app.getString(R.string.title_set_rd_amount), activity.title)

        shadowOf(activity).clickMenuItem(R.id.action_save)
        // Saving with the amount empty sets this error on etAmount.
        assertEquals(app.getString(R.string.rd_amount_required), activity.findViewById<EditText>(R.id.etAmount).error)
        // a lone decimal point is no amount either
        activity.findViewById<EditText>(R.id.etAmount).setText(".")
        shadowOf(activity).clickMenuItem(R.id.action_save)
        assertEquals(app.getString(R.string.rd_amount_required), activity.findViewById<EditText>(R.id.etAmount).error)

        activity.findViewById<EditText>(R.id.etAmount).setText("150.05")
        shadowOf(activity).clickMenuItem(R.id.action_save)
        val stored = CustomerDataService.getCustomer(app, customer.customerGuid)
        // Compared with zero tolerance, so the saved value must parse to the same double as the
        // literal 150.05.
        assertEquals(150.05, stored.pigmyStructure.last().pigmyAmount, 0.0)

        confirmLatestDialog()
        // After the dialog is confirmed, the started SMS must be addressed to the customer's
        // mobile number, and the screen must be finishing.
        assertEquals("smsto:9876543210", startedSms(activity)!!.data.toString())
        assertTrue(activity.isFinishing)

        // reopened for an update, the amount shows as stored
        val update = open(AddPigmyActivity::class.java, stored)
        // The amount must reappear as stored, with no rounding or added zeros.
        assertEquals("150.05", update.findViewById<EditText>(R.id.etAmount).text.toString())
        assertEquals(app.getString(R.string.title_update_rd_amount), update.title)
    }

    @Test
    fun opensALoan() {
        val customer = newCustomer(2)
        val activity = open(AddLoanActivity::class.java, customer)
        shadowOf(activity).clickMenuItem(R.id.action_save)
        assertEquals(app.getString(R.string.loan_amount_required), activity.findViewById<EditText>(R.id.etAmount).error)
        activity.findViewById<EditText>(R.id.etAmount).setText(".")
        // The EMI is filled so that only the amount can block this save.
        activity.findViewById<EditText>(R.id.etEmi).setText("1000")
        shadowOf(activity).clickMenuItem(R.id.action_save)
        assertEquals(app.getString(R.string.loan_amount_required), activity.findViewById<EditText>(R.id.etAmount).error)

        activity.findViewById<EditText>(R.id.etAmount).setText("10000")
        activity.findViewById<EditText>(R.id.etEmi).setText("1000.50")
        shadowOf(activity).clickMenuItem(R.id.action_save)

        val loan = CustomerDataService.getCustomer(app, customer.customerGuid).loanStructure.last()
        // loanAmount compares as a Float and emiAmount as a Double, so 1000.50 arrives as 1000.5.
        assertEquals(10000f, loan.loanAmount, 0f)
        assertEquals(1000.5, loan.emiAmount, 0.0)
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog())
    }

    @Test
    fun interestCalculatorGivesInterestAndEmi() {
        val activity = open(AddLoanActivity::class.java, newCustomer(8))
        click(activity.findViewById(R.id.btCalculate))
        val calculator = activity.supportFragmentManager.findFragmentById(R.id.fcvInterestCalculator) as LoanInterestCalculatorFragment

        calculator.binding.etPrincipal.setText(".")
        calculator.binding.etRate.setText("10")
        calculator.binding.etTenure.setText("12")
        calculator.binding.btnCalculate.performClick()
        // A principal of a lone decimal point gives no result, so tvResultOne stays empty.
        assertTrue(calculator.binding.tvResultOne.text.isEmpty())

        calculator.binding.etPrincipal.setText("12000")
        calculator.binding.btnCalculate.performClick()
        // The result appears asynchronously, so the test waits for it instead of reading right
        // after the click.
        waitUntil { calculator.binding.tvResultOne.text.isNotEmpty() }

        // The expected figures fit flat interest: 12000 × 10% = 1200, and (12000 + 1200) / 12 =
        // 1100 a month.
        assertEquals("Interest : 1200.00", calculator.binding.tvResultTwo.text.toString())
        assertEquals("EMI : 1100.00", calculator.binding.tvResultOne.text.toString())
    }
}
