/*
 * Loads the customer list into App.customers on a background job and tells every waiting
 * ServiceResultReceiver when the load is done. The companion keeps one shared list of receivers.
 * The first enqueueLoad call starts a job, and any later call made before that job drains the list
 * only joins the list. onHandleWork reloads only when no customers are cached, then sends 123 to
 * each listed receiver.
 */
package com.vallabex.collpy.services

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.core.app.JobIntentService
import com.vallabex.collpy.dataservices.CustomerDataService
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.models.Customer

class DataLoaderJobIntentService() : JobIntentService() {
    companion object{
        private var receivers = mutableListOf<ServiceResultReceiver>()

        private val TAG = DataLoaderJobIntentService::class.java.simpleName

        /**
         * This uses the companion lock, the same lock onHandleWork takes to drain the list. A
         * caller is therefore either added before the drain or finds the list empty and starts a
         * new job.
         */
        @Synchronized
        fun enqueueLoad(context: Context, serviceResultReceiver : ServiceResultReceiver) {
            if(getReceivers.isNotEmpty()){
                getReceivers.add(serviceResultReceiver)
                // Code 124 tells a late caller that a load is already running. It still gets 123
                // when that load finishes.
                serviceResultReceiver.send(124, Bundle())
                return
            }

            val work = Intent(context, DataLoaderJobIntentService::class.java)
            getReceivers.add(serviceResultReceiver)
            work.putExtra("receiver", serviceResultReceiver)
            work.setAction("action.DATA_LOAD")

            enqueueWork(context, DataLoaderJobIntentService::class.java, 1000, work)
        }


        val getReceivers: MutableList<ServiceResultReceiver>
            get() = receivers
    }

    override fun onHandleWork(intent: Intent) {
        Log.d(TAG, "onHandleWork() called with: intent = [" + intent + "]");

        val action = intent.action

        if (action == null || action.isEmpty())
            return

        if (intent.action != "action.DATA_LOAD") return

        var customers: List<Customer>? = App.customers

        if (customers == null || customers.isEmpty()) {
            App.customers = CustomerDataService.getCustomers(this)
            App.isSyncEnabled = false        }

        val bundle = Bundle()

        // All waiting receivers get 123 with an empty bundle, even if nothing was reloaded.
        // The list is cleared before sending so the next enqueueLoad starts a fresh job.
        val pending = synchronized(Companion) { receivers.toList().also { receivers.clear() } }
        for (item in pending) {
            item.send(123, bundle)
        }
    }
}
