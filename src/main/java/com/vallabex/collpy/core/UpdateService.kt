/*
 * Asks Google Play asynchronously whether a newer version of the app is available and notifies the
 * given callback.
 */
package com.vallabex.collpy.core

import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability

class UpdateService {
    interface IUpdateProvider {
        fun onUpdateAvailable()
    }

    fun checkForUpdate(context: Context, callback: IUpdateProvider) {
        val appUpdateManager = AppUpdateManagerFactory.create(context)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // The callback fires only on a successful query that reports UPDATE_AVAILABLE; failures
        // and all other states are silently ignored.
        appUpdateInfoTask.addOnSuccessListener { result ->
            if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                callback.onUpdateAvailable()
            }
        }
    }
}
