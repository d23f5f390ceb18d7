/*
 * Acts as the ViewModelProvider.Factory for one view model class. create checks the requested
 * class and builds that view model around the stored application, and instance is only a shorthand
 * for the constructor.
 */
package com.vallabex.collpy.viewmodels.factories

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallabex.collpy.viewmodels.DailyCollectionChartFragmentViewModel

/**
 * Builds the daily collection chart's view model with the application it reads the database
 * through.
 */
class DailyCollectionChartFragmentViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This passes for the view model's own class or any supertype such as ViewModel. A request
        // for a subclass reaches the throw.
        if (modelClass.isAssignableFrom(DailyCollectionChartFragmentViewModel::class.java)) {
            return DailyCollectionChartFragmentViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }

    companion object {
        fun instance(application: Application) = DailyCollectionChartFragmentViewModelFactory(application)
    }
}
