/*
 * Composes outgoing messages between owner and agent devices. Each method builds a JSON envelope
 * with a "to" token and a "data" object whose REQUEST_TYPE tells the receiving side which handler
 * to run. The string is then passed to a new SendMessageTask whose auth key is the stored AUKEY
 * setting. The instance methods also write the context and tokens into shared fields, replacing
 * whatever the previous call stored. sendUsageIntimation is static and touches no fields. A
 * JSONException ends a call before any task is started.
 */
package com.vallabex.collpy.cloudmessage;

import android.content.Context;
import android.util.Log;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.collpy.tasks.SendMessageTask;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSharingService {
    String receiverToken;
    String serverToken;
    Context context;

    /**
     * Does nothing when deviceToken is null or blank, so no task starts. Otherwise the message
     * goes to deviceToken and carries usageServerToken as USER_TOKEN and aukey as USER.
     */
    public static void sendUsageIntimation(String usageServerToken, String deviceToken, String aukey, Context context){
        try {
            if (deviceToken != null && !deviceToken.trim().isEmpty()) {
                JSONObject obj = new JSONObject();

                JSONObject notificationData = new JSONObject();
                notificationData.put("REQUEST_TYPE", "usageIntimation");
                notificationData.put("USER_TOKEN", usageServerToken);
                notificationData.put("USER", aukey);
                obj.put("to", deviceToken);
                obj.put("data", notificationData);

                SendMessageTask task = new SendMessageTask();
                task.authKey = AppHelper.getSetting(context,"AUKEY");
                task.execute(obj.toString(), context);
            }
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * The caller's key becomes REQUEST_TYPE, so the receiver picks its handler from it.
     * UNIQUE_CODE and KEY are added only when their arguments are non-null, so receivers must
     * treat both as optional.
     */
    public void shareOwnerData(String key, String data, String deviceToken, String serverToken, Context context, String uniqueCode, String collpyAppId)
    {
        this.context = context;
        this.receiverToken = deviceToken;
        this.serverToken = serverToken;

        try {
            JSONObject obj = new JSONObject();
            JSONObject ownerDataSharingNotificationData = new JSONObject();

            ownerDataSharingNotificationData.put("SOURCE_TYPE", "OwnerSharedCustomerData");
            ownerDataSharingNotificationData.put("REQUEST_TYPE", key);
            ownerDataSharingNotificationData.put("DATA", data);
            ownerDataSharingNotificationData.put("SERVER_TOKEN", serverToken);

            if(uniqueCode != null)
                ownerDataSharingNotificationData.put("UNIQUE_CODE", uniqueCode);

            if(collpyAppId != null)
                ownerDataSharingNotificationData.put("KEY", collpyAppId);

            obj.put("to", receiverToken);
            obj.put("data", ownerDataSharingNotificationData);

            SendMessageTask task = new SendMessageTask();
            task.authKey = AppHelper.getSetting(context,"AUKEY");

            // Logs the full message string under the CAB tag before the task is started.
            Log.i("CAB", obj.toString());
            task.execute(obj.toString(), context);

        } catch (JSONException e) {
            Log.d("COLLPY_LOGS", "Error : "+e.getMessage());
        }
    }

    /**
     * Asks the receiver device to sync receipts for one customer. OWNER_TOKEN tells the receiver
     * where to reply, and the stored AUKEY is sent with it. The date option and customer GUID
     * narrow the sync.
     */
    public void requestOwnerSingleSync(String receiverToken, String ownerToken, Context context, String singleSyncDateOption, String customerGuid)
    {
        this.context = context;
        this.receiverToken = receiverToken;
        this.serverToken = ownerToken;

        try {
            JSONObject obj = new JSONObject();

            JSONObject notificationData = new JSONObject();
            notificationData.put("SOURCE_TYPE", "SourceTypeOwner");
            notificationData.put("REQUEST_TYPE", "OwnerRequestedReceiptsSingleSync");
            notificationData.put("OWNER_TOKEN", ownerToken);
            notificationData.put("AUKEY", AppHelper.getSetting(context, "AUKEY"));
            notificationData.put("SINGLE_SYNC_DATE_OPTION", singleSyncDateOption);
            notificationData.put("CUSTOMER_GUID", customerGuid);

            obj.put("to", receiverToken);
            obj.put("data", notificationData);

            SendMessageTask task = new SendMessageTask();
            task.authKey = AppHelper.getSetting(context,"AUKEY");
            task.execute(obj.toString(), context);

        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Asks the receiver to sync receipts for the period in numberofdays, which is sent as
     * SYNC_DATE. The reply address goes as SERVER_TOKEN rather than OWNER_TOKEN as in
     * requestOwnerSingleSync, so the receiving handler must read the matching key.
     */
    public void requestOwnerReceiptsSync(String receiverToken, String ownerToken, Context context, String numberofdays)
    {
        this.context = context;
        this.receiverToken = receiverToken;
        this.serverToken = ownerToken;

        try {
            JSONObject obj = new JSONObject();

            JSONObject notificationData = new JSONObject();
            notificationData.put("REQUEST_TYPE", "OwnerRequestedReceiptsSync");
            notificationData.put("SERVER_TOKEN", ownerToken);
            notificationData.put("AUKEY", AppHelper.getSetting(context, "AUKEY"));
            notificationData.put("SYNC_DATE", numberofdays);
            obj.put("to", receiverToken);
            obj.put("data", notificationData);

            SendMessageTask task = new SendMessageTask();
            task.authKey = AppHelper.getSetting(context,"AUKEY");
            task.execute(obj.toString(), context);

        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * AM_I_COLLECTION_BOY is sent as the string "true" from String.valueOf, not as a JSON boolean.
     */
    public void requestAmIAgent(String deviceToken, String serverToken, Context context)
    {
        this.context = context;
        this.receiverToken = deviceToken;
        this.serverToken = serverToken;

        try {
            JSONObject obj = new JSONObject();

            JSONObject notificationData = new JSONObject();
            notificationData.put("SOURCE_TYPE", "AmIAgentKey");
            notificationData.put("REQUEST_TYPE", "AmIAgentKey");
            notificationData.put("AM_I_COLLECTION_BOY", String.valueOf(true));
            notificationData.put("SERVER_TOKEN", serverToken);
            notificationData.put("AUKEY", AppHelper.getSetting(context, "AUKEY"));
            obj.put("to", receiverToken);
            obj.put("data", notificationData);

            SendMessageTask task = new SendMessageTask();
            task.authKey = AppHelper.getSetting(context,"AUKEY");
            task.execute(obj.toString(), context);

        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Unlike the other requests, this one is addressed to ownerToken: the agent asks the owner for
     * a download sync and includes its own token as COLL_BOY_TOKEN. CUSTOMER_GUID is sent only
     * when it is not null.
     */
    public void requestDownloadSync(String collectionBoyToken, String ownerToken, Context context, String syncMode, String syncDate, String customerGuid)
    {
        this.context = context;
        this.receiverToken = collectionBoyToken;
        this.serverToken = ownerToken;

        try {
            JSONObject obj = new JSONObject();

            JSONObject notificationData = new JSONObject();
            notificationData.put("REQUEST_TYPE", "DownloadSyncByAgent");
            notificationData.put("REQUEST_TYPE", "DownloadSyncByAgent");
            notificationData.put("COLL_BOY_TOKEN", collectionBoyToken);
            notificationData.put("SYNC_MODE", syncMode);
            notificationData.put("SYNC_DATE", syncDate);
            if(customerGuid != null)
                notificationData.put("CUSTOMER_GUID", customerGuid);
            obj.put("to", ownerToken);
            obj.put("data", notificationData);

            SendMessageTask task = new SendMessageTask();
            task.authKey = AppHelper.getSetting(context,"AUKEY");
            task.execute(obj.toString(), context);

        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Generates a fresh random UUID, stores it in the 3WAY_CODE setting and then reads it back
     * into the message, so the stored code and the sent code match. Each call replaces the
     * previous code. The caller's message string becomes REQUEST_TYPE, and the message goes to
     * serverToken.
     */
    public void requestThreeWayCode(String receiverToken, String serverToken, Context context, String message, String aukey, String ownerServerToken)
    {
        this.context = context;
        this.receiverToken = receiverToken;
        this.serverToken = serverToken;
        try {
            JSONObject obj = new JSONObject();

            JSONObject notificationData = new JSONObject();
            notificationData.put("REQUEST_TYPE", message);
            notificationData.put("COLL_BOY_TOKEN", receiverToken);
            AppHelper.putSetting(context, "3WAY_CODE", UUID.randomUUID().toString());
            notificationData.put("3WAY_CODE", AppHelper.getSetting(context, "3WAY_CODE"));
            obj.put("to", serverToken);
            obj.put("data", notificationData);

            SendMessageTask task = new SendMessageTask();
            task.authKey = AppHelper.getSetting(context,"AUKEY");
            task.execute(obj.toString(), context);

        } catch (JSONException e) {
            e.getMessage();
        }
    }
}
