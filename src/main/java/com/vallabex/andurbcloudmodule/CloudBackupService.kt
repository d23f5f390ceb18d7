/*
 * Runs a database backup to Drive as background JobIntentService work. enqueueBackup stores the
 * Drive client, folder name and notification style in companion fields before queueing the job,
 * and onHandleWork reads them back. The worker sets a volatile in-progress flag and asks the
 * helper to create a Drive file. It then waits while that flag stays set, and the success or
 * failure callbacks clear it. Each outcome sends a "DRIVE_FILE_CREATED" local broadcast with a
 * RESULT message and shows a notification.
 */
package com.vallabex.andurbcloudmodule

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.vallabex.andurbcloudmodule.communication.NotificationService
import com.google.api.services.drive.Drive

class CloudBackupService : JobIntentService() {
    companion object {
        /**
         * Static, so each job uses whatever the latest enqueueBackup stored. Starting the service
         * in a process where enqueueBackup never ran makes the lateinit read throw.
         */
        private lateinit var _driveService: Drive
        private lateinit var _backupFolderName: String

        /**
         * The title of the notification to be displayed
         */
        private val backupTitle = "Cloud Backup"

        /**
         * The title of the notification to be displayed on success
         */
        private val successTitle = "Cloud Backup Successful"

        /**
         * Returns the success message
         * @return the success message
         */
        fun getSuccessMessage(): String {
            return successTitle
        }

        /**
         * Written from the Task callbacks and read by the worker's polling loop. Volatile makes
         * the loop see the cleared value.
         */
        @Volatile
        private var backupInProgress:Boolean = false

        fun isBackupRunning(): Boolean
        {
            return backupInProgress
        }

        /**
         * Both values are reused for every notification this service shows until the next
         * enqueueBackup overwrites them.
         */
        private var notificationIcon = 0
        private var notificationColor = 0

        /**
         * Convenience method for enqueuing work in to this service.
         */
        fun enqueueBackup(context: Context, intent: Intent, mDriveService: Drive, backupFolderName: String, notificationIcon: Int, notificationColor: Int) {
            _driveService = mDriveService
            _backupFolderName = backupFolderName
            this.notificationIcon = notificationIcon
            this.notificationColor = notificationColor
            // Job id 4000 must stay fixed for this class and differ from
            // DBRestoreJobIntentService's 3000.
            JobIntentService.enqueueWork(context, CloudBackupService::class.java, 4000, intent)
        }

        private fun onBackupFileFound(activity: CloudBackupService, driveService: DriveServiceHelper, file: String?) {
            // The file id from createFileAsync becomes the target of the upload, and the folder
            // name comes from the last enqueue.
            activity.uploadBackup(driveService, file, "CollpyDBBackup", "CollpyDBBackup", "COLLPY_LOGS", _backupFolderName)
        }

        private fun onBackupFileLookupFailed(activity: CloudBackupService, exception: Exception) {
            // Clearing the flag first lets onHandleWork's loop end even though no upload was
            // attempted.
            backupInProgress = false
            val intent = Intent("DRIVE_FILE_CREATED");
            intent.putExtra("RESULT", "Couldn't create file in Drive.")
            val broadcastManager = LocalBroadcastManager.getInstance(activity.applicationContext)
            broadcastManager.sendBroadcast(intent)

            // show notification
            NotificationService.showNotification("Couldn't create file in Drive.", activity, backupTitle, 0, notificationIcon, notificationColor)
        }

        /**
         * The success path is the only one that uses successTitle; every failure notification uses
         * backupTitle.
         */
        private fun onUploadSuccess(activity: CloudBackupService, aVoid: Void?) {
            // BroadcastReceiver intent through to UI Thread
            val intent = Intent("DRIVE_FILE_CREATED");
            intent.putExtra("RESULT", "File created in Drive. Please check.")
            val broadcastManager = LocalBroadcastManager.getInstance(activity.applicationContext)
            broadcastManager.sendBroadcast(intent)

            backupInProgress = false

            // show notification
            NotificationService.showNotification("File created in Drive. Please check.", activity, successTitle, 0, notificationIcon, notificationColor)
        }

        private fun onUploadFailure(activity: CloudBackupService, exception: Exception) {
            // BroadcastReceiver intent through to UI Thread
            val intent = Intent("DRIVE_FILE_CREATED");
            intent.putExtra("RESULT", "Couldn't create file in Drive.")
            val broadcastManager = LocalBroadcastManager.getInstance(activity.applicationContext)
            broadcastManager.sendBroadcast(intent)

            backupInProgress = false

            // show notification
            NotificationService.showNotification("Couldn't create file in Drive.", activity, backupTitle, 0, notificationIcon, notificationColor)
        }
    }

    /**
     * This will execute on own worker thread created by JobIntentService
     */
    override fun onHandleWork(intent: Intent) {
        // Set before the asynchronous call, so the wait loop below cannot finish before a callback
        // has run.
        backupInProgress = true
        // Wraps the Drive client stored by the latest enqueueBackup.
        val driveService = DriveServiceHelper(_driveService)
        driveService.createFileAsync("CollpyDBBackup")
                .addOnSuccessListener {
                    file -> onBackupFileFound(this, driveService, file)
                }
                .addOnFailureListener { exception ->
                    onBackupFileLookupFailed(this, exception)
                }
        // The job, and the wake lock it holds, lasts until an outcome clears the flag.
        while (backupInProgress) Thread.sleep(100)
    }

    /**
     * Reads the local database file, converts it through DataSecurityService, and uploads the
     * bytes to the created Drive file. Completion is reported through the companion callbacks.
     */
    private fun uploadBackup(
            driveService: DriveServiceHelper?,
            fileId: String?,
            backupName: String,
            extractURL: String,
            tag: String,
            folderName: String)
    {
        driveService?.let { driveServiceHelper->
            fileId?.let {
                Log.d(tag, "Saving $fileId")
                // Resolves the app's database file named "CollpyDB".
                var file = getDatabasePath("CollpyDB")

                val dataService = DataSecurityService(tag)

                val byteArrayContent = dataService.toByteArrayContent(file)

                // A content length of 0 means there is nothing to upload. The user is told to use
                // a local backup, the flag is cleared and the upload is skipped.
                if(byteArrayContent.length == 0L)
                {
                    val intent = Intent("DRIVE_FILE_CREATED");
                    intent.putExtra("RESULT", "Unable to take cloud backup. Please email yourself your local data backup!!")
                    val broadcastManager = LocalBroadcastManager.getInstance(applicationContext)
                    broadcastManager.sendBroadcast(intent)

                    // show notification
                    NotificationService.showNotification("Unable to take cloud backup. Please email yourself your local data backup!!", this, backupTitle, 0, notificationIcon, notificationColor)
                    backupInProgress = false
                    return
                }

                val todaysDate = DateHelper.today()

                // The uploaded name is backupName, then today's date with every "/" removed, then
                // ".AS". For example, "CollpyDBBackup" plus a date "a/b" becomes
                // "CollpyDBBackupab.AS".
                driveServiceHelper.updateFileAsync(fileId, backupName + todaysDate.replace("/","") + ".AS", byteArrayContent)
                        .addOnSuccessListener { aVoid -> onUploadSuccess(this, aVoid) }
                        .addOnFailureListener { exception -> onUploadFailure(this, exception) }
            }
        }
    }
}
