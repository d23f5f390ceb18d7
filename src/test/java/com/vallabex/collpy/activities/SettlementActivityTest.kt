/*
 * Tests the settlement screen and the settlement alert against receipts an agent collected
 * yesterday. agentCollectedYesterday sets up the owner, one agent with token "agent-1" and a pigmy
 * customer, then writes each amount as a receipt dated yesterday under that token.
 * settlementScreen opens the screen for that date and waits until its loading indicator is gone.
 * Settling saves a Settlement for the agent and date and hides the settle button, float amounts
 * add up to whole rupees, and the alert shows only until a settlement for yesterday exists.
 */
package com.vallabex.collpy.activities

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.activities.ReportData.waitUntil
import com.vallabex.collpy.dataservices.SettlementDataService
import com.vallabex.collpy.fragments.SettlementAlertFragment
import com.vallabex.collpy.models.Settlement
import com.vallabex.collpy.premium.R
import com.vallabex.collpy.viewmodels.SettlementAlertViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.view.View

@RunWith(RobolectricTestRunner::class)
class SettlementActivityTest {
    /**
     * yesterday is a formatted date string that serves both as the receipts' date (parsed back)
     * and as the screen's date extra, so the two always match.
     */
    private val yesterday = DateHelper.addDaysFormatted(DateHelper.now(), -1)

    private fun agentCollectedYesterday(vararg amounts: Float) {
        ReportData.owner()
        ReportData.agent("agent-1", "Kumar", "9000000002")
        val pigmy = ReportData.pigmyCustomer("31", "Asha", 1, 1000.0, 201601)
        for (amount in amounts) ReportData.receipt(pigmy, amount, DateHelper.parseDate(yesterday), "agent-1")
        ReportData.loadCustomers()
    }

    private fun settlementScreen(): SettlementActivity {
        // "ALERT_CHECK_DATE" gives the day whose collections the screen totals.
        val intent = Intent(ReportData.context, SettlementActivity::class.java).putExtra("ALERT_CHECK_DATE", yesterday)
        val activity = Robolectric.buildActivity(SettlementActivity::class.java, intent).setup().get()
        assertTrue(waitUntil { activity.findViewById<View>(R.id.pbLoading).visibility == View.GONE })
        return activity
    }

    @Test
    fun settlingAnAgentSavesTheCollectedAmountForTheDate() {
        agentCollectedYesterday(150f)
        val activity = settlementScreen()
        assertEquals("150.00", activity.findViewById<TextView>(R.id.tvSettlementValue).text.toString())
        val rows = activity.findViewById<RecyclerView>(R.id.rvAgents)
        // A RecyclerView creates no child rows until it is measured and laid out; the fixed 1080
        // by 2000 box leaves room for both rows.
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 2000)
        // The agent's row is the second child, not the first.
        val agentRow = rows.getChildAt(1)
        assertEquals("Kumar", agentRow.findViewById<TextView>(R.id.tvReceiverName).text.toString())
        assertEquals("150.00", agentRow.findViewById<TextView>(R.id.tvCollectedAmount).text.toString())
        assertEquals(View.VISIBLE, agentRow.findViewById<View>(R.id.ivSettle).visibility)

        ReportData.clickBound(agentRow.findViewById(R.id.ivSettle))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The settled amount equals the 150 collected.
        assertEquals(150.0, SettlementDataService().getSettlement(activity, "agent-1", yesterday).settledAmount, 0.0)
        // Laying out again rebinds the rows, so the refreshed agent row now has its settle button
        // INVISIBLE.
        rows.layout(0, 0, 1080, 2000)
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById<View>(R.id.ivSettle).visibility)
    }

    @Test
    fun theAgentsPaiseAddUpToTheRupee() {
        // Ten receipts of 10.1f each; 10.1 has no exact float form, so the agent's total must
        // still display as 101.00.
        agentCollectedYesterday(*FloatArray(10) { 10.1f })
        val rows = settlementScreen().findViewById<RecyclerView>(R.id.rvAgents)
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 2000)
        assertEquals("101.00", rows.getChildAt(1).findViewById<TextView>(R.id.tvCollectedAmount).text.toString())
    }

    @Test
    fun theAlertShowsForAnUnsettledYesterdayAndOpensTheSettlement() {
        agentCollectedYesterday(200f)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment immediately, so its view and alert text exist at the
        // next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, SettlementAlertFragment()).commitNow()
        val alert = host.findViewById<TextView>(R.id.alertText)
        // The alert's container becoming VISIBLE shows the fragment found yesterday's collection
        // unsettled.
        assertTrue(waitUntil { (alert.parent as View).visibility == View.VISIBLE })
        alert.performClick()
        val next = shadowOf(host).nextStartedActivity
        assertEquals(SettlementActivity::class.java.name, next.component!!.className)
        // Clicking the alert opens the settlement screen with yesterday's date as its extra.
        assertEquals(yesterday, next.getStringExtra("ALERT_CHECK_DATE"))

        // Once a settlement for agent-1 on yesterday is saved, a fresh view model checking the
        // same date reports that no alert is needed.
        SettlementDataService().saveSettlement(host, Settlement(0, "s-1", "agent-1", 200.0, 200.0, "N/A", yesterday, "10:00:00"))
        val check = SettlementAlertViewModel(host.application)
        check.checkIfSettlementAlertRequired(yesterday)
        assertTrue(waitUntil { check.getAlertStatus().value == false })
    }
}
