/*
 * Answers an owner's request for one customer's data. It reads the customer named by
 * CUSTOMER_GUID, gathers all of that customer's receipts and recoveries, and pushes them to
 * Firebase as one batch. It then calls shareOwnerData with the batch key, which is the owner token
 * followed by a star-wrapped random id. The same key is used for the push and for the share call.
 * When there is nothing to send, shareOwnerData is called at once without a push.
 */
package com.vallabex.collpy.cloudmessage.cloudMessageHandlers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.collpy.cloudmessage.DataSharingService
import com.vallabex.collpy.communication.NotificationService
import com.vallabex.collpy.dataservices.CustomerSchema
import com.vallabex.collpy.dataservices.ReceiptDataService
import com.vallabex.collpy.dataservices.RecoveryDataService
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.helpers.FirebaseHelper
import com.vallabex.collpy.models.Customer

import java.util.UUID

class OwnerRequestedSingleCustomerSyncHandler : ICloudMessageHandler {

    override fun handle(context: Context, messageData: MutableMap<String, String>) {
        // An AUKEY in the message is stored for later use; without one, the previously stored
        // value is read instead.
        var aukey = messageData["AUKEY"]
        if (null != aukey) {
            AppHelper.putSetting(context, "AUKEY", aukey)
        } else {
            aukey = AppHelper.getSetting(context, "AUKEY")
        }
        val ownerToken = messageData["OWNER_TOKEN"]
        val dateOption = messageData["SINGLE_SYNC_DATE_OPTION"]
        val customerGuid = messageData["CUSTOMER_GUID"]
        val syncId_2 = "***"+UUID.randomUUID()+"***"
        val syncId_1 = UUID.randomUUID().toString()
        notifyOwnerSyncRequested(context)
        sendCustomerDataToOwner(context, ownerToken, aukey, dateOption, customerGuid, syncId_2, syncId_1)
    }

    private fun addReceiptsData(
        context: Context,
        customer: Customer,
        dataList: ArrayList<Any>,
    ) {
        // No date filter applies here, so every receipt listed for the customer's guid is added.
        val pList = ReceiptDataService.listReceiptsForSync(context,
            customer.customerGuid);

        dataList.addAll(pList)
    }

    private fun addRecoveriesData(
        context: Context,
        customer: Customer,
        dataList: ArrayList<Any>,
    ) {
        val l2List = RecoveryDataService().getRecoveriesForSync2(context, customer.customerGuid)
        dataList.addAll(l2List)
    }

    private fun notifyOwnerSyncRequested(context: Context) {
        NotificationService.show("Owner has requested for data sync.",
            context, "SYNC_PROGRESS", 8)
    }

    private fun sendCustomerDataToOwner(
            context: Context,
            ownerToken : String?,
            aukey : String?,
            dateOption : String?,
            customerGuid : String?,
            syncId_2 : String,
            syncId_1 : String)
    {

        val ds = DataSharingService()
        val customer = CustomerSchema
            .getCustomerByGuid(context,App.getDatabaseHelper(context).readableDatabase, customerGuid)

        val dataList = ArrayList<Any>()
        var i = 0
        addReceiptsData(context, customer, dataList)
        addRecoveriesData(context, customer, dataList)

        // shareOwnerData is still called with the same key and sync id, but no receiver is
        // registered because no push happens.
        if (dataList.isEmpty()) {
            ds.shareOwnerData("FIRESTORE_SYNC","FIRESTORE_SYNC",ownerToken, AppHelper.getSetting(context, "clientToken"), context,
                ownerToken!!+syncId_2, syncId_1)
            return
        }

        val receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent?) {
                // i counts COMPLETED broadcasts, and the share call runs when i equals the number
                // of records in dataList. After that call the receiver unregisters itself.
                i++
                if(i == dataList.size) {

                    ds.shareOwnerData("FIRESTORE_SYNC","FIRESTORE_SYNC",ownerToken, AppHelper.getSetting(ctx, "clientToken"), ctx,
                        ownerToken!!+syncId_2, syncId_1)

                    LocalBroadcastManager.getInstance(ctx!!).unregisterReceiver(this)

                }
            }
        }

        LocalBroadcastManager.getInstance(context)
            .registerReceiver(receiver, IntentFilter("COMPLETED"))

        // Unlike the agent handler, this handler sends the whole list in one push. ownerToken!!
        // throws here if OWNER_TOKEN was missing, at a point where the receiver is already
        // registered.
        FirebaseHelper.pushToFirebase(context, ownerToken!!, ownerToken!!+syncId_2, dataList)
    }

}
