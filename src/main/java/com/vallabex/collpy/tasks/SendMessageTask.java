package com.vallabex.collpy.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.collpy.premium.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a cloud message ({"to": ..., "data": {...}}) to the messaging service's send endpoint,
 * off the main thread, with the AUKEY as the server key. execute(json, context[, aukey]): a key
 * passed to execute wins over authKey. The endpoint is the "SEND_MESSAGE_URL" setting, or
 * R.string.send_message_url when that is not set. Gives the service's answer, or null.
 */
public class SendMessageTask extends AsyncTask<Object, Void, String> {
    public String authKey;

    @Override
    protected String doInBackground(Object... params) {
        String json = (String) params[0];
        Context context = (Context) params[1];
        String key = params.length > 2 && params[2] != null ? (String) params[2] : authKey;
        String endpoint = AppHelper.getSetting(context, "SEND_MESSAGE_URL");
        if (endpoint.isEmpty())
            endpoint = context.getString(R.string.send_message_url);

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(endpoint).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Authorization", "key=" + key);
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();

            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; )
                answer.write(buffer, 0, n);
            if (status != HttpURLConnection.HTTP_OK) {
                Log.d("COLLPY_LOGS", "Message not sent: " + status + " " + answer.toString("UTF-8"));
                return null;
            }
            return answer.toString("UTF-8");
        } catch (IOException e) {
            Log.d("COLLPY_LOGS", "Message not sent: " + e.getMessage());
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
