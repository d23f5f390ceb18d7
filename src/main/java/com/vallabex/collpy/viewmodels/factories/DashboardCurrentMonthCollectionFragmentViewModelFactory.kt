/*
 * Supplies DashboardCurrentMonthCollectionFragmentViewModel to ViewModelProvider, built around the
 * application given to the constructor. instance only wraps that constructor.
 */
package com.vallabex.collpy.viewmodels.factories

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallabex.collpy.viewmodels.DashboardCurrentMonthCollectionFragmentViewModel

class DashboardCurrentMonthCollectionFragmentViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DashboardCurrentMonthCollectionFragmentViewModel::class.java)) {
            return DashboardCurrentMonthCollectionFragmentViewModel(application) as T
        }
        // Any class the view model cannot be assigned to ends here, subclasses included. Without
        // this, a wrong type would come back through the unchecked cast.
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }

    companion object {
        fun instance(application: Application) = DashboardCurrentMonthCollectionFragmentViewModelFactory(application)
    }
}
