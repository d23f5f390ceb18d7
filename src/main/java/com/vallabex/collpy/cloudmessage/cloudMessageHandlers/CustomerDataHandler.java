/*
 * Receives a customer shared by another device, marks this device as an agent by setting
 * AmIAgentKey to "true", and hands the customer parsed from DATA to a save task from
 * FirebaseHelper.
 */
package com.vallabex.collpy.cloudmessage.cloudMessageHandlers;

import android.content.Context;
import android.util.Log;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.collpy.helpers.FirebaseHelper;
import com.vallabex.collpy.models.Customer;
import com.google.gson.Gson;

import java.util.Map;

public class CustomerDataHandler implements ICloudMessageHandler {

    private synchronized void saveCustomers(Context context, Map<String, String> data) {
        Log.d("COLLPY_LOGS", "saveCustomers");
        // The flag is stored before DATA is parsed, so it is set even if parsing throws.
        AppHelper.putSetting(context,"AmIAgentKey", String.valueOf(true));
        String dataJson = data.get("DATA");
        Gson gson = new Gson();
        Customer customer = gson.fromJson(dataJson, Customer.class);
        FirebaseHelper.Companion.createSaveTask(context).execute(customer);
    }

    @Override
    public void handle(Context context, Map<String, String> data) {
        saveCustomers(context, data);
    }
}
