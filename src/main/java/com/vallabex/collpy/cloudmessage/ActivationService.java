/*
 * Builds an activation reply that carries the serialized activation data and the client token,
 * addresses it to the given server token, and hands it to SendMessageTask to send. The context and
 * both tokens are also kept in fields.
 */
package com.vallabex.collpy.cloudmessage;

import android.content.Context;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.collpy.premium.R;
import com.vallabex.collpy.tasks.SendMessageTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationService {

    String clientToken;
    String serverToken;
    Context context;

    public void sendActivation(String data, String clientToken, String serverToken, String aukey, Context context)
    {
        this.context = context;
        this.clientToken = clientToken;
        this.serverToken = serverToken;

        try {
            JSONObject obj = new JSONObject();

            JSONObject activationData = new JSONObject();
            // SOURCE_TYPE is read from the app's string resources, so its value follows the
            // build's resource set.
            activationData.put("SOURCE_TYPE", context.getResources().getString(R.string.source_type));
            activationData.put("REQUEST_TYPE", "ActivateFullVersion");
            activationData.put("ACTIVATION_DATA", data);
            activationData.put("CLIENT_TOKEN", clientToken);
            obj.put("to", serverToken);
            obj.put("data", activationData);

            SendMessageTask task = new SendMessageTask();
            // The task's auth key comes from the stored AUKEY setting, while the aukey argument is
            // passed to execute as a separate third parameter.
            task.authKey = AppHelper.getSetting(context,"AUKEY");
            task.execute(obj.toString(), context, aukey);

        } catch (JSONException e) {
            e.getMessage();
        }
    }
}
