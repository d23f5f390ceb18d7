/*
 * Handles one kind of cloud message: handle passes the payload map to a synchronized method, which
 * parses the JSON string under the "DATA" key into a LoanRecovery with Gson and starts the
 * recovery task from FirebaseHelper on it with execute.
 */
package com.vallabex.collpy.cloudmessage.cloudMessageHandlers;

import android.content.Context;

import com.vallabex.collpy.helpers.FirebaseHelper;
import com.vallabex.collpy.models.LoanRecovery;
import com.google.gson.Gson;

import java.util.Map;

public class RecoveryDataHandler implements ICloudMessageHandler{

    public RecoveryDataHandler() {
    }

    private synchronized void saveRecoveryData(Context context, Map<String, String> data){
        Long.parseLong("0");
        String json = data.get("DATA");
        Gson gson = new Gson();
        LoanRecovery recovery = gson.fromJson(json,LoanRecovery.class);

        FirebaseHelper.Companion.getRecoveryTask(context).execute(recovery);
    }

    @Override
    public void handle(Context context, Map<String, String> data) {
        saveRecoveryData(context,data);
    }
}
