/*
 * Wipes all local data when asked, then sends a wipe confirmation to the SERVER_TOKEN from the
 * message.
 */
package com.vallabex.collpy.cloudmessage.cloudMessageHandlers;

import android.content.Context;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.collpy.cloudmessage.DataWipeService;
import com.vallabex.collpy.dataservices.CustomerDataService;

import java.util.Map;

public class DataWipeHandler implements ICloudMessageHandler {

    private void sendWipeConfirmation(Context context, String serverToken, String aukey) {
        DataWipeService dataWipeService = new DataWipeService();
        dataWipeService.sendWipeConfirmation(serverToken, context);
    }

    @Override
    public void handle(Context context, Map<String, String> data) {
        String aukey;

        // An AUKEY in the message is stored before the wipe; otherwise the stored value is used.
        if(data.get("AUKEY") != null) {
            AppHelper.putSetting(context, "AUKEY", data.get("AUKEY"));
            aukey = data.get("AUKEY");
        } else {
            aukey = AppHelper.getSetting(context, "AUKEY");
        }

        // The wipe runs before the confirmation is built and sent.
        CustomerDataService.clearAllData(context);
        sendWipeConfirmation(context, data.get("SERVER_TOKEN"), aukey);
    }
}
