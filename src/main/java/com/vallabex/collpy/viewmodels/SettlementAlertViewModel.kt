/*
 * Decides on the IO dispatcher whether an end-of-day settlement alert is needed and publishes the
 * answer through alertStatus. For each distinct agent, it compares the day's settlement against
 * the sum of that agent's receipts and recoveries for the date. It posts true on the first
 * mismatch and false otherwise.
 */
package com.vallabex.collpy.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.vallabex.collpy.dataservices.AppUserDataService
import com.vallabex.collpy.dataservices.ReceiptDataService
import com.vallabex.collpy.dataservices.RecoveryDataService
import com.vallabex.collpy.dataservices.SettlementDataService
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.models.Settlement

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettlementAlertViewModel(application: Application) : AndroidViewModel(application) {
    private val alertStatus = MutableLiveData<Boolean>()

    fun getAlertStatus(): LiveData<Boolean> {
        return alertStatus
    }

    private fun fetchSettlement(token: String, date: String): Settlement {
        return SettlementDataService().getSettlement(
                getApplication(),
                token,
                date
        )
    }

    fun checkIfSettlementAlertRequired(date: String) {
        // An agent user never gets the alert. The value is set synchronously here, so this call
        // must come from the main thread.
        if (CommonService.isAgent(getApplication())){
            alertStatus.value = false
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            var status = false
            val agents = AppUserDataService.getDistinctAgents(getApplication())
            for (agent in agents) {
                val settlement = fetchSettlement(agent.token, date)
                val dailyCollection =
                    ReceiptDataService.transactedAmount(
                        getApplication(),
                        agent.token,
                        date
                    ) + RecoveryDataService().getAgentTransactedAmount(
                        getApplication(), agent.token, date
                    )
                // An agent triggers the alert only if they transacted on that date and either have
                // no settlement (empty settlementGuid) or a settled amount that differs from the
                // collection. For example, 1500 settled against 1200 in receipts plus 300 in
                // recoveries passes, while 1400 triggers the alert.
                if ((settlement.settlementGuid.isEmpty() || (settlement.settledAmount != dailyCollection))
                    && (ReceiptDataService.hasTransactions(
                        getApplication(), agent.token, date
                    ) ||
                            RecoveryDataService().hasAgentTransaction(
                                getApplication(), agent.token, date
                            ))
                ) {
                    status = true
                    break
                }
            }

            alertStatus.postValue(status)
        }
    }
}
