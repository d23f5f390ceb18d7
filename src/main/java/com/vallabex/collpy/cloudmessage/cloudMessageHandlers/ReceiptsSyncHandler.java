/*
 * Merges a batch of receipts from an agent device into local storage. The JSON list in
 * RECEIPTS_DATA is parsed, and receipts whose GUID is already stored are dropped. The rest are
 * linked to local customers by customer GUID and saved, and the agent's last sync date is set to
 * today. A profile refresh is broadcast only when something new was saved.
 */
package com.vallabex.collpy.cloudmessage.cloudMessageHandlers;

import android.content.Context;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.andurbcloudmodule.Constants;
import com.vallabex.andurbcloudmodule.DateHelper;
import com.vallabex.collpy.dataservices.CustomerDataService;
import com.vallabex.collpy.dataservices.ReceiptDataService;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.models.Customer;
import com.vallabex.collpy.models.PigmyReceipt;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReceiptsSyncHandler implements ICloudMessageHandler {

    private void syncReceipts(Context context, String collBoyToken, String aukey, String receiptsDataJson) {
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<PigmyReceipt>>(){}.getType();
        List<PigmyReceipt> newReceipts = gson.fromJson(receiptsDataJson, listType);
        List<PigmyReceipt> existingReceipts = ReceiptDataService.INSTANCE.listAllReceipts(context);
        List<PigmyReceipt> receiptsToAdd = new ArrayList<>();
        List<Customer> allCustomers = CustomerDataService.getCustomers(context);

        // Checks each incoming receipt against every stored one by receiptGuid. For example,
        // incoming GUIDs a and b with a already stored leave only b to add.
        for(PigmyReceipt newReceipt : newReceipts) {
            boolean exists = false;
            for(PigmyReceipt exReceipt : existingReceipts) {
                if(exReceipt.receiptGuid.equals(newReceipt.receiptGuid)) {
                    exists = true;
                    break;
                }
            }

            if(!exists) {
                receiptsToAdd.add(newReceipt);
            }
        }

        for(PigmyReceipt receiptToAdd : receiptsToAdd) {
            for(Customer customer : allCustomers) {
                // Links the receipt to the local customer id by customerGuid. When no customer
                // matches, the id parsed from the message is kept; when several match, the last
                // one wins.
                if(customer.customerGuid != null && customer.customerGuid.equals(receiptToAdd.customerGuid)) {
                    receiptToAdd.customerId = customer.id;
                }
            }
            // The received amount is copied to nowReceivedAmount, and a receipt with no receiver
            // token is credited to the sending agent's token.
            receiptToAdd.nowReceivedAmount = receiptToAdd.receivedAmount;
            if(receiptToAdd.receiverToken == null || receiptToAdd.receiverToken.isEmpty())
                receiptToAdd.receiverToken = collBoyToken;
        }

        // Runs even when nothing is new, passing an empty list and the agent token.
        ReceiptDataService.INSTANCE.saveReceiptsAndMarkSynced(context, receiptsToAdd, collBoyToken);

        if(receiptsToAdd.size() > 0)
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

        syncReceipts(context, data.get("COLL_BOY_TOKEN"), aukey, data.get("RECEIPTS_DATA"));
        // The key is the agent token followed by Constants.lastSyncDateKey, so each agent has its
        // own date. It is written after the save, even when nothing was new.
        AppHelper.putSetting(context,data.get("COLL_BOY_TOKEN") + Constants.lastSyncDateKey, DateHelper.today());
    }
}
