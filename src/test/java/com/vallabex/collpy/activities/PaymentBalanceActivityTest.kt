/*
 * Checks the monthly balance-payment screen using rows written through ReportData. This month has
 * two receipts and a recovery, and last month has one receipt. The test opens the screen and reads
 * its month label, row count and received total, runs the export menu and parses its CSV, then
 * clicks the previous-month arrow. ReportData.owner comes first so the profile and client token
 * exist, and loadCustomers runs after the inserts so App holds both customers before the activity
 * starts.
 */
package com.vallabex.collpy.activities

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.activities.ReportData.waitUntil
import com.vallabex.collpy.helpers.ExportHelper
import com.vallabex.collpy.premium.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PaymentBalanceActivityTest {

    @Test
    fun monthStatementTotalsTheMonthMovesBackAndExportsOneValuePerHeader() {
        ReportData.owner()
        val today = DateHelper.now()
        // lastMonth is the first day of this month moved back one month, so the 100 receipt lands
        // in the previous month's key whatever today's day is.
        val lastMonth = DateHelper.addMonths(DateHelper.firstDayOfMonth(today), -1)
        val pigmy = ReportData.pigmyCustomer("11", "Asha", 1, 1000.0, 201601)
        val loan = ReportData.loanCustomer("12", "Bhaskar", 2, 10000f, 700.0, 201601)
        ReportData.receipt(pigmy, 300f, today)
        ReportData.receipt(pigmy, 200f, today)
        ReportData.recovery(loan, 400f, today)
        ReportData.receipt(pigmy, 100f, lastMonth)
        ReportData.loadCustomers()

        val activity = Robolectric.buildActivity(PaymentBalanceActivity::class.java).setup().get()
        val month = activity.findViewById<TextView>(R.id.tvMonthName)
        val total = activity.findViewById<TextView>(R.id.tvTotalReceivedAmount)
        // The label leaving its "Processing" text and the previous arrow turning enabled both mark
        // the background load as finished; reading the list or total before that would see partial
        // data.
        assertTrue(waitUntil { !month.text.startsWith("Processing") && activity.findViewById<android.view.View>(R.id.ivPrevious).isEnabled })
        assertEquals(DateHelper.formatYearMonthLabel(DateHelper.getCurrentYearMonthKey()), month.text.toString())
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rvBalancePayment).adapter!!.itemCount)
        // For this month, 300 + 200 in receipts for Asha plus a 400 recovery for Bhaskar give
        // 900.00; the 100 dated last month is left out.
        assertEquals("900.00", total.text.toString())

        shadowOf(activity).clickMenuItem(R.id.action_export)
        val csv = File(ExportHelper.getExportDirectory(activity), "BalancePayment${DateHelper.getCurrentYearMonthKey()}.csv").readLines()
        val headers = csv[0].split(",")
        // One header line plus one row per customer, so two customers give three lines.
        assertEquals(3, csv.size)
        csv.drop(1).forEach { assertEquals(headers.size, it.split(",").size) }
        // Asha's row starts with her code followed by a space, then carries her month total 300 +
        // 200 = 500.00 followed by her guid.
        assertTrue(csv.any { it.startsWith("11 ,Asha,") && it.contains(",500.00,$pigmy") })

        // clickBound resets the debounce flag first, so the click goes through even if an earlier
        // test in this JVM left the flag off.
        ReportData.clickBound(activity.findViewById(R.id.ivPrevious))
        assertTrue(waitUntil { !month.text.startsWith("Processing") })
        assertEquals(DateHelper.formatYearMonthLabel(DateHelper.getYearMonthKey(lastMonth)), month.text.toString())
        // After moving back, only the 100 receipt dated last month counts toward the total.
        assertEquals("100.00", total.text.toString())
    }
}
