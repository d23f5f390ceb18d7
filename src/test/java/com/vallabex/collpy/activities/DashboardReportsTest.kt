/*
 * Builds customers, receipts and recoveries through ReportData, opens MainActivity under
 * Robolectric and checks three things: the daily collection bar chart, the pigmy due list with its
 * spreadsheet export, and that list after the screen is recreated. Each test calls
 * ReportData.owner() first. Results that appear later are polled with waitUntil. Fragments opened
 * by a click are looked up in the support fragment manager after its pending transactions have
 * run.
 */
package com.vallabex.collpy.activities

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.activities.ReportData.waitUntil
import com.vallabex.collpy.fragments.DueFragment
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

/** The report parts of the main screen: the daily collection chart and the due lists. */
@RunWith(RobolectricTestRunner::class)
class DashboardReportsTest {

    @Test
    fun theChartHasOneBarPerDayOfTheMonthFromReceiptsAndRecoveries() {
        ReportData.owner()
        val pigmy = ReportData.pigmyCustomer("61", "Asha", 1, 1000.0, 201601)
        val loan = ReportData.loanCustomer("62", "Bhaskar", 2, 10000f, 700.0, 201601)
        ReportData.receipt(pigmy, 100f, DateHelper.now())
        ReportData.recovery(loan, 50f, DateHelper.now())

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val chart = main.findViewById<BarChart>(R.id.barChart)
        assertTrue(waitUntil { chart.data != null })
        val bars = chart.data.dataSets[0].values
        // Both ends of the month are counted: for a 31-day month daysBetween gives 30, and adding
        // one gives 31 bars.
        val days = DateHelper.daysBetween(DateHelper.firstDayOfMonth(DateHelper.now()), DateHelper.lastDayOfMonth(DateHelper.now())) + 1
        assertEquals(days, bars.size)
        val today = DateHelper.getDayOfMonth(DateHelper.today())
        // Day 1 sits at index 0, so today's bar is at day-of-month minus one. It holds the 100
        // receipt plus the 50 recovery, and a total of 150 over all bars shows that no other day
        // got any amount.
        assertEquals(150f, bars[today - 1].y, 0f)
        assertEquals(150f, bars.sumOf { it.y.toDouble() }.toFloat(), 0f)
    }

    @Test
    fun thePigmyDueButtonListsDuesAndExportsThem() {
        ReportData.owner()
        val opened = DateHelper.addDays(DateHelper.now(), -10)
        val asha = ReportData.pigmyCustomer("63", "Asha", 1, 50.0, 201601, opened)
        ReportData.loanCustomer("64", "Bhaskar", 2, 10000f, 700.0, 201601)
        ReportData.receipt(asha, 100f, DateHelper.now())

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ReportData.loadCustomers()
        main.findViewById<android.view.View>(R.id.pigmyDueButton).performClick()
        // The click only commits the fragment transaction; running it now puts the DueFragment in
        // the manager so that single() can find it.
        main.supportFragmentManager.executePendingTransactions()
        val due = main.supportFragmentManager.fragments.filterIsInstance<DueFragment>().single()
        val list = due.requireView().findViewById<RecyclerView>(R.id.dueRecyclerView)
        // A RecyclerView makes row views only during layout, so getChildAt would return null
        // without this measure and layout.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        // Only Asha is listed, so the loan customer stays out of the pigmy due list; her 400.00
        // fits ten days at 50 less the 100 received.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Asha", list.getChildAt(0).findViewById<TextView>(R.id.tvCustomerName).text.toString())
        assertEquals("400.00", list.getChildAt(0).findViewById<TextView>(R.id.tvDueAmount).text.toString())

        due.requireView().findViewById<android.view.View>(R.id.exportButton).performClick()
        main.supportFragmentManager.executePendingTransactions()
        val export = main.supportFragmentManager.fragments.filterIsInstance<ExportFragment>().single()
        // The export is done once the export screen's title starts with "Exported to", and
        // waitUntil is given a larger limit for it.
        assertTrue(waitUntil(30000) { export.tvTitle.text.startsWith("Exported to") })
        val file = ExportHelper.getExportDirectory(main).listFiles()!!.single { it.name.startsWith("Pigmy due") && it.name.endsWith(".XLS") }
        val sheet = Workbook.getWorkbook(file).getSheet(0)
        assertEquals("Pigmy due", sheet.name)
        // jxl's getCell takes column then row, so this reads columns 0 to 2 of row 1: the value
        // pigmyCustomer returned, the name and the due amount.
        assertEquals(listOf(asha, "Asha", "400.00"), (0..2).map { sheet.getCell(it, 1).contents })
    }

    @Test
    fun aDueListRecreatedWithTheScreenKeepsItsListAndTitle() {
        ReportData.owner()
        ReportData.pigmyCustomer("65", "Asha", 1, 50.0, 201601, DateHelper.addDays(DateHelper.now(), -10))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        ReportData.loadCustomers()
        controller.get().findViewById<android.view.View>(R.id.pigmyDueButton).performClick()
        controller.get().supportFragmentManager.executePendingTransactions()

        controller.recreate()
        // The recreated activity gets its DueFragment back from the fragment manager with the same
        // toolbar title. The row count is polled because it need not be 1 right after recreation.
        val due = controller.get().supportFragmentManager.fragments.filterIsInstance<DueFragment>().single()
        assertEquals("Pigmy due", due.requireView().findViewById<Toolbar>(R.id.toolbar).title)
        val list = due.requireView().findViewById<RecyclerView>(R.id.dueRecyclerView)
        assertTrue(waitUntil { list.adapter!!.itemCount == 1 })
    }
}
