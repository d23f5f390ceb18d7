/*
 * Parses the DATA field of a received message as a PigmyReceipt with Gson and passes it to a new
 * save task from FirebaseHelper. Parsing is synchronized on the handler instance.
 */
package com.vallabex.collpy.cloudmessage.cloudMessageHandlers;

import android.content.Context;

import com.vallabex.collpy.helpers.FirebaseHelper;
import com.vallabex.collpy.models.PigmyReceipt;
import com.google.gson.Gson;

import java.util.Map;

public class ReceiptDataHandler implements ICloudMessageHandler {

    private synchronized void saveReceipt(Context context, Map<String, String> data) {
        Long customerId = 0L;
        String dataJson = data.get("DATA");
        Gson gson = new Gson();
        PigmyReceipt receipt = gson.fromJson(dataJson, PigmyReceipt.class);

        FirebaseHelper.Companion.createSaveTask(context).execute(receipt);
    }

    @Override
    public void handle(Context context, Map<String, String> data) {
        saveReceipt(context, data);
    }
}
