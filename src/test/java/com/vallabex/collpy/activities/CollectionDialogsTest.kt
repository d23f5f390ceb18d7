/*
 * Drives the receive, repayment and recovery sheets that a row on the customer search screen
 * opens. Each test checks the figures the sheet shows, that a lone decimal point stores nothing,
 * what amounts the data services then hold, and the SMS handed to another app. searchScreen() must
 * run first: it registers a profile, installs an app that answers smsto: links, builds the
 * activity into the controller field, runs the loader and waits for the single row. opened()
 * clicks a row button and returns the sheet that appears. The last two tests recreate the activity
 * to see that the restored sheet still saves and closes while the app is stopped.
 */
package com.vallabex.collpy.activities

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.dataservices.ReceiptDataService
import com.vallabex.collpy.dataservices.RecoveryDataService
import com.vallabex.collpy.fragments.LoanRecoveryDialogFragment
import com.vallabex.collpy.fragments.ReceivePigmyDialogFragment
import com.vallabex.collpy.fragments.RepaymentDialogFragment
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.models.LoanRecovery
import com.vallabex.collpy.models.PigmyReceipt
import com.vallabex.collpy.premium.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.UUID

/** The receive, repayment and recovery sheets as a customer row opens them. */
@RunWith(RobolectricTestRunner::class)
class CollectionDialogsTest {
    private val app: App = ApplicationProvider.getApplicationContext()
    /**
     * Set by searchScreen() and used later to pause, stop or recreate the same activity, so each
     * test that touches it calls searchScreen() first.
     */
    private lateinit var controller: ActivityController<CustomerSearchActivity>

    private fun searchScreen(): CustomerSearchActivity {
        registerProfile(app)
        // Without an app that answers smsto: links, the SMS hand-over could not be resolved and
        // observed.
        installSmsApp(app)
        controller = Robolectric.buildActivity(CustomerSearchActivity::class.java,
            Intent(app, CustomerSearchActivity::class.java)).setup()
        val activity = controller.get()
        // Runs the customer loader inline; the list stays empty until it has run.
        runDataLoader()
        val rv = activity.findViewById<RecyclerView>(R.id.rvSearchResult)
        // Each test stores exactly one customer, so one row means loading is done.
        waitUntil { rv.adapter!!.itemCount == 1 }
        return activity
    }

    private fun row(activity: CustomerSearchActivity): View {
        val rv = activity.findViewById<RecyclerView>(R.id.rvSearchResult)
        // An exact 480 by 800 measure and layout make the RecyclerView bind position 0, which
        // findViewHolderForAdapterPosition needs in order to return non-null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        return rv.findViewHolderForAdapterPosition(0)!!.itemView
    }

    /**
     * Reified so the fragment type can be tested at runtime; waits for the sheet the row button
     * opens and returns the first fragment of that type.
     */
    private inline fun <reified T : DialogFragment> opened(activity: CustomerSearchActivity, button: Int): T {
        click(row(activity).findViewById<View>(button))
        waitUntil { activity.supportFragmentManager.fragments.any { it is T } }
        return activity.supportFragmentManager.fragments.filterIsInstance<T>().first()
    }

    /**
     * Seeds one receipt dated today under this device's client token, stored through the same
     * service the sheets use.
     */
    private fun receipt(customer: Customer, amount: Float) {
        val receipt = PigmyReceipt()
        receipt.receiptGuid = UUID.randomUUID().toString()
        receipt.customerGuid = customer.customerGuid
        receipt.receivedDate = DateHelper.today()
        receipt.nowReceivedAmount = amount
        receipt.yearMonth = DateHelper.getCurrentYearMonthKey()
        receipt.receiverToken = CommonService.getClientToken(app)
        // dateKey is the ISO date with its dashes removed and read as a number; for example,
        // 2024-01-31 becomes 20240131.
        receipt.dateKey = DateHelper.convertToIsoDate(receipt.receivedDate).replace("-", "").toLong()
        ReceiptDataService.saveReceipt(app, receipt)
    }

    @Test
    fun receivesADepositAndHandsTheSmsToTheSmsApp() {
        // A type 1 customer gets a deposit plan of 150.05, which the receive sheet shows as its
        // amount.
        val customer = storeCustomer(app, "Ramesh", 1, amount = 150.05)
        val activity = searchScreen()
        val sheet = opened<ReceivePigmyDialogFragment>(activity, R.id.tvReceivePigmy)
        assertEquals("150.05", sheet.requireView().findViewById<TextView>(R.id.tvPigmyAmount).text.toString())

        click(sheet.requireView().findViewById<View>(R.id.btnSave))
        // Saving with the amount left empty sets the required-amount error.
        assertEquals(app.getString(R.string.pigmy_amount_required), sheet.requireView().findViewById<EditText>(R.id.etAmountReceived).error)

        // a lone decimal point is no amount: nothing is stored and the sheet stays
        sheet.requireView().findViewById<EditText>(R.id.etAmountReceived).setText(".")
        click(sheet.requireView().findViewById<View>(R.id.btnSave))
        assertTrue(ReceiptDataService.listReceiptsForSync(app, customer.customerGuid).isEmpty())

        sheet.requireView().findViewById<EditText>(R.id.etAmountReceived).setText("150.05")
        click(sheet.requireView().findViewById<View>(R.id.btnSave))
        val stored = ReceiptDataService.listReceiptsForSync(app, customer.customerGuid)
        assertEquals(1, stored.size)
        // The amount is stored as a Float, so it is compared within 0.001.
        assertEquals(150.05f, stored[0].receivedAmount, 0.001f)
        assertEquals(DateHelper.today(), stored[0].receivedDate)

        // the app goes to the background before the sheet closes itself
        controller.pause().stop()
        // Waits until the sheet has taken itself off the fragment manager.
        waitUntil { !sheet.isAdded }
        // startedSms() skips earlier non-SMS starts and returns the first ACTION_SENDTO intent.
        val sms = startedSms(activity)!!
        // The SMS goes to the mobile number that storeCustomer gives every customer.
        assertEquals("smsto:9876543210", sms.data.toString())
        assertTrue(sms.getStringExtra("sms_body")!!.contains("Ramesh"))
    }

    @Test
    fun repaymentIsStoredAsANegativeReceipt() {
        // Type 3 is not one of the loan types 2, 8 and 9, so it gets a deposit plan; the seeded
        // 500 receipt is its whole balance.
        val customer = storeCustomer(app, "Rani", 3)
        receipt(customer, 500f)
        val activity = searchScreen()
        val sheet = opened<RepaymentDialogFragment>(activity, R.id.tvRepayment)
        assertEquals("500.00", sheet.requireView().findViewById<TextView>(R.id.tvNetBalance).text.toString())

        sheet.requireView().findViewById<EditText>(R.id.etAmountRepaid).setText(".")
        click(sheet.requireView().findViewById<View>(R.id.btnSave))
        // The received total is still 500, so the lone decimal point saved nothing.
        assertEquals(500f, ReceiptDataService.customerReceivedTotal(app, customer.customerGuid)!!, 0f)

        sheet.requireView().findViewById<EditText>(R.id.etAmountRepaid).setText("200")
        click(sheet.requireView().findViewById<View>(R.id.btnSave))

        // A repayment of 200 is stored as a receipt of -200, so the total falls from 500 to 300.
        assertTrue(ReceiptDataService.listReceiptsForSync(app, customer.customerGuid).any { it.receivedAmount == -200f })
        assertEquals(300f, ReceiptDataService.customerReceivedTotal(app, customer.customerGuid)!!, 0f)
    }

    @Test
    fun loanRecoveryShowsTheFiguresAndStoresTheRecovery() {
        // Type 2 makes storeCustomer add a loan of 10000 with an EMI of 1000.
        val customer = storeCustomer(app, "Suresh", 2, amount = 10000.0, emi = 1000.0)
        val earlier = LoanRecovery()
        earlier.recoveryGuid = UUID.randomUUID().toString()
        earlier.customerGuid = customer.customerGuid
        earlier.recoveryDate = DateHelper.today()
        // An earlier recovery of 3000 this month gives the sheet a repaid amount to show.
        earlier.nowRecoveredAmount = 3000f
        earlier.loanAmount = 10000f
        earlier.emiAmount = 1000.0
        earlier.yearMonth = DateHelper.getCurrentYearMonthKey()
        earlier.receiverToken = CommonService.getClientToken(app)
        RecoveryDataService().insertRecovery(app, earlier)

        val activity = searchScreen()
        // A loan customer's row opens the recovery sheet from the same button that opens the
        // deposit sheet for other customers.
        val sheet = opened<LoanRecoveryDialogFragment>(activity, R.id.tvReceivePigmy)
        val view = sheet.requireView()
        assertEquals("10000.00", view.findViewById<TextView>(R.id.tvLoanAmount).text.toString())
        assertEquals("3000.00", view.findViewById<TextView>(R.id.tvRepaidLoanAmount).text.toString())
        assertEquals("1000.00", view.findViewById<TextView>(R.id.tvEmiAmount).text.toString())
        // The balance of 7000.00 is the 10000 loan less the 3000 recovered, and the due line
        // repeats it.
        assertEquals("7000.00", view.findViewById<TextView>(R.id.tvLoanBalance).text.toString())
        assertEquals("Total due amount is Rs.7000.00", view.findViewById<TextView>(R.id.tvDueAmount).text.toString())

        view.findViewById<EditText>(R.id.etRecoveryAmount).setText(".")
        click(view.findViewById<View>(R.id.btnSave))
        // Still only the earlier recovery, so the lone decimal point saved nothing.
        assertEquals(1, RecoveryDataService().getRecoveriesForSync2(app, customer.customerGuid).size)

        view.findViewById<EditText>(R.id.etRecoveryAmount).setText("500")
        click(view.findViewById<View>(R.id.btnSave))
        val recoveries = RecoveryDataService().getRecoveriesForSync2(app, customer.customerGuid)
        // 3000 + 500 gives 3500 recovered in all.
        assertEquals(3500f, recoveries.sumOf { it.recoveredAmount.toDouble() }.toFloat(), 0f)

        waitUntil { !sheet.isAdded }
        // The SMS shows the new balance, 10000 - 3500 = 6500, with one decimal place, unlike the
        // two the sheet shows.
        assertTrue(startedSms(activity)!!.getStringExtra("sms_body")!!.contains("Loan Balance is Rs.6500.0"))
    }

    /** The sheet comes back with its figures when the screen is recreated, and still closes when the app goes to the background right after a save. */
    @Test
    fun aRecreatedRepaymentSheetShowsItsFiguresAndClosesInTheBackground() {
        val customer = storeCustomer(app, "Rani", 3)
        receipt(customer, 500f)
        opened<RepaymentDialogFragment>(searchScreen(), R.id.tvRepayment)

        // recreate() destroys and rebuilds the activity; the sheet comes back through the fragment
        // manager, so it is looked up on the new instance, and single() requires exactly one.
        controller.recreate()
        val sheet = controller.get().supportFragmentManager.fragments.filterIsInstance<RepaymentDialogFragment>().single()
        // The restored sheet still shows today's date and the 500.00 balance from the seeded
        // receipt.
        assertEquals(DateHelper.today(), sheet.requireView().findViewById<TextView>(R.id.tvRepaymentDate).text.toString())
        assertEquals("500.00", sheet.requireView().findViewById<TextView>(R.id.tvNetBalance).text.toString())

        sheet.requireView().findViewById<EditText>(R.id.etAmountRepaid).setText("200")
        click(sheet.requireView().findViewById<View>(R.id.btnSave))
        controller.pause().stop()
        // Advances the main looper by two seconds of virtual time, so posted work can run while
        // the activity is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The sheet is gone and the -200 receipt was kept, leaving 300.
        assertFalse(sheet.isAdded)
        assertEquals(300f, ReceiptDataService.customerReceivedTotal(app, customer.customerGuid)!!, 0f)
    }

    @Test
    fun aRecreatedRecoverySheetKeepsTheLoanAndClosesInTheBackground() {
        val customer = storeCustomer(app, "Suresh", 2, amount = 10000.0, emi = 1000.0)
        opened<LoanRecoveryDialogFragment>(searchScreen(), R.id.tvReceivePigmy)

        controller.recreate()
        val sheet = controller.get().supportFragmentManager.fragments.filterIsInstance<LoanRecoveryDialogFragment>().single()
        val view = sheet.requireView()
        assertEquals(DateHelper.today(), view.findViewById<TextView>(R.id.tvRecoveryDate).text.toString())
        // With no earlier recovery, the balance is the full 10000 loan.
        assertEquals("10000.00", view.findViewById<TextView>(R.id.tvLoanBalance).text.toString())
        assertEquals("1000.00", view.findViewById<TextView>(R.id.tvEmiAmount).text.toString())

        view.findViewById<EditText>(R.id.etRecoveryAmount).setText("500")
        click(view.findViewById<View>(R.id.btnSave))
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(sheet.isAdded)
        // Exactly one recovery is stored: the 500 just saved.
        assertEquals(500f, RecoveryDataService().getRecoveriesForSync2(app, customer.customerGuid).single().recoveredAmount, 0f)
    }
}
