/*
 * Adds up each day's receipt total and recovery total over a date range and publishes the daily
 * values through chartLiveData. A caller passes the range to loadChartFromBackground and observes
 * the LiveData. The work runs on the IO dispatcher in viewModelScope, so it stops when the
 * ViewModel is cleared. A stored flag decides whether the given range is used or a shifted one.
 */
package com.vallabex.collpy.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.dataservices.ReceiptDataService
import com.vallabex.collpy.dataservices.RecoveryDataService
import com.vallabex.collpy.helpers.CommonService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date

class DailyCollectionChartFragmentViewModel(context: Application) : AndroidViewModel(context) {
    private val applicationContext = context
    private val chartData = MutableLiveData<List<Float>?>()

    val chartLiveData: LiveData<List<Float>?>
        get() = chartData


    /**
     * Both bounds are cut to the start of the day. The loop adds every day before the end, and the
     * lines after it add the end day. A range from the 1st to the 3rd therefore yields three
     * values. Equal bounds, or a start after the end, yield one value, for the end day.
     */
    private fun buildDailyTotals(startDate: Date, lastDate: Date): List<Float> {
        val dataList = ArrayList<Float>()
        var monthStartDate = startDate
        var monthLastDate = lastDate

        // With the dashboard data switch off, the range is moved far into the past
        if (!CommonService.readFlag(applicationContext, "showDashboardDataSwitchState")) {
            // The start moves back 10950 days and the end becomes one day after the new start, so
            // the chart then has two points.
            monthStartDate = DateHelper.addDays(monthStartDate, -10950)
            monthLastDate = DateHelper.addDays(monthStartDate, 1)
        }

        val start = DateHelper.startOfDay(monthStartDate)
        val end = DateHelper.startOfDay(monthLastDate)

        val receiptService = ReceiptDataService

        while (start.before(end)) {
            val date = start.time
            val receiptTotal = receiptService.formatDailyCollectionTotal(applicationContext, date).toFloat()
            val recoveryService = RecoveryDataService()
            val recoveryTotal = recoveryService.getDailyTotalText(applicationContext, date).toFloat()
            val receiptAndRecoveryTotal = receiptTotal + recoveryTotal
            dataList.add(receiptAndRecoveryTotal)

            start.add(Calendar.DATE, 1)
        }

        val receiptTotal = receiptService.formatDailyCollectionTotal(applicationContext, end.time).toFloat()
        val recoveryService = RecoveryDataService()
        val recoveryTotal = recoveryService.getDailyTotalText(applicationContext, end.time).toFloat()
        val receiptAndRecoveryTotal = receiptTotal + recoveryTotal
        dataList.add(receiptAndRecoveryTotal)

        return dataList
    }

    fun loadChartFromBackground(monthStartDate: Date, monthLastDate: Date) {
        viewModelScope.launch(Dispatchers.IO) {
            val list = buildDailyTotals(monthStartDate, monthLastDate)
            // postValue is used because this coroutine runs off the main thread.
            chartData.postValue(list)
        }
    }


}
