package com.vallabex.collpy.viewmodels.factories

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallabex.collpy.viewmodels.CBCollectionActivityViewModel

/**
 * Builds the agent-collection view model (shared by the collection and settlement screens) with the
 * application it reads the database through.
 */
class CBCollectionActivityViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CBCollectionActivityViewModel::class.java)) {
            return CBCollectionActivityViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }

    companion object {
        fun instance(application: Application) = CBCollectionActivityViewModelFactory(application)
    }
}
