/*
 * Builds pigmy customers and receipts with ReportData, opens NetBalanceActivity and checks its
 * totals, rows and CSV export. It also checks that loading still ends when there are no customers.
 * The screen has loaded once its As On date text appears, which waitUntil polls for.
 */
package com.vallabex.collpy.activities

import android.view.View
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
class NetBalanceActivityTest {

    @Test
    fun netBalanceIsReceivedLessPigmyDueAndExportsTheStatement() {
        ReportData.owner()
        val month = DateHelper.getCurrentYearMonthKey()
        val asha = ReportData.pigmyCustomer("51", "Asha", 1, 1000.0, month)
        val bhim = ReportData.pigmyCustomer("52", "Bhim", 1, 500.0, month)
        ReportData.receipt(asha, 600f, DateHelper.now())
        ReportData.receipt(bhim, 500f, DateHelper.now())

        val activity = Robolectric.buildActivity(NetBalanceActivity::class.java).setup().get()
        assertTrue(waitUntil { activity.findViewById<TextView>(R.id.tvAsOnDate).text.startsWith("As On") })
        // Received is 600 + 500 = 1100. The balance is received less monthly pigmy, 1100 − 1500 =
        // −400, all of it Asha's.
        assertEquals("1100.0", activity.findViewById<TextView>(R.id.tvTotalReceivedAmount).text.toString())
        assertEquals("-400.0", activity.findViewById<TextView>(R.id.tvTotalBalance).text.toString())
        val rows = activity.findViewById<RecyclerView>(R.id.rvBalancePayment)
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 2000)
        val due = rows.getChildAt(0)
        assertEquals("Asha", due.findViewById<TextView>(R.id.tvCustomerName).text.toString())
        assertEquals("-400.0", due.findViewById<TextView>(R.id.tvBalanceAmount).text.toString())
        // The SMS button shows for Asha's negative balance. It is hidden on the other row, where
        // 500 received meets 500 due.
        assertEquals(View.VISIBLE, due.findViewById<View>(R.id.ibtnSms).visibility)
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById<View>(R.id.ibtnSms).visibility)

        shadowOf(activity).clickMenuItem(R.id.action_export)
        // The CSV name is NetBalanceStatement plus today's date with slashes turned to
        // underscores: 01/03/2024 gives NetBalanceStatement01_03_2024.csv.
        val csv = File(ExportHelper.getExportDirectory(activity), "NetBalanceStatement" + DateHelper.today().replace("/", "_") + ".csv").readLines()
        assertEquals("Customer Code,Customer Name,Mobile Number,Total Monthly Pigmy,Received Amount,Net Balance,Customer Guid", csv[0])
        // The last column is the value pigmyCustomer returned.
        assertEquals("51 ,Asha,9845000051,1000.0,600.0,-400.0,$asha", csv[1])
    }

    @Test
    fun withNoCustomersTheEmptyResultShows() {
        ReportData.owner()
        val activity = Robolectric.buildActivity(NetBalanceActivity::class.java).setup().get()
        assertTrue(waitUntil { activity.findViewById<TextView>(R.id.tvAsOnDate).text.startsWith("As On") })
        // The progress bar is hidden once loading ends, even with nothing to show.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pbProgress).visibility)
    }
}
