/*
 * Answers an owner's sync request by gathering unsynced receipts and recoveries for the requested
 * dates, pushing them to Firebase, and then sending a FIRESTORE_SYNC share back to the sender.
 * handle resolves the AUKEY, shows a progress notification and passes control to
 * sendReceiptsDataToOwner, which builds one combined list of both record kinds. When that list is
 * empty the share goes out at once. Otherwise a local receiver counts COMPLETED broadcasts and
 * sends the share only when the count reaches the list size.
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
import com.vallabex.collpy.dataservices.ReceiptDataService
import com.vallabex.collpy.dataservices.RecoveryDataService
import com.vallabex.collpy.helpers.FirebaseHelper
import java.util.UUID

class OwnerRequestedTransactionsSyncHandler : ICloudMessageHandler {
    override fun handle(context: Context, messageData: Map<String?, String?>) {
        // A key in the message overwrites the stored setting; without one, the last stored value
        // is reused.
        var aukey = messageData["AUKEY"]
        if (aukey != null) {
            AppHelper.putSetting(context, "AUKEY", aukey)
        } else {
            aukey = AppHelper.getSetting(context, "AUKEY")
        }

        val syncDate = messageData["SYNC_DATE"]
        // This asterisk-wrapped random suffix is appended to the sender token to form the key used
        // by both the Firebase push and the share message.
        val uniq = "***" + UUID.randomUUID().toString() + "***"

        val uuId: String = UUID.randomUUID().toString()
        notifySyncStarted(context)

        val senderToken = messageData["SERVER_TOKEN"]
        sendReceiptsDataToOwner(context, senderToken, aukey!!, syncDate, uniq, uuId)
    }

    private fun notifySyncStarted(context: Context) {
        NotificationService.show(
            "Owner has requested for data sync.",
            context,
            "SYNC_PROGRESS",
            8)
    }

    private fun sendReceiptsDataToOwner(context:Context, senderToken:String?, aukey:String, syncDate:String?, uniq:String, uuId:String) {
        val dataSharingService = DataSharingService()
        val finalReceiptList: MutableList<Any> = ArrayList()
        var latch = 0
        // Dates arrive as one asterisk-separated string, so "d1*d2" queries d1 and then d2, for
        // receipts here and for recoveries on the next line.
        appendReceipts(context, syncDate!!.split("*"), finalReceiptList)
        appendRecoveries(context, syncDate.split("*"), finalReceiptList)
        if (finalReceiptList.isEmpty()) {
            val clientToken = AppHelper.getSetting(context, "clientToken")
            dataSharingService.shareOwnerData(
                "FIRESTORE_SYNC", "FIRESTORE_SYNC",
                senderToken, clientToken, context,
                senderToken!! + uniq, uuId)
            return
        }
        // The receiver is registered before the push so that no COMPLETED broadcast is missed.
        // With three items, the third broadcast triggers the share and unregisters the receiver,
        // so later broadcasts are not counted.
        val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (++latch == finalReceiptList.size) {
                    val clientToken = AppHelper.getSetting(context, "clientToken")
                    dataSharingService.shareOwnerData(
                        "FIRESTORE_SYNC", "FIRESTORE_SYNC",
                        senderToken, clientToken, context,
                        senderToken!! + uniq, uuId)
                    LocalBroadcastManager.getInstance(context!!)
                        .unregisterReceiver(this)
                }
            }
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(
            broadcastReceiver, IntentFilter("COMPLETED"))

        FirebaseHelper.pushToFirebase(
            context, senderToken!!, senderToken + uniq, finalReceiptList)
    }

    private fun appendReceipts(context: Context, syncDate: List<String>, finalReceiptList: MutableList<Any>) {
        for (date in syncDate) {
            val receiptList = ReceiptDataService.listUnsyncedReceiptsOnDate(context, date)
            finalReceiptList.addAll(receiptList)
        }
    }

    private fun appendRecoveries(context: Context, syncDate: List<String>, finalReceiptList: MutableList<Any>) {
        for (date in syncDate) {
            val receiptList = RecoveryDataService().getUnsyncedRecoveriesForDate(context, date)
            finalReceiptList.addAll(receiptList)
        }
    }
}
