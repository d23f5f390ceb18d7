/*
 * Sends customer, receipt, recovery and waiver records to Firebase, either directly through
 * pushToFirebase or through FirebaseJobIntentService. pushToFirebase writes each record under
 * baseTargetToken/targetToken/<collection>/<guid> and broadcasts a local "COMPLETED" intent after
 * each successful write. enqueueSyncJobs splits a comma-separated token list into one service job
 * per token. SaveAsyncTask hands records to the service's save methods off the main thread. Remote
 * Config is also exposed here.
 */
package com.vallabex.collpy.helpers

import android.content.Context
import android.content.Intent
import android.os.AsyncTask

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.vallabex.andurbcloudmodule.security.EncryptionService
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.models.LoanRecovery
import com.vallabex.collpy.models.PigmyReceipt
import com.vallabex.collpy.models.PigmyWaiver
import com.vallabex.collpy.services.FirebaseJobIntentService
import com.google.android.gms.tasks.Task
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class FirebaseHelper {

    /**
     * Both encryptionService and encryptionKey must be non-null for customers to be decrypted;
     * createSaveTask passes nulls, so tasks made there never decrypt.
     */
    class SaveAsyncTask(private val context: Context, private val encryptionService: EncryptionService?, private val encryptionKey: String?) : AsyncTask<Any, Any, Any>() {

        override fun doInBackground(vararg params: Any?): Any? {
            // Each parameter is dispatched by runtime type; nulls and unrecognized types are
            // skipped without notice.
            for (data in params) {
                if (data is Customer) {
                    // Customer.decrypt is called on the record before it is handed to
                    // saveCustomer.
                    if (encryptionService != null && encryptionKey != null)
                        Customer.decrypt(encryptionService, data, encryptionKey)
                    FirebaseJobIntentService.saveCustomer(context, data)
                } else if (data is PigmyReceipt) {
                    // Receipts are saved through a list-based method, so each one is wrapped in a
                    // one-element list.
                    FirebaseJobIntentService.saveReceipts(context, listOf(data))
                } else if (data is LoanRecovery) {
                    FirebaseJobIntentService.saveRecovery(context, data)
                } else if (data is PigmyWaiver) {
                    FirebaseJobIntentService.saveWaiver(context, data)
                }
            }
            return null
        }
    }

    companion object {

        fun getRemoteConfig(): FirebaseRemoteConfig {
            return FirebaseRemoteConfig.getInstance()
        }

        /**
         * All four notify methods send the same "COMPLETED" action with no extras, so receivers
         * can't tell which record type finished; failed writes send nothing.
         */
        private fun notifyCustomerSaved(context: Context, task: Task<*>) {
            if (task.isSuccessful) {
                val doneIntent = Intent("COMPLETED")
                LocalBroadcastManager.getInstance(context).sendBroadcast(doneIntent)
            }
        }

        private fun notifyReceiptSaved(context: Context, task: Task<*>) {
            if (task.isSuccessful) {
                val doneIntent = Intent("COMPLETED")
                LocalBroadcastManager.getInstance(context).sendBroadcast(doneIntent)
            }
        }

        private fun notifyRecoverySaved(context: Context, task: Task<*>) {
            if (task.isSuccessful) {
                val doneIntent = Intent("COMPLETED")
                LocalBroadcastManager.getInstance(context).sendBroadcast(doneIntent)
            }
        }

        private fun notifyWaiverSaved(context: Context, task: Task<*>) {
            if (task.isSuccessful) {
                val doneIntent = Intent("COMPLETED")
                LocalBroadcastManager.getInstance(context).sendBroadcast(doneIntent)
            }
        }

        /**
         * Writes are issued without waiting for earlier ones, so a list of n recognized records
         * can produce up to n broadcasts; other entries are ignored.
         */
        fun pushToFirebase(context: Context, baseTargetToken: String, targetToken: String, dataList: List<Any?>) {
            val database = FirebaseDatabase.getInstance()
            val reference = database.getReference(baseTargetToken)
                    .child(targetToken)
            for (data in dataList) {
                if (data is Customer) {
                    val customerGuid = data.customerGuid
                    // setValue on a path keyed by the record's guid replaces any existing node, so
                    // sending a record again overwrites it rather than duplicating it.
                    reference.child("CUSTOMERS").child(customerGuid).setValue(data)
                            .addOnCompleteListener {
                                notifyCustomerSaved(context, it)
                            }
                } else if (data is PigmyReceipt) {
                    val receiptGuid = data.receiptGuid
                    reference.child("RECEIPTS").child(receiptGuid).setValue(data)
                            .addOnCompleteListener {
                                notifyReceiptSaved(context, it)
                            }
                } else if (data is LoanRecovery) {
                    val recoveryGuid = data.recoveryGuid
                    reference.child("RECOVERIES").child(recoveryGuid).setValue(data)
                            .addOnCompleteListener {
                                notifyRecoverySaved(context, it)
                            }
                } else if (data is PigmyWaiver) {
                    val waiverGuid = data.pigmyWaiverGuid
                    reference.child("WAIVERS").child(waiverGuid).setValue(data)
                            .addOnCompleteListener {
                                notifyWaiverSaved(context, it)
                            }
                }
            }
        }

        fun enqueueSyncJobs(context: Context, baseTargetToken: String, targetTokens: String, key: String?) {
            // The split keeps surrounding spaces, so "a, b" yields the tokens "a" and " b", each
            // enqueued as its own job.
            val targetTokenList = targetTokens.split(",")
            for (targetToken in targetTokenList) {
                val firebaseSyncIntent = Intent()
                firebaseSyncIntent.putExtra("baseTargetToken", baseTargetToken)
                // Each job carries exactly one token, under the "targetTokens" extra.
                firebaseSyncIntent.putExtra("targetTokens", targetToken)
                firebaseSyncIntent.putExtra("key", key)
                FirebaseJobIntentService.enqueueWork(context, firebaseSyncIntent)
            }
        }

        fun createSaveTask(context: Context): SaveAsyncTask {
            return SaveAsyncTask(context, null, null)
        }

        /**
         * Returns the same kind of task as createSaveTask, with no decryption.
         */
        fun getRecoveryTask(context: Context): SaveAsyncTask {
            return createSaveTask(context)
        }
    }

}
