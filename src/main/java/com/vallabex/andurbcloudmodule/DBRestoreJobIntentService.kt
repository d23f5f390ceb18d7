package com.vallabex.andurbcloudmodule

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class DBRestoreJobIntentService : JobIntentService() {
    override fun onHandleWork(intent: Intent) {
        // Missing extras become empty strings, not null, and are passed to backupDatabase as they
        // are.
        val dbName = intent.getStringExtra("dbName") ?: ""
        val applicationId = intent.getStringExtra("applicationId") ?: ""
        val backupFolderName = intent.getStringExtra("backupFolderName") ?: ""
        val security = DataSecurityService("COLLPY_LOGS")
        // "DBRESTORE" is broadcast only when backupDatabase reports success; on failure nothing is
        // sent.
        if(security.backupDatabase(this, dbName, applicationId, backupFolderName, intent)) {
            // BroadcastReceiver intent through to UI Thread
            val broadcastManager = LocalBroadcastManager.getInstance(this)
            broadcastManager.sendBroadcast(Intent("DBRESTORE"))
        }
    }

    companion object {
        /**
         * Convenience method for enqueuing work in to this service.
         */
        fun enqueueRestore(context: Context, intent: Intent) {
            // Job id 3000 must stay fixed for this class and differ from the other services' ids
            // (DataLoader 1000, FirebaseJobIntentService 2000, CloudBackupService 4000).
            JobIntentService.enqueueWork(
                context,
                DBRestoreJobIntentService::class.java,
                3000,
                intent
            )
        }
    }
}
