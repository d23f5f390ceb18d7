/*
 * Runs an import of a file or a list of records on the IO dispatcher and exposes two LiveData
 * streams: status turns true when an import starts, and progress later receives the integer result
 * that ImportHelper returns.
 */
package com.vallabex.collpy.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.vallabex.collpy.helpers.ImportHelper

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivityViewModel(application: Application) : AndroidViewModel(application) {
    private val status: MutableLiveData<Boolean> = MutableLiveData()
    private val progress: MutableLiveData<Int> = MutableLiveData()
    private var importing = false

    val getStatus: LiveData<Boolean>
        get() = status

    val getProgress: LiveData<Int>
        get() = progress


    /**
     * Must be called on the main thread because status is set with setValue. The result reaches
     * progress through postValue because the work runs off the main thread.
     */
    fun importFile(file: File) {
        status.value = true
        viewModelScope.launch(Dispatchers.IO) {
            val importHelper = ImportHelper(getApplication())
            val result = importHelper.importFile(file)
            progress.postValue(result)
        }
    }

    fun importRecords(records: List<String>) {
        status.value = true
        viewModelScope.launch(Dispatchers.IO) {
            val importHelper = ImportHelper(getApplication())
            val result = importHelper.importRecordList(records)
            progress.postValue(result)
        }
    }

    fun setImporting(importing: Boolean) {
        this.importing = importing
    }
}
