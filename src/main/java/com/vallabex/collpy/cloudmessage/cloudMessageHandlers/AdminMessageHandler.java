/*
 * Shows the ADMIN_MESSAGE text as a notification whose type comes from TYPE_ADMIN_MESSAGE, using
 * the sixth sync type constant.
 */
package com.vallabex.collpy.cloudmessage.cloudMessageHandlers;

import android.content.Context;

import com.vallabex.andurbcloudmodule.Constants;
import com.vallabex.collpy.communication.NotificationService;

import java.util.Map;

public class AdminMessageHandler implements ICloudMessageHandler {
    @Override
    public void handle(Context context, Map<String, String> data) {
        String adminMessage = data.get("ADMIN_MESSAGE");
        String type = data.get("TYPE_ADMIN_MESSAGE");
        NotificationService.show(adminMessage, context, type, Constants.sixthSyncType);
    }
}
