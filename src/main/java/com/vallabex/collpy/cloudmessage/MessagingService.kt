/*
 * Receives Firebase Cloud Messaging data messages and registration tokens and acts on them. Each
 * message's data map goes through routeMessage, which first stores any AUKEY value and then
 * matches the SOURCE_TYPE and REQUEST_TYPE fields against a fixed chain of rules. Some rules act
 * inline: they write settings, show a notification or enqueue sync jobs. The others choose an
 * ICloudMessageHandler, which is then passed with the context and the data map to a new
 * CloudMessageProcessor. A refreshed token is saved under the clientToken setting.
 */
package com.vallabex.collpy.cloudmessage

import android.util.Log
import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.collpy.cloudmessage.cloudMessageHandlers.ActivationHandler
import com.vallabex.collpy.cloudmessage.cloudMessageHandlers.AdminMessageHandler
import com.vallabex.collpy.cloudmessage.cloudMessageHandlers.AgentDataHandler
import com.vallabex.collpy.cloudmessage.cloudMessageHandlers.CBoyActivationHandler
import com.vallabex.collpy.cloudmessage.cloudMessageHandlers.CustomerDataHandler
import com.vallabex.collpy.cloudmessage.cloudMessageHandlers.DataWipeHandler
import com.vallabex.collpy.cloudmessage.cloudMessageHandlers.DownloadSyncByAgentHandler
import com.vallabex.collpy.cloudmessage.cloudMessageHandlers.ICloudMessageHandler
import com.vallabex.collpy.cloudmessage.cloudMessageHandlers.OfferMessageHandler
import com.vallabex.collpy.cloudmessage.cloudMessageHandlers.OwnerRequestedSingleCustomerSyncHandler
import com.vallabex.collpy.cloudmessage.cloudMessageHandlers.OwnerRequestedTransactionsSyncHandler
import com.vallabex.collpy.cloudmessage.cloudMessageHandlers.PigmyWaiverDataHandler
import com.vallabex.collpy.cloudmessage.cloudMessageHandlers.ReceiptDataHandler
import com.vallabex.collpy.cloudmessage.cloudMessageHandlers.ReceiptsSyncHandler
import com.vallabex.collpy.cloudmessage.cloudMessageHandlers.RecoveriesSyncHandler
import com.vallabex.collpy.cloudmessage.cloudMessageHandlers.RecoveryDataHandler
import com.vallabex.collpy.cloudmessage.cloudMessageHandlers.ThreeWaySyncByAgentHandler
import com.vallabex.collpy.communication.NotificationService
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.helpers.FirebaseHelper
import com.vallabex.collpy.tasks.CloudMessageProcessor
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson

/**
 * The Firebase Messaging SDK drives this service, calling onMessageReceived for each incoming
 * message and onNewToken when the registration token changes; it must be declared as a service in
 * the manifest to receive them.
 */
class MessagingService : FirebaseMessagingService() {
    /**
     * Locks on the service instance, so messages routed through this instance are handled one at a
     * time, including the processor call at the end.
     */
    @Synchronized
    private fun routeMessage(message: RemoteMessage) {
        val messageData = message.data
        val authKey = messageData["AUKEY"]
        // AUKEY is saved before any rule runs, whatever the message type, so it is updated even
        // when no rule matches.
        if (authKey != null)
            AppHelper.putSetting(applicationContext, "AUKEY", authKey)
        else {
            AppHelper.getSetting(applicationContext, "AUKEY")
        }
        val sourceType = messageData["SOURCE_TYPE"]
        // Stays null when a rule acts inline or nothing matches; only a non-null value reaches the
        // processor below.
        var cloudMessageHandler: ICloudMessageHandler? = null

        // The first matching rule wins; the rest are skipped.
        run {
            // This rule is checked first and only needs SOURCE_TYPE to be present, whatever its
            // value. REQUEST_TYPE is trimmed, so " FIRESTORE_SYNC " also matches.
            if (sourceType != null && messageData["REQUEST_TYPE"]?.trim() == "FIRESTORE_SYNC") {

                Log.d("COLLPY_LOGS", "FIRESTORE_SYNC")

                val uniqueCode: String? =  messageData["UNIQUE_CODE"]
                val key: String? =  messageData["KEY"]

                // The work goes to FirebaseHelper instead of a handler, so cloudMessageHandler
                // stays null and no processor runs for this message.
                FirebaseHelper.enqueueSyncJobs(this, CommonService.getClientToken(this.applicationContext), uniqueCode!!, key)
                return@run ;
            }
            if (sourceType != null && sourceType.trim() == "SourceTypeOwner" && messageData["REQUEST_TYPE"] != null) {
                // Unlike the other rules, this one compares REQUEST_TYPE without trimming, so a
                // padded value such as "REQUEST_TYPE_MAKE_CBOY " does not match here.
                if (messageData["REQUEST_TYPE"] == "REQUEST_TYPE_MAKE_CBOY") {
                    cloudMessageHandler = CBoyActivationHandler()
                    return@run
                }
            }
            if (sourceType != null && sourceType.trim() == "SourceTypeOwner" && messageData["REQUEST_TYPE"] != null) {
                if (messageData["REQUEST_TYPE"]!!.trim() == "OwnerRequestedReceiptsSingleSync") {
                    cloudMessageHandler = OwnerRequestedSingleCustomerSyncHandler()
                    return@run
                }
            }
            if (sourceType != null && sourceType.trim() == "CableyeAdmin" && messageData["REQUEST_TYPE"] != null) {
                if (messageData["REQUEST_TYPE"]!!.trim() == "AdminToken") {
                    val adminToken = messageData["ADMIN_TOKEN"]
                    // The token is written directly, and no handler is chosen; if ADMIN_TOKEN is
                    // absent, null is stored.
                    AppHelper.putSetting(applicationContext, "AdminToken", adminToken)
                    return@run
                }
            }
            if (sourceType != null && sourceType.trim() == "CableyeAdmin" && messageData["REQUEST_TYPE"] != null) {
                if (messageData["REQUEST_TYPE"]!!.trim() == "TypeAdminMessage") {
                    cloudMessageHandler = AdminMessageHandler()
                    return@run
                }
            }
            if (sourceType != null && sourceType.trim() == "CableyeAdmin" && messageData["REQUEST_TYPE"] != null) {
                if (messageData["REQUEST_TYPE"]!!.trim() == "Offer") {
                    cloudMessageHandler = OfferMessageHandler()
                    return@run
                }
            }

            // From here on, most rules match on REQUEST_TYPE alone, whatever SOURCE_TYPE is and
            // even when it is missing.
            if (messageData["REQUEST_TYPE"]?.trim() == "DownloadSyncByAgent") {
                cloudMessageHandler = DownloadSyncByAgentHandler()
                return@run
            }

            if (messageData["REQUEST_TYPE"]?.trim() == "AgentSyncedReceipts") {
                cloudMessageHandler = ReceiptsSyncHandler()
                return@run
            }

            if (messageData["REQUEST_TYPE"]?.trim() == "AgentSyncedRecoveries") {
                cloudMessageHandler = RecoveriesSyncHandler()
                return@run
            }

            if (messageData["REQUEST_TYPE"]?.trim() == "OwnerRequestedReceiptsSync") {
                cloudMessageHandler = OwnerRequestedTransactionsSyncHandler()
                return@run
            }
            // This rule matches on SOURCE_TYPE. Because the REQUEST_TYPE rules above run first,
            // SOURCE_TYPE WipeData with REQUEST_TYPE AgentSyncedReceipts reaches
            // ReceiptsSyncHandler, not DataWipeHandler.
            if (sourceType?.trim() == "WipeData") {
                cloudMessageHandler = DataWipeHandler()
                return@run
            }
            if (messageData["REQUEST_TYPE"]?.trim() == "AmIAgentKey") {
                // Stores the agent flag, then loads the stored profile, sets its serverToken and
                // saves it back as JSON. The lock on routeMessage keeps another message on this
                // instance from interleaving with this read-modify-write.
                AppHelper.putSetting(applicationContext, "AmIAgentKey", messageData["AM_I_COLLECTION_BOY"])
                val gson = Gson()
                val profile = CommonService.getProfile(this)
                profile.serverToken = messageData["SERVER_TOKEN"]
                AppHelper.putSetting(applicationContext, "serializedProfileKey", gson.toJson(profile))
                return@run
            }
            if (sourceType?.trim() == "WipeDataConfirmationNotification") {
                // If COLLECTION_BOY_NAME is missing, string concatenation gives the title "Wiped
                // data of null".
                val title = "Wiped data of " + messageData["COLLECTION_BOY_NAME"]
                NotificationService.show(title, applicationContext, "Data Wiped", 3)
                return@run
            }
            // GetActivationData and SetActivationData both create an ActivationHandler. It
            // receives the full data map, REQUEST_TYPE included.
            if (messageData["REQUEST_TYPE"]?.trim() == "GetActivationData") {
                cloudMessageHandler = ActivationHandler()
                return@run
            }
            if (messageData["REQUEST_TYPE"]?.trim() == "SetActivationData") {
                cloudMessageHandler = ActivationHandler()
                return@run
            }
            if (messageData["REQUEST_TYPE"]?.trim() == "COLLECTION_BOY_TOKEN") {
                cloudMessageHandler = AgentDataHandler()
                return@run
            }
            // The four OwnerSharedCustomerData rules choose a handler by data type. Any other
            // REQUEST_TYPE with this source falls through to the rules after them.
            if (sourceType?.trim() == "OwnerSharedCustomerData" && messageData["REQUEST_TYPE"] != null) {
                if (messageData["REQUEST_TYPE"]?.trim() == "DataTypeCustomers") {
                    cloudMessageHandler = CustomerDataHandler()
                    return@run
                }
            }
            if (sourceType?.trim() == "OwnerSharedCustomerData" && messageData["REQUEST_TYPE"] != null) {
                if (messageData["REQUEST_TYPE"]?.trim() == "DataTypePigmyWaivers") {
                    cloudMessageHandler = PigmyWaiverDataHandler()
                    return@run
                }
            }
            if (sourceType?.trim() == "OwnerSharedCustomerData" && messageData["REQUEST_TYPE"] != null) {
                if (messageData["REQUEST_TYPE"]?.trim() == "DataTypeReceipts") {
                    cloudMessageHandler = ReceiptDataHandler()
                    return@run
                }
            }
            if (sourceType?.trim() == "OwnerSharedCustomerData" && messageData["REQUEST_TYPE"] != null) {
                if (messageData["REQUEST_TYPE"]?.trim() == "DataTypeRecoveries") {
                    cloudMessageHandler = RecoveryDataHandler()
                    return@run
                }
            }
            if (messageData["REQUEST_TYPE"]?.trim() == "PinRemoveKey") {
                // Writing null under AppPinKey clears the stored PIN setting.
                AppHelper.putSetting(applicationContext, "AppPinKey", null)
                return@run
            }
            // This is the last rule, so it needs no early return; when it does not match, the
            // handler stays null.
            if (messageData["REQUEST_TYPE"]?.trim() == "ThreeWaySync")
                cloudMessageHandler = ThreeWaySyncByAgentHandler()
        }

        if (cloudMessageHandler != null) {
            // A new processor is created for each message and receives the chosen handler together
            // with the unmodified data map.
            val cloudMsgService = CloudMessageProcessor()
            cloudMsgService.process(cloudMessageHandler, applicationContext, messageData)
        }
    }

    private fun saveClientToken(token: String?) {
        AppHelper.putSetting(applicationContext, "clientToken", token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Every message is routed, whether or not it has a notification part, since routeMessage
        // reads only message.data.
        routeMessage(remoteMessage)
    }

    override fun onSendError(s: String, e: Exception) {
        super.onSendError(s, e)
    }

    override fun onMessageSent(s: String) {
        super.onMessageSent(s)
    }

    override fun onNewToken(refreshedToken: String) {
        super.onNewToken(refreshedToken)
        // The token is only saved locally under clientToken; nothing in this service sends it
        // anywhere else.
        saveClientToken(refreshedToken)
    }
}
