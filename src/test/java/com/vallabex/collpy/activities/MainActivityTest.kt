package com.vallabex.collpy.activities

import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.dataservices.CustomerDataService
import com.vallabex.collpy.dataservices.ReceiptDataService
import com.vallabex.collpy.fragments.DailyCollectionChartFragment
import com.vallabex.collpy.fragments.DashboardDueFragment
import com.vallabex.collpy.fragments.SettlementAlertFragment
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.models.PigmyReceipt
import com.vallabex.collpy.premium.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app: App = ApplicationProvider.getApplicationContext()

    /** A pigmy customer and today's receipt, stored as the customer and receipt screens store them. */
    private fun customerPayingToday(name: String, amount: Float) {
        val customer = Customer()
        customer.customerGuid = UUID.randomUUID().toString()
        customer.fullName = name
        customer.customerType = 1
        customer.dateOpened = DateHelper.today()
        customer.isActive = true
        CustomerDataService.insertCustomer(app, customer)

        val receipt = PigmyReceipt()
        receipt.receiptGuid = UUID.randomUUID().toString()
        receipt.customerGuid = customer.customerGuid
        receipt.receivedDate = DateHelper.today()
        receipt.nowReceivedAmount = amount
        receipt.yearMonth = DateHelper.getCurrentYearMonthKey()
        receipt.receiverToken = "OWNER"
        receipt.timestamp = DateHelper.timestampId()
        receipt.dateKey = DateHelper.convertToIsoDate(receipt.receivedDate).replace("-", "").toLong()
        ReceiptDataService.saveReceipt(app, receipt)
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun dashboardCardsShowFiguresFromTheDatabase() {
        customerPayingToday("Asha", 150f)
        customerPayingToday("Bhim", 100f)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 5000
        while (main.text(R.id.tvTotalCustomers).isEmpty() || main.text(R.id.tvCurrentMonthCollection).isEmpty()) {
            check(System.currentTimeMillis() < end) { "dashboard did not load" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals("2 / 15", main.text(R.id.tvTotalCustomers))
        assertEquals("Rs. 250.00", main.text(R.id.tvTodaysCollection))
        assertEquals("Rs. 250.00", main.text(R.id.tvCurrentMonthCollection))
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
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }
}
