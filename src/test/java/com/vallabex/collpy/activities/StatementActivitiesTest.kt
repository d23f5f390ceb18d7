/*
 * Checks that the pigmy and loan statement screens undo an entry by adding a reversal row rather
 * than deleting the original. Each test stores a customer and its entries and opens the statement
 * with the customer as JSON in the "CUSTOMER" extra. It then opens the current month's journal
 * dialog, taps undo on an entry and confirms. The stored rows are read back through the sync
 * queries to check that the reversal is negative, points to the entry it undoes and lowers the
 * customer's total by that amount.
 */
package com.vallabex.collpy.activities

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.dataservices.ReceiptDataService
import com.vallabex.collpy.dataservices.RecoveryDataService
import com.vallabex.collpy.fragments.ReceiptEntriesDialogFragment
import com.vallabex.collpy.fragments.RecoveryEntriesDialogFragment
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.models.LoanRecovery
import com.vallabex.collpy.models.PigmyReceipt
import com.vallabex.collpy.premium.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class StatementActivitiesTest {
    private val app: App = ApplicationProvider.getApplicationContext()

    /**
     * The list is measured at an exact 480 by 4000 and laid out so the holder at position is
     * bound; the !! fails the test if that row still has no holder.
     */
    private fun laidOut(rv: RecyclerView, position: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 4000)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Opens this month's journal (the customers opened two months ago, so it is the third month row). */
    private inline fun <reified T : DialogFragment> journal(activity: androidx.fragment.app.FragmentActivity): T {
        val months = activity.findViewById<RecyclerView>(R.id.rvPigmyMonths)
        val row = laidOut(months, 2)
        // The third row must be labelled with the current month before its journal button is
        // pressed.
        assertEquals(DateHelper.formatYearMonthLabel(DateHelper.getCurrentYearMonthKey()), row.findViewById<TextView>(R.id.tvReceiptDate).text.toString())
        click(row.findViewById<View>(R.id.btnJournal))
        // The journal opens as a dialog fragment of type T, so the wait lasts until the fragment
        // manager holds one.
        waitUntil { activity.supportFragmentManager.fragments.any { it is T } }
        return activity.supportFragmentManager.fragments.filterIsInstance<T>().first()
    }

    @Test
    fun pigmyStatementUndoesAReceiptWithAReversalEntry() {
        val customer = storeCustomer(app, "Ramesh", 1)
        // Two receipts this month, 100 and 50, make the month row show 150.00.
        for (amount in listOf(100f, 50f)) {
            val receipt = PigmyReceipt()
            receipt.receiptGuid = UUID.randomUUID().toString()
            receipt.customerGuid = customer.customerGuid
            receipt.receivedDate = DateHelper.today()
            receipt.nowReceivedAmount = amount
            receipt.yearMonth = DateHelper.getCurrentYearMonthKey()
            receipt.receiverToken = CommonService.getClientToken(app)
        receipt.receiverToken = CommonService.getClientToken(app)
            ReceiptDataService.saveReceipt(app, receipt)
        }
        val activity = Robolectric.buildActivity(PigmyStatementActivity::class.java,
            Intent(app, PigmyStatementActivity::class.java).putExtra("CUSTOMER", Gson().toJson(customer))).setup().get()
        val months = activity.findViewById<RecyclerView>(R.id.rvPigmyMonths)
        assertEquals("150.00", laidOut(months, 2).findViewById<TextView>(R.id.tvReceivedAmount).text.toString())

        val entries = journal<ReceiptEntriesDialogFragment>(activity)
        val rows = entries.requireView().findViewById<RecyclerView>(R.id.rvPigmyMonths)
        // Journal rows load in the background; the wait lasts until both receipts are listed.
        waitUntil { rows.adapter?.itemCount == 2 }
        val first = laidOut(rows, 0)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.ibtnUndoReceiptEntry).visibility)
        // The first row is the 100 receipt, as the -100 reversal checked below confirms.
        click(first.findViewById<View>(R.id.ibtnUndoReceiptEntry))
        confirmLatestDialog()

        // Undo adds a third row instead of removing one.
        waitUntil { rows.adapter?.itemCount == 3 }
        val stored = ReceiptDataService.listReceiptsForSync(app, customer.customerGuid)
        // Exactly one stored receipt is negative, and it is the reversal.
        val reversal = stored.single { it.receivedAmount < 0 }
        assertEquals(-100f, reversal.receivedAmount, 0f)
        // The reversal's reversedReceiptGuid points at the original 100 receipt, which stays
        // stored.
        assertTrue(stored.any { it.receiptGuid == reversal.reversedReceiptGuid && it.receivedAmount == 100f })
        // The customer total becomes 100 + 50 - 100 = 50.
        assertEquals(50f, ReceiptDataService.customerReceivedTotal(app, customer.customerGuid)!!, 0f)
    }

    @Test
    fun loanStatementUndoesARecoveryWithAReversalEntry() {
        val customer = storeCustomer(app, "Suresh", 2, amount = 10000.0)
        val recovery = LoanRecovery()
        recovery.recoveryGuid = UUID.randomUUID().toString()
        recovery.customerGuid = customer.customerGuid
        recovery.recoveryDate = DateHelper.today()
        // 500 is recovered against a 10000 loan with an EMI of 1000.
        recovery.nowRecoveredAmount = 500f
        recovery.loanAmount = 10000f
        recovery.emiAmount = 1000.0
        recovery.yearMonth = DateHelper.getCurrentYearMonthKey()
        recovery.receiverToken = CommonService.getClientToken(app)
        RecoveryDataService().insertRecovery(app, recovery)

        val activity = Robolectric.buildActivity(LoanStatementActivity::class.java,
            Intent(app, LoanStatementActivity::class.java).putExtra("CUSTOMER", Gson().toJson(customer))).setup().get()
        val entries = journal<RecoveryEntriesDialogFragment>(activity)
        val rows = entries.requireView().findViewById<RecyclerView>(R.id.rvPigmyMonths)
        waitUntil { rows.adapter?.itemCount == 1 }
        // Undo is applied to the journal's only row.
        click(laidOut(rows, 0).findViewById<View>(R.id.ibtnUndoReceiptEntry))
        confirmLatestDialog()

        waitUntil { rows.adapter?.itemCount == 2 }
        val stored = RecoveryDataService().getRecoveriesForSync2(app, customer.customerGuid)
        // 500 plus its -500 reversal sum to 0; the sum is taken as Double and then narrowed to
        // Float.
        assertEquals(0f, stored.sumOf { it.recoveredAmount.toDouble() }.toFloat(), 0f)
        // The single negative row points back to the original recovery's guid.
        assertEquals(recovery.recoveryGuid, stored.single { it.recoveredAmount < 0 }.reversedRecoveryGuid)
    }
}
