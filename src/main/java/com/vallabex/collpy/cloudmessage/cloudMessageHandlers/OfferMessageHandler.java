/*
 * Shows the OFFER_MESSAGE text from a received message as a notification of type "Offer", using
 * the fourth sync type constant.
 */
package com.vallabex.collpy.cloudmessage.cloudMessageHandlers;

import android.content.Context;

import com.vallabex.andurbcloudmodule.Constants;
import com.vallabex.collpy.communication.NotificationService;

import java.util.Map;

public class OfferMessageHandler implements ICloudMessageHandler {
    @Override
    public void handle(Context context, Map<String, String> data) {
        String offerMessage = data.get("OFFER_MESSAGE");
        NotificationService.show(offerMessage, context, "Offer", Constants.fourthSyncType);
    }
}
