package com.vallabex.collpy.viewmodels.factories

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallabex.collpy.loanInterestCalculation.LoanInterestCalculatorViewModel
import com.vallabex.collpy.reports.receiptspayments.ReceiptsPaymentsViewModel

/**
 * App-wide factory for the view models that only need the Application. App.onCreate calls
 * initialize before any screen asks for a view model.
 */
object ViewModelFactory : ViewModelProvider.Factory {

    private lateinit var application: Application

    fun initialize(application: Application) {
        this.application = application
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(LoanInterestCalculatorViewModel::class.java) ->
                LoanInterestCalculatorViewModel(application) as T
            modelClass.isAssignableFrom(ReceiptsPaymentsViewModel::class.java) ->
                ReceiptsPaymentsViewModel(application) as T
            else -> throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
        }
    }
}
