/*
 * Merges a batch of loan recoveries from an agent device into local storage. The JSON list in
 * RECOVERIES_DATA is parsed, and recoveries whose GUID is already stored are dropped. The rest are
 * linked to local customers by customer GUID and saved through RecoveryDataService. The agent's
 * last sync date is then set to today. A profile refresh is broadcast only when something new was
 * saved.
 */
package com.vallabex.collpy.cloudmessage.cloudMessageHandlers;

import android.content.Context;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.andurbcloudmodule.Constants;
import com.vallabex.andurbcloudmodule.DateHelper;
import com.vallabex.collpy.dataservices.CustomerDataService;
import com.vallabex.collpy.dataservices.RecoveryDataService;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.models.Customer;
import com.vallabex.collpy.models.LoanRecovery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecoveriesSyncHandler implements ICloudMessageHandler {

    private void syncRecoveries(Context context, String collBoyToken, String aukey, String recoveriesDataJson) {
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<LoanRecovery>>(){}.getType();
        List<LoanRecovery> newRecoveries = gson.fromJson(recoveriesDataJson, listType);
        RecoveryDataService recoveryDataService = new RecoveryDataService();
        List<LoanRecovery> existingRecoveries = recoveryDataService.getAllRecoveries(context);
        List<LoanRecovery> recoveriesToAdd = new ArrayList<>();
        List<Customer> allCustomers = CustomerDataService.getCustomers(context);

        // Checks each incoming recovery against every stored one by recoveryGuid. For example,
        // incoming GUIDs a and b with a already stored leave only b to add.
        for(LoanRecovery newRecovery : newRecoveries) {
            boolean exists = false;
            for(LoanRecovery exRecovery : existingRecoveries) {
                if(exRecovery.recoveryGuid.equals(newRecovery.recoveryGuid)) {
                    exists = true;
                    break;
                }
            }

            if(!exists) {
                recoveriesToAdd.add(newRecovery);
            }
        }

        for(LoanRecovery recoveryToAdd : recoveriesToAdd) {
            for(Customer customer : allCustomers) {
                // Links the recovery to the local customer id by customerGuid. Without a match,
                // the parsed id is kept; with several matches, the last one wins.
                if(customer.customerGuid != null && customer.customerGuid.equals(recoveryToAdd.customerGuid)) {
                    recoveryToAdd.customerId = customer.id;
                }
            }
            // The recovered amount is copied to nowRecoveredAmount, and a recovery with no
            // receiver token is credited to the sending agent's token.
            recoveryToAdd.nowRecoveredAmount = recoveryToAdd.recoveredAmount;
            if(recoveryToAdd.receiverToken == null || recoveryToAdd.receiverToken.isEmpty())
                recoveryToAdd.receiverToken = collBoyToken;
        }

        // Runs even when nothing is new, passing an empty list and the agent token.
        new RecoveryDataService().saveRecoveries(context, recoveriesToAdd, collBoyToken);

        if(recoveriesToAdd.size() > 0)
            CommonService.broadcastProfileRefresh(context);
    }

    @Override
    public void handle(Context context, Map<String, String> data) {
        String aukey;

        // An AUKEY in the message replaces the stored one; otherwise the stored value is used.
        if(data.get("AUKEY") != null) {
            AppHelper.putSetting(context, "AUKEY", data.get("AUKEY"));
            aukey = data.get("AUKEY");
        } else {
            aukey = AppHelper.getSetting(context, "AUKEY");
        }

        syncRecoveries(context, data.get("COLL_BOY_TOKEN"), aukey, data.get("RECOVERIES_DATA"));
        // The key is the agent token followed by Constants.lastSyncDateKey, the same key the
        // receipts sync writes, so whichever sync runs last sets the date.
        AppHelper.putSetting(context,data.get("COLL_BOY_TOKEN") + Constants.lastSyncDateKey, DateHelper.today());
    }
}
