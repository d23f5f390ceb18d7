package com.vallabex.collpy.activities

import android.content.Context
import android.content.Intent
import android.os.Looper
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.dataservices.CustomerDataService
import com.vallabex.collpy.dataservices.LoanDataService
import com.vallabex.collpy.dataservices.PigmyDataService
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.models.Loan
import com.vallabex.collpy.models.Pigmy
import com.vallabex.collpy.services.DataLoaderJobIntentService
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

/** A customer stored as the add-customer screen stores it, with a deposit amount or a loan (by type). */
fun storeCustomer(context: Context, name: String, type: Int, amount: Double = 100.0, emi: Double = 1000.0,
                  code: String = name.take(3).uppercase()): Customer {
    val customer = Customer()
    customer.customerGuid = UUID.randomUUID().toString()
    customer.fullName = name
    customer.customerCode = code
    customer.mobileNumber = "9876543210"
    customer.dateOpened = DateHelper.formatDate(DateHelper.addMonths(DateHelper.now(), -2))
    customer.customerType = type
    customer.isActive = true
    CustomerDataService.insertCustomer(context, customer)
    if (type == 2 || type == 8 || type == 9) {
        val loan = Loan()
        loan.customerGuid = customer.customerGuid
        loan.loanAmount = amount.toFloat()
        loan.emiAmount = emi
        loan.startMonth = DateHelper.getYearMonthKey(DateHelper.addMonths(DateHelper.now(), -2))
        loan.endMonth = 209912
        loan.isActive = true
        LoanDataService.insertLoan(context, loan)
    } else {
        val pigmy = Pigmy()
        pigmy.customerGuid = customer.customerGuid
        pigmy.pigmyAmount = amount
        pigmy.startMonth = DateHelper.getYearMonthKey(DateHelper.addMonths(DateHelper.now(), -2))
        pigmy.endMonth = 209912
        pigmy.isActive = true
        PigmyDataService.insertPigmy(context, pigmy)
    }
    return CustomerDataService.getCustomer(context, customer.customerGuid)
}

/** Runs the queued customer load as the job scheduler would run DataLoaderJobIntentService. */
fun runDataLoader() {
    val service = Robolectric.buildService(DataLoaderJobIntentService::class.java).create().get()
    DataLoaderJobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply {
        isAccessible = true
        invoke(service, Intent("action.DATA_LOAD"))
    }
}

/** Lets background work and the main looper run until [done] holds (fails after 5 s). */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        if (done()) return
        Thread.sleep(20)
    }
    assertTrue("condition not reached in time", done())
}

/** An SMS app that answers smsto: links, so the SMS hand-over can be seen. */
fun installSmsApp(context: Context) {
    val sms = android.content.ComponentName("com.example.sms", "com.example.sms.Compose")
    val packageManager = shadowOf(context.packageManager)
    packageManager.addActivityIfNotPresent(sms)
    packageManager.addIntentFilterForActivity(sms, android.content.IntentFilter(Intent.ACTION_SENDTO).apply {
        addCategory(Intent.CATEGORY_DEFAULT)
        addDataScheme("smsto")
    })
}

/** The last SMS hand-over started from [activity] (or the app), if any. */
fun startedSms(activity: android.app.Activity): Intent? {
    var intent = shadowOf(activity).nextStartedActivity
    while (intent != null && intent.action != Intent.ACTION_SENDTO) intent = shadowOf(activity).nextStartedActivity
    return intent
}

/** Clicks the positive button of the dialog on top. */
fun confirmLatestDialog() {
    val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
    dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Clicks as a user would. ButterKnife's click debounce is one static flag, re-armed by a post to
 * the main looper that a finished test may have left unrun: it is re-armed first, as a new
 * process would have it.
 */
fun click(view: android.view.View) {
    butterknife.internal.DebouncingOnClickListener::class.java.getDeclaredField("enabled").apply {
        isAccessible = true
        setBoolean(null, true)
    }
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
