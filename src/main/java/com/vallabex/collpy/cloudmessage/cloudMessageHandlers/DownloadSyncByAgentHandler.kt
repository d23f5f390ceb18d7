/*
 * Answers a collection boy's sync request by gathering local records, pushing them to Firebase in
 * batches and then telling the requester where to find them. handle picks a path from SYNC_MODE:
 * either customer records for every customer mapped to the token, or receipts and recoveries
 * filtered by customer or by date. Both paths build one list and push it in chunks of 2000 under
 * generated batch keys. They register a local COMPLETED receiver that calls shareOwnerData with
 * the joined keys. Both share methods are synchronized, so on one handler instance they run one at
 * a time.
 */
package com.vallabex.collpy.cloudmessage.cloudMessageHandlers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.andurbcloudmodule.Constants
import com.vallabex.andurbcloudmodule.security.EncryptionService
import com.vallabex.collpy.cloudmessage.DataSharingService
import com.vallabex.collpy.communication.NotificationService
import com.vallabex.collpy.dataservices.AgentCustomerMappingDataService
import com.vallabex.collpy.dataservices.CustomerDataService
import com.vallabex.collpy.dataservices.PigmyWaiverDataService
import com.vallabex.collpy.dataservices.ReceiptDataService
import com.vallabex.collpy.dataservices.RecoveryDataService
import com.vallabex.collpy.helpers.FirebaseHelper
import com.vallabex.collpy.models.Customer
import com.google.gson.Gson

import java.util.UUID

class DownloadSyncByAgentHandler : ICloudMessageHandler {
    override fun handle(context: Context, messageData: MutableMap<String, String>) {
        val ownerToken = messageData["COLL_BOY_TOKEN"]
        val syncMode = messageData["SYNC_MODE"]
        // syncId_1 serves as the encryption key for customer records and as the sync id passed to
        // shareOwnerData.
        val syncId_1 = UUID.randomUUID().toString()
        val syncId_2 = "***"+UUID.randomUUID()+"***"
        notifySyncStarted(context)
        // A SYNC_MODE that matches none of the known keys only shows the notification and sends
        // nothing.
        if(syncMode == Constants.syncCustomersKey) {
            shareCustomersData(context, ownerToken, syncId_1)
        } else if(
            syncMode == Constants.syncTodayTransactionsKey
            || syncMode == Constants.sync7DaysTransactionsKey
            || syncMode == Constants.syncAllTransactionsKey
        ) {
            val ids = (messageData["SYNC_DATE"])
            val cGuid = messageData["CUSTOMER_GUID"]
            // A missing SYNC_DATE throws. When SYNC_DATE is blank, cGuid!! throws unless a
            // customer guid is present, and the empty list means every record of that customer is
            // sent. Otherwise star separated values such as d1*d2 become [d1, d2].
            val idsList = if(ids!!.trim() == "") {
                // without dates a customer is required
                cGuid!!
                ArrayList<String>()
            } else {
                ids.split("*")
            }

            shareCustomerTransactionData(context, cGuid, ownerToken, idsList, syncId_1)
        }
    }

    /**
     * With an empty idsList every receipt listed for the customer is kept. Otherwise only receipts
     * whose receivedDate equals one of the ids are kept, so ids [d1] keeps a receipt dated d1 and
     * drops one dated d2.
     */
    private fun addPigmyReceipts(context : Context, customerGuid : String,
        idsList : List<String>, dataList : MutableList<Any>) {
        val pList = ReceiptDataService.listReceiptsForSync(context, customerGuid)
        for (item in pList) {
            if (idsList.isEmpty()) {
                dataList.add(item)
            } else if (idsList.size > 0 && idsList.contains(item.receivedDate)) {
                dataList.add(item)
            }
        }
    }

    /**
     * Follows the same rule as addPigmyReceipts, but matches on recoveryDate instead of
     * receivedDate.
     */
    private fun addLoanRecoveries(context : Context, customerGuid : String,
        idsList : List<String>, dataList : MutableList<Any>) {

        val l2List = RecoveryDataService().getRecoveriesForSync2(context, customerGuid)
        for (item in l2List) {
            if (idsList.isEmpty()) {
                dataList.add(item)
            } else if (idsList.size > 0 && idsList.contains(item.recoveryDate)) {
                dataList.add(item)
            }
        }
    }

    /**
     * Gathers the receipts of all customers with one query per date, so an empty idsList adds
     * nothing.
     */
    private fun addAllPigmyReceipts(
        context : Context,
        idsList : List<String>,
        dataList : MutableList<Any>,
    ) {
        for (id in idsList) {
            val list = ReceiptDataService.listReceiptsOnDate(context, id)
            for(item in list) {
                dataList.add(item)
            }
        }
    }

    private fun addAllLoanRecoveries(
        context : Context,
        idsList: List<String>,
        dataList: MutableList<Any>,
    ) {
        for (id in idsList) {
            val list2 = RecoveryDataService().getRecoveriesForDate(context, id)
            for(item in list2) {
                dataList.add(item)
            }
        }
    }

    private fun notifySyncStarted(context: Context) {
        NotificationService.show("A CBOY has requested for data sync.",
            context, "SYNC_PROGRESS", 8)
    }

    @Synchronized private fun shareCustomerTransactionData(
        context: Context,
        customerGuid: String?,
        cBoyToken : String?,
        idsList: List<String>,
        syncId: String,
    ) {

        val gson = Gson()
        val dataList = ArrayList<Any>()
        val ds = DataSharingService()

        // A non-blank guid selects that customer's records, and a null guid selects every
        // customer's records on the given dates. A guid that is blank but not null adds nothing,
        // so the method returns at the empty check.
        if (null != customerGuid && customerGuid.trim().length > 0) {
            addPigmyReceipts(context, customerGuid, idsList, dataList)
            addLoanRecoveries(context, customerGuid, idsList, dataList)
        } else if (null == customerGuid) {
            addAllPigmyReceipts(context, idsList, dataList)
            addAllLoanRecoveries(context, idsList, dataList)
        }

        // Nothing to push means no completion broadcast, so no receiver is registered.
        if (dataList.isEmpty()) {
            return
        }

        // i counts COMPLETED broadcasts and uuids collects the batch keys. Both are shared with
        // the receiver below, which compares i with the number of items in dataList.
        var i = 0
        val uuids = ArrayList<String>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent?) {
                i++
                if(i == dataList.size) {

                    ds.shareOwnerData("FIRESTORE_SYNC","FIRESTORE_SYNC", cBoyToken, AppHelper.getSetting(ctx, "clientToken"), ctx,
                        uuids.joinToString(), syncId)

                    // Unregistering after the share call keeps the receiver from staying
                    // registered and counting later COMPLETED broadcasts.
                    LocalBroadcastManager.getInstance(ctx!!).unregisterReceiver(this)

                }
            }
        }

        LocalBroadcastManager.getInstance(context)
            .registerReceiver(receiver, IntentFilter("COMPLETED"))

        // Each push holds at most 2000 items, so 4500 items become pushes of 2000, 2000 and 500
        // under three keys of the form token***uuid***. The keys reach shareOwnerData joined with
        // a comma and a space, and a null cBoyToken throws here.
        dataList.chunked(2000).forEach {
            val batchKey = "${cBoyToken!!}${"***"}${UUID.randomUUID()}${"***"}"
            uuids.add(batchKey)
            FirebaseHelper.pushToFirebase(context, cBoyToken, batchKey, it)
        }
    }

    @Synchronized
    private fun shareCustomersData(context: Context, agentToken : String?, key : String) {

        val gson = Gson()
        val dataList = ArrayList<Any>()
        val customersList = ArrayList<Customer>()
        // Customers are found through the agent customer mappings for the requesting token, with
        // one search per mapping.
        val mappings = AgentCustomerMappingDataService.getMappingsByCboyGuid(context, agentToken)
        for (mapping in mappings) {
            customersList.addAll(
                CustomerDataService.searchCustomers(context, null,mapping.customerGuid)
            )
        }

        val ds = DataSharingService()
        val encryptionService = EncryptionService()
        val gson2 = Gson()
        for(customer in customersList) {
            // Receipts and recoveries are cleared on the loaded objects before encryption, so only
            // the customer record itself goes into the list.
            customer.loanRecoveries?.clear()

            customer.pigmyReceipts?.clear()
            // Each customer is encrypted with the sync key, the same value later passed to
            // shareOwnerData.
            val ci = Customer.encrypt(encryptionService, customer, key)


            dataList.add(ci)
            Log.d("COLLPY_LOGS", "Sending customer data")
            val pigmyWaivers = PigmyWaiverDataService.getWaivers(context, customer.customerGuid)
            for (pigmyWaiver in pigmyWaivers) {
                // Waivers without a non-blank guid are left out.
                if(null != pigmyWaiver.pigmyWaiverGuid && pigmyWaiver.pigmyWaiverGuid.trim().isNotEmpty()) {
                    dataList.add(pigmyWaiver)
                }
            }
        }

        // Nothing to push means no completion broadcast, so no receiver is registered.
        if (dataList.isEmpty()) {
            return
        }

        var i = 0
        val uuids = ArrayList<String>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent?) {
                i++
                if(i == dataList.size) {

                    ds.shareOwnerData("FIRESTORE_SYNC", "FIRESTORE_SYNC", agentToken,
                        AppHelper.getSetting(ctx, "clientToken"), ctx,
                        uuids.joinToString(), key)

                    LocalBroadcastManager.getInstance(ctx!!).unregisterReceiver(this)

                }
            }
        }

        LocalBroadcastManager.getInstance(context)
            .registerReceiver(receiver, IntentFilter("COMPLETED"))

        dataList.chunked(2000).forEach {
            val batchKey = "${agentToken!!}${"***"}${UUID.randomUUID()}${"***"}"
            uuids.add(batchKey)
            FirebaseHelper.pushToFirebase(context, agentToken, batchKey, it)
        }
    }

}
