/*
 * Sums this calendar month's receipt and recovery collections on the IO dispatcher and posts the
 * result to collectionTotalLiveData. A caller invokes displayCurrentMonthCollection and reads the
 * result from the LiveData. Each call launches a new coroutine in viewModelScope.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DashboardCurrentMonthCollectionFragmentViewModel(context: Application) : AndroidViewModel(context) {
    val applicationContext: Application = context
    private val collectionTotal = MutableLiveData<Double?>()

    val collectionTotalLiveData: LiveData<Double?>
        get() = collectionTotal


    fun displayCurrentMonthCollection() {
        viewModelScope.launch(Dispatchers.IO) {
            val monthStartDate = DateHelper.firstDayOfMonth(DateHelper.now())
            val monthLastDate = DateHelper.lastDayOfMonth(DateHelper.now())
            val receiptService = ReceiptDataService
            // Both services get the same first-day and last-day strings from
            // DateHelper.formatDate, so the receipt total and the recovery total cover the same
            // range.
            val receiptTotal = receiptService.collectionTotalBetween(
                applicationContext,
                DateHelper.formatDate(monthStartDate),
                DateHelper.formatDate(monthLastDate)
            )
            val recoveryService = RecoveryDataService()
            val recoveryTotal = recoveryService.getCollectionTotalForMonth(
                applicationContext,
                DateHelper.formatDate(monthStartDate),
                DateHelper.formatDate(monthLastDate)
            )

            val total = receiptTotal + recoveryTotal

            // postValue passes the sum to the main thread, since this coroutine runs on an IO
            // worker.
            collectionTotal.postValue(total)
        }
    }


}
