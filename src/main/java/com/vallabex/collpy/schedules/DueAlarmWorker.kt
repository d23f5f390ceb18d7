/*
 * Runs as WorkManager background work and posts the payment due-list notification, but only when
 * the "autoReminderSwitchState" setting counts as enabled.
 */
package com.vallabex.collpy.schedules

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.collpy.communication.NotificationService

class DueAlarmWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    private fun notifyDueList() {
        if (AppHelper.isEnabledOrDefaultTrue(applicationContext, "autoReminderSwitchState")) {
            NotificationService.show(
                "Today's Payment Due List",
                applicationContext,
                "Today's Due List",
                7
            )
        }
    }

    override fun doWork(): Result {
        notifyDueList()
        // Success is reported whether or not a notification was posted, so WorkManager never
        // retries this run and the periodic schedule carries on.
        return Result.success()
    }

}
