package com.vallabex.collpy.activities

import android.app.DatePickerDialog
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.activities.ReportData.waitUntil
import com.vallabex.collpy.fragments.ExportFragment
import com.vallabex.collpy.helpers.ExportHelper
import com.vallabex.collpy.premium.R
import jxl.Workbook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CBCollectionActivityTest {

    @Test
    fun agentCollectionsListEachAgentTheOthersAndExportTheJournal() {
        ReportData.owner()
        ReportData.agent("agent-1", "Kumar", "9000000002")
        val pigmy = ReportData.pigmyCustomer("21", "Asha", 1, 1000.0, 201601)
        val loan = ReportData.loanCustomer("22", "Bhaskar", 2, 10000f, 700.0, 201601)
        val today = DateHelper.now()
        ReportData.receipt(pigmy, 100f, today)
        ReportData.receipt(pigmy, 250f, today, "agent-1")
        ReportData.recovery(loan, 50f, today, "agent-1")
        ReportData.receipt(pigmy, 30f, today, "former-agent")
        ReportData.receipt(pigmy, 999f, DateHelper.addDays(today, -3), "agent-1")
        ReportData.loadCustomers()

        val activity = Robolectric.buildActivity(CBCollectionActivity::class.java).setup().get()
        val total = activity.findViewById<TextView>(R.id.tvTotalCollectedAmount)
        assertTrue(waitUntil { total.text.toString() == "430.00" && activity.findViewById<android.view.View>(R.id.ivFrom).isEnabled })
        val rows = activity.findViewById<RecyclerView>(R.id.rvSearchResult)
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 2000)
        assertEquals(3, rows.adapter!!.itemCount)
        val agentRow = rows.getChildAt(1)
        assertEquals("Kumar", agentRow.findViewById<TextView>(R.id.tvAgentName).text.toString())
        assertEquals("300.00", agentRow.findViewById<TextView>(R.id.tvCollectionAmount).text.toString())
        ReportData.clickBound(agentRow.findViewById(R.id.ivExpandArrow))
        assertEquals(2, agentRow.findViewById<RecyclerView>(R.id.rvCollectionDetail).adapter!!.itemCount)

        activity.showExportFragment()
        activity.supportFragmentManager.executePendingTransactions()
        val export = activity.supportFragmentManager.fragments.filterIsInstance<ExportFragment>().single()
        assertTrue(waitUntil { export.tvTitle.text.startsWith("Exported to") })
        val name = "Journal_" + DateHelper.today().replace("/", "_") + "To" + DateHelper.today().replace("/", "_") + ".XLS"
        val book = Workbook.getWorkbook(File(ExportHelper.getExportDirectory(activity), name))
        assertEquals(listOf("Pigmy Receipts", "Loan Recovery"), book.sheetNames.toList())
        assertEquals(4, book.getSheet(0).rows)
        assertEquals(2, book.getSheet(1).rows)
        assertEquals("Recovered Amount", book.getSheet(1).getCell(4, 0).contents)
        assertEquals("50.0", book.getSheet(1).getCell(4, 1).contents)
    }

    @Test
    fun anAgentPicksOnlyYesterdayOrToday() {
        ReportData.owner("agent-1", agent = true)
        val activity = Robolectric.buildActivity(CBCollectionActivity::class.java).setup().get()
        waitUntil { activity.findViewById<android.view.View>(R.id.ivFrom).isEnabled }
        ReportData.clickBound(activity.findViewById(R.id.ivFrom))
        val picker = (ShadowDialog.getLatestDialog() as DatePickerDialog).datePicker
        assertEquals(DateHelper.formatDate(DateHelper.addDays(DateHelper.now(), -1)), DateHelper.formatDate(java.util.Date(picker.minDate)))
        assertEquals(DateHelper.today(), DateHelper.formatDate(java.util.Date(picker.maxDate)))
    }
}
