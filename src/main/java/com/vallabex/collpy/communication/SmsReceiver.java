/*
 * Listens for incoming SMS and acts only on acceptance messages. It joins the bodies of all parts
 * of the message. If the text starts with CoCpBoy and contains AcceptanceKey, it compares the key
 * after that marker with the stored acceptance key. On a match it sends an acceptance cloud
 * message to the number found in the text; either way it shows a toast and aborts the broadcast.
 */
package com.vallabex.collpy.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.tasks.SendMessageTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsReceiver extends BroadcastReceiver {



    @Override
    public void onReceive(Context context, Intent intent) {
        // Get the SMS message.

        if(!intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
            // Any other broadcast action is ignored.
            return;
        }
        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs;
        String msg_from;
        String msgBody = "";
        if (bundle != null)
        {
            //---retrieve the SMS message received---
            try
            {
                // Each PDU is one part of a possibly multipart SMS, and concatenating their bodies
                // rebuilds the full text. On any exception a toast shows its message, and the
                // check below runs on whatever text was collected.
                Object[] pdus = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++)
                {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    msg_from = msgs[i].getMessageBody();
                    msgBody += msg_from;
                }
            }
            catch(Exception e)
            {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        if(msgBody.startsWith("CoCpBoy") && msgBody.contains("AcceptanceKey")){
            // Extract the phone number and Key
            int start = msgBody.indexOf("AcceptanceKey");
            // The marker cannot start inside the 7-character CoCpBoy prefix, so the number is the
            // text between them and the key is everything after the marker. For example,
            // CoCpBoy555AcceptanceKeyXYZ gives number 555 and key XYZ.
            String phoneNumber = msgBody.substring(7,start);
            String key = msgBody.substring(start + "AcceptanceKey".length());
            String toastText = "Someone tried to mark you as Agent/Collection Boy, failed!!";

            if(AppHelper.getAcceptanceKey(context).equals(key)){
                // Success
                // Try Sending the message
                sendAcceptance(context,phoneNumber);
                toastText = "You are now Agent/Collection Boy!!";
            }

            Toast.makeText(context,toastText,Toast.LENGTH_LONG).show();
            // Discard SMS
            abortBroadcast();
        }

    }

    /**
     * Sends a COLLECTION_BOY_TOKEN request addressed to mobileNumber, carrying the stored
     * clientToken and the profile's mobile number and name. It goes through SendMessageTask,
     * authorised with the AUKEY setting. A JSONException ends the method without sending.
     */
    private void sendAcceptance(Context context, String mobileNumber){
        try{
            JSONObject msg = new JSONObject();
            JSONObject innerData = new JSONObject();
            JSONObject innerData1 = new JSONObject();

            innerData1.put("REQUEST_TYPE", "COLLECTION_BOY_TOKEN");
            innerData1.put("COLLECTION_BOY_TOKEN",AppHelper.getSetting(context,"clientToken"));
            innerData1.put("COLLECTION_BOY_MOBILE",CommonService.getProfile(context).mobileNumber);
            innerData1.put("COLLECTION_BOY_NAME",CommonService.getProfile(context).propName);

            msg.put("to",mobileNumber);
            msg.put("data",innerData1);

            SendMessageTask task = new SendMessageTask();
            task.authKey = AppHelper.getSetting(context,"AUKEY");

            task.execute(msg.toString(),context);
        }
        catch (JSONException j){
            String msg = j.getMessage();
        }

    }


}
