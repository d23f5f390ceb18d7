/*
 * Drives MainActivity's options menu in two tests. One imports a customers file through the
 * content chooser and waits for the dashboard cards. The other opens each of the other screens
 * from its menu item. Menu clicks go through Robolectric's activity shadow, and the intents they
 * start are read back from it.
 */
package com.vallabex.collpy.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.fragments.DailyCollectionChartFragment
import com.vallabex.collpy.fragments.DashboardDueFragment
import com.vallabex.collpy.fragments.SettlementAlertFragment
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.premium.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app: App = ApplicationProvider.getApplicationContext()

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun customersImportedFromTheMenuShowOnTheDashboardCards() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val today = DateHelper.today()
        val file = File(app.filesDir, "customers.txt")
        // Two customer rows dated today; their 150 and 100 add up to the Rs. 250.00 expected for
        // both today and the month.
        file.writeText("1,C1,A1,Asha,9000000001,150,$today,31/12/2030\n1,C2,A2,Bhim,9000000002,100,$today,31/12/2030\n")

        shadowOf(main).clickMenuItem(R.id.action_import)
        val chooser = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.action)
        // Delivers the file's URI as the result that the GET_CONTENT request gets back.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val end = System.currentTimeMillis() + 5000
        // Polls until the toast and all three cards show the expected text, idling the main looper
        // every 20 ms so posted updates run. check fails the test after 5 seconds.
        while (ShadowToast.getTextOfLatestToast() != "2 record(s) imported" || main.text(R.id.tvTotalCustomers) != "2 / 15"
            || main.text(R.id.tvTodaysCollection) != "Rs. 250.00" || main.text(R.id.tvCurrentMonthCollection) != "Rs. 250.00") {
            check(System.currentTimeMillis() < end) { "dashboard did not load" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals("Rs. 250.00", main.text(R.id.tvTodaysCollection))
        assertEquals("Rs. 250.00", main.text(R.id.tvCurrentMonthCollection))
        // The dashboard is expected to host the chart, due and settlement alert fragments.
        val fragments = main.supportFragmentManager.fragments.map { it.javaClass }
        assertTrue(fragments.containsAll(listOf(DailyCollectionChartFragment::class.java,
            DashboardDueFragment::class.java, SettlementAlertFragment::class.java)))
    }

    @Test
    fun menuOpensTheOtherScreens() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screens = mapOf(
            R.id.action_settings to SettingsActivity::class.java,
            R.id.action_net_balance to NetBalanceActivity::class.java,
            R.id.action_expense_entry to ExpenseEntryActivity::class.java,
            R.id.action_expense_journal to ExpenseJournalActivity::class.java,
            R.id.action_settlement to SettlementActivity::class.java,
            R.id.action_share_data to DisplayAgentsActivity::class.java)
        for ((item, screen) in screens) {
            shadowOf(main).clickMenuItem(item)
            // nextStartedActivity removes the intent it returns, so each pass reads the intent its
            // own menu item started.
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }
}
