package com.vallabex.collpy.activities

import android.content.Context
import android.os.Looper
import android.view.View
import butterknife.internal.DebouncingOnClickListener
import androidx.test.core.app.ApplicationProvider
import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.dataservices.AppUserDataService
import com.vallabex.collpy.dataservices.CustomerDataService
import com.vallabex.collpy.dataservices.LoanDataService
import com.vallabex.collpy.dataservices.PigmyDataService
import com.vallabex.collpy.dataservices.ReceiptDataService
import com.vallabex.collpy.dataservices.RecoveryDataService
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.models.AppUser
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.models.Loan
import com.vallabex.collpy.models.LoanRecovery
import com.vallabex.collpy.models.Pigmy
import com.vallabex.collpy.models.PigmyReceipt
import com.vallabex.collpy.models.Profile
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date
import java.util.UUID

/** Rows the report tests put into the app's database, written through the app's own data services. */
object ReportData {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    /** The signed-in owner (or agent) as the profile screen and sign-in leave them. */
    fun owner(token: String = "owner-token", agent: Boolean = false) {
        val profile = Profile()
        profile.propName = "Ravi Kumar"
        profile.firmName = "Sri Lakshmi Finance"
        profile.mobileNumber = "9000000001"
        CommonService.saveProfile(context, profile)
        AppHelper.putSetting(context, "clientToken", token)
        AppHelper.putSetting(context, "AmIAgentKey", agent.toString())
    }

    fun agent(token: String, name: String, mobile: String) {
        val user = AppUser()
        user.token = token
        user.name = name
        user.mobile = mobile
        user.isAgent = 1
        user.isActive = 1
        AppUserDataService.saveUser(context, user)
    }

    /** A pigmy-type (1, 3-7) customer with a monthly amount from startMonth on. */
    fun pigmyCustomer(code: String, name: String, type: Int, monthly: Double, startMonth: Int, opened: Date = DateHelper.now()): String {
        val guid = customer(code, name, type, opened)
        val pigmy = Pigmy()
        pigmy.customerGuid = guid
        pigmy.pigmyAmount = monthly
        pigmy.startMonth = startMonth
        pigmy.isActive = true
        PigmyDataService.insertPigmy(context, pigmy)
        return guid
    }

    /** A loan-type (2, 8, 9) customer. */
    fun loanCustomer(code: String, name: String, type: Int, amount: Float, emi: Double, startMonth: Int): String {
        val guid = customer(code, name, type)
        val loan = Loan()
        loan.customerGuid = guid
        loan.loanAmount = amount
        loan.emiAmount = emi
        loan.startMonth = startMonth
        loan.isActive = true
        LoanDataService.insertLoan(context, loan)
        return guid
    }

    private fun customer(code: String, name: String, type: Int, opened: Date = DateHelper.now()): String {
        val customer = Customer()
        customer.customerGuid = UUID.randomUUID().toString()
        customer.customerCode = code
        customer.fullName = name
        customer.mobileNumber = "98450" + code.padStart(5, '0')
        customer.accountNumber = "AC-$code"
        customer.dateOpened = DateHelper.formatDate(opened)
        customer.isActive = true
        customer.customerType = type
        CustomerDataService.insertCustomer(context, customer)
        return customer.customerGuid
    }

    fun receipt(customerGuid: String, amount: Float, date: Date, token: String = "owner-token") {
        val receipt = PigmyReceipt()
        receipt.customerGuid = customerGuid
        receipt.receiptGuid = UUID.randomUUID().toString()
        receipt.nowReceivedAmount = amount
        receipt.pigmyAmount = 0.0
        receipt.receivedDate = DateHelper.formatDate(date)
        receipt.yearMonth = DateHelper.getYearMonthKey(date)
        receipt.dateKey = DateHelper.convertToIsoDate(receipt.receivedDate).replace("-", "").toLong()
        receipt.receiverToken = token
        receipt.isSynced = 0
        receipt.timestamp = date.time
        ReceiptDataService.saveReceipt(context, receipt)
    }

    fun recovery(customerGuid: String, amount: Float, date: Date, token: String = "owner-token") {
        val recovery = LoanRecovery()
        recovery.customerGuid = customerGuid
        recovery.recoveryGuid = UUID.randomUUID().toString()
        recovery.nowRecoveredAmount = amount
        recovery.emiAmount = 0.0
        recovery.recoveryDate = DateHelper.formatDate(date)
        recovery.yearMonth = DateHelper.getYearMonthKey(date)
        recovery.dateKey = DateHelper.convertToIsoDate(recovery.recoveryDate).replace("-", "").toLong()
        recovery.receiverToken = token
        recovery.isSynced = 0
        recovery.timestamp = date.time
        RecoveryDataService().insertRecovery(context, recovery)
    }

    /** The customer list the main screen's loader keeps in App. */
    fun loadCustomers() = App.setCustomers(CustomerDataService.getCustomers(context))

    /**
     * Clicks a view whose listener ButterKnife bound. Its debouncing listener keeps a static "enabled"
     * flag that a click in an earlier test of this JVM can leave off (its re-enable ran on that
     * test's looper), so the flag is put back as a fresh process has it.
     */
    fun clickBound(view: View) {
        DebouncingOnClickListener::class.java.getDeclaredField("enabled").apply { isAccessible = true; setBoolean(null, true) }
        view.performClick()
    }

    /** Lets background work post and the main looper run, until [done] holds or 5 s pass. */
    fun waitUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }
}
