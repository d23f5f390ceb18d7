/*
 * Counts all customers through CustomerDataService on the IO dispatcher and posts the count to
 * customersCountLiveData. A caller invokes countAllCustomers and then observes the LiveData.
 */
package com.vallabex.collpy.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.vallabex.collpy.dataservices.CustomerDataService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DashboardCustomersFragmentViewModel(context: Application) : AndroidViewModel(context) {
    val applicationContext = context
    private val customersCount = MutableLiveData<Long?>()

    val customersCountLiveData: LiveData<Long?>
    get() = customersCount

    fun countAllCustomers() {
        viewModelScope.launch(Dispatchers.IO) {
            val count = CustomerDataService.getCustomerCount(applicationContext)
            // postValue is needed here because the coroutine runs on an IO thread, not the main
            // thread.
            customersCount.postValue(count)
        }
    }
}
