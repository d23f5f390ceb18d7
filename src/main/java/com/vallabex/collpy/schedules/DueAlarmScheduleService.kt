/*
 * Schedules DueAlarmWorker to run every 12 hours under the unique work name the caller passes in,
 * and replaces any schedule already held under that name.
 */
package com.vallabex.collpy.schedules

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

class DueAlarmScheduleService {

    companion object {
        val getAlarmWorkName: String
            get() = "ALARM_WORK"
    }

    public fun rescheduleAlarm(uniqueWorkName: String) {
        // Cancelling first and then enqueueing with REPLACE both drop the old request, so the
        // 12-hour period starts again from this call.
        WorkManager.getInstance().cancelUniqueWork(uniqueWorkName)

        WorkManager.getInstance().enqueueUniquePeriodicWork(
            uniqueWorkName, ExistingPeriodicWorkPolicy.REPLACE,
            PeriodicWorkRequest.Builder(
                DueAlarmWorker::class.java, 12,
                TimeUnit.HOURS
            ).build()
        )
    }
}
