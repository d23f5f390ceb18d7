/*
 * Base view model that gives subclasses the application, cast to App, as the protected app field.
 */
package com.vallabex.collpy.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.vallabex.collpy.helpers.App

open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    protected val app: App = getApplication()
}
