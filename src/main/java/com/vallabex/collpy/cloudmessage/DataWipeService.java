/*
 * Sends the two messages of a remote data wipe. sendWipeData tells a device to wipe its data, and
 * sendWipeConfirmation lets the wiped device report back with its profile name and mobile number.
 * Both build a "to" plus "data" JSON envelope and send it through SendMessageTask, using the
 * stored AUKEY setting as the auth key.
 */
package com.vallabex.collpy.cloudmessage;

import android.content.Context;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.models.Profile;
import com.vallabex.collpy.tasks.SendMessageTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DataWipeService {

    String receiverToken;
    String serverToken;
    Context context;

    /**
     * The aukey argument is sent as SERVER_TOKEN, the address the wiped device replies to, while
     * AUKEY carries the value stored on this device.
     */
    public void sendWipeData(String deviceToken, String aukey, Context context)
    {
        this.context = context;
        this.receiverToken = deviceToken;
        this.serverToken = aukey;

        try {
            JSONObject obj = new JSONObject();

            JSONObject notificationData = new JSONObject();
            notificationData.put("REQUEST_TYPE", "WipeData");
            notificationData.put("SOURCE_TYPE", "WipeData");
            notificationData.put("AUKEY", AppHelper.getSetting(context,"AUKEY"));
            notificationData.put("SERVER_TOKEN", aukey);
            obj.put("to", receiverToken);
            obj.put("data", notificationData);

            SendMessageTask task = new SendMessageTask();
            task.authKey = AppHelper.getSetting(context,"AUKEY");
            task.execute(obj.toString(), context);

        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public void sendWipeConfirmation(String serverToken, Context context)
    {
        this.context = context;
        this.receiverToken = serverToken;
        try {
            JSONObject obj = new JSONObject();

            JSONObject notificationData = new JSONObject();
            notificationData.put("REQUEST_TYPE", "WipeDataConfirmationNotification");
            notificationData.put("SOURCE_TYPE", "WipeDataConfirmationNotification");
            // Names the sender by the current profile's propName and mobileNumber joined with a
            // space; for example, propName "A" and mobileNumber "123" give "A 123".
            Profile currentProfile = CommonService.getProfile(context);
            notificationData.put("COLLECTION_BOY_NAME", currentProfile.propName+" "+currentProfile.mobileNumber);
            obj.put("to", receiverToken);
            obj.put("data", notificationData);

            SendMessageTask task = new SendMessageTask();
            task.authKey = AppHelper.getSetting(context,"AUKEY");
            task.execute(obj.toString(), context);

        } catch (JSONException e) {
            e.getMessage();
        }
    }
}
