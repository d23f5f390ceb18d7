/*
 * Computes flat interest and a monthly EMI from principal, tenure in months and annual rate. It
 * fills results with two formatted lines, then sets resultData so the fragment reads them.
 */
package com.vallabex.collpy.loanInterestCalculation

import android.app.Application
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.vallabex.collpy.common.FormatHelper
import com.vallabex.collpy.viewmodels.BaseViewModel
import kotlinx.coroutines.launch
import kotlin.math.roundToLong

class LoanInterestCalculatorViewModel(application: Application) : BaseViewModel(application) {


    val loading = ObservableBoolean(false)
    private val mutableResultData = MutableLiveData<Boolean>()
    val resultData: LiveData<Boolean> get() = mutableResultData
    val results: MutableList<String> = ArrayList()


    fun calculateInterestAndEmi(principal: Double, tenure: Int, rate: Double) {

        results.clear()
        viewModelScope.launch {

            // Converts months to years, so 18 becomes 1.5.
            val totalMonths = (tenure / 12f)
            val interestDouble = (principal * totalMonths * rate) / 100

            // Principal 10000, tenure 12 and rate 10 give interest 1000. EMI is 11000 / 12 ≈
            // 916.67, which is rounded to 917 before formatting.
            results.add("Interest : " + FormatHelper.formatTwoDecimals(interestDouble.roundToLong().toString()))

            val totalAmount = principal + interestDouble

            val emiDouble = totalAmount / tenure
            results.add("EMI : " + FormatHelper.formatTwoDecimals(emiDouble.roundToLong().toString()))

            // Set only after both lines are added, so an observer never sees a partial list.
            mutableResultData.value = true
            loading.set(true)

        }
    }


}
