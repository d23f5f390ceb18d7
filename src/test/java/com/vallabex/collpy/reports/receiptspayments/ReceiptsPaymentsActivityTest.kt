/*
 * Checks the receipts and payments report against one fixed set of stored data. The test saves an
 * owner, a pigmy customer, loan customers of types 2, 8 and 9, two pigmy receipts and one loan
 * recovery for today. It then opens ReceiptsPaymentsActivity, waits for the balance, and compares
 * the three totals and every income and expenditure row. rows turns the laid-out rows of a list
 * into a map from particulars to amount text.
 */
package com.vallabex.collpy.reports.receiptspayments

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.activities.ReportData
import com.vallabex.collpy.activities.ReportData.waitUntil
import com.vallabex.collpy.premium.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReceiptsPaymentsActivityTest {

    /**
     * measure(0, 0) passes unspecified sizes, and a layout 540 wide by 2000 tall leaves room for
     * these few rows to become children. Two rows with the same particulars would collapse to the
     * later one in the map.
     */
    private fun rows(list: RecyclerView): Map<String, String> {
        list.measure(0, 0)
        list.layout(0, 0, 540, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }.associate {
            it.findViewById<TextView>(R.id.particularsTextView).text.toString() to it.findViewById<TextView>(R.id.amountTextView).text.toString()
        }
    }

    @Test
    fun receiptsAndPaymentsCountEachAmountOnceAndGiveTheBalance() {
        ReportData.owner()
        val today = DateHelper.now()
        val pigmy = ReportData.pigmyCustomer("41", "Asha", 1, 1000.0, 201601)
        val loan = ReportData.loanCustomer("42", "Bhaskar", 2, 10000f, 700.0, 201601)
        ReportData.loanCustomer("43", "Chandra", 8, 5000f, 500.0, 201601)
        ReportData.loanCustomer("44", "Deepa", 9, 2000f, 200.0, 201601)
        ReportData.receipt(pigmy, 500f, today)
        // A negative receipt. The expected rows show it as 200.00 under Repayment/Reversed in
        // expenditure, while Pigmy income counts only the 500.
        ReportData.receipt(pigmy, -200f, today)
        ReportData.recovery(loan, 700f, today)

        val activity = Robolectric.buildActivity(ReceiptsPaymentsActivity::class.java).setup().get()
        val balance = activity.findViewById<TextView>(R.id.tvBalanceOne)
        // Income is 700 + 500 = 1200, and expenditure is 10000 + 5000 + 2000 + 200 = 17200, so the
        // balance is 1200 - 17200 = -16000. Waiting on it lets loading finish before the other
        // fields are read.
        waitUntil { balance.text.toString() == "-16000.00" }
        assertEquals("-16000.00", balance.text.toString())
        assertEquals("1200.00", activity.findViewById<TextView>(R.id.tvBalanceThree).text.toString())
        assertEquals("17200.00", activity.findViewById<TextView>(R.id.tvBalanceTwo).text.toString())
        assertEquals(mapOf("Recovery" to "700.00", "Pigmy" to "500.00"), rows(activity.findViewById(R.id.rvIncome)))
        assertEquals(mapOf("Loan Amount" to "10000.00", "Loan Amount (EMI)" to "5000.00", "Loan Amount (PL)" to "2000.00",
            "Repayment/Reversed" to "200.00"), rows(activity.findViewById(R.id.rvExpenditure)))
    }
}
