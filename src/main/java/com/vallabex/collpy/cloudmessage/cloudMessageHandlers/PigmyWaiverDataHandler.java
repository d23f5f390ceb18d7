/*
 * Parses the DATA field of a received message as a PigmyWaiver with Gson and passes it to a new
 * save task from FirebaseHelper. The synchronized method lets only one message be parsed at a time
 * on each handler instance.
 */
package com.vallabex.collpy.cloudmessage.cloudMessageHandlers;

import android.content.Context;

import com.vallabex.collpy.helpers.FirebaseHelper;
import com.vallabex.collpy.models.PigmyWaiver;
import com.google.gson.Gson;

import java.util.Map;

public class PigmyWaiverDataHandler implements ICloudMessageHandler {
    private synchronized void savePigmyWaiver(Context context, Map<String, String> data) {
        String dataJson = data.get("DATA");
        Gson gson = new Gson();
        PigmyWaiver waiverData = gson.fromJson(dataJson, PigmyWaiver.class);
        FirebaseHelper.Companion.createSaveTask(context).execute(waiverData);
    }

    @Override
    public void handle(Context context, Map<String, String> data) {
        savePigmyWaiver(context, data);
    }
}
