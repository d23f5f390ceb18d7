package com.vallabex.collpy.cloudmessage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.stub.SendEndpoint;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.vallabex.andurbcloudmodule.AppHelper;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the cloud tests share: the loopback send endpoint, message delivery as the messaging service does it, waiting. */
public final class CloudSupport {
    public static final String SERVER_KEY = "test-server-key";
    private static SendEndpoint endpoint;

    private CloudSupport() {
    }

    /**
     * Points the app at the send endpoint, with the AUKEY it accepts. One endpoint serves every test: the app's
     * LocalBroadcastManager outlives a test and answers with the context (settings) of the test that made it.
     */
    public static synchronized SendEndpoint startEndpoint(Context context) throws Exception {
        if (endpoint == null) endpoint = new SendEndpoint(SERVER_KEY);
        endpoint.clear();
        AppHelper.putSetting(context, "SEND_MESSAGE_URL", endpoint.url());
        AppHelper.putSetting(context, "AUKEY", SERVER_KEY);
        return endpoint;
    }

    /** Hands a data message to MessagingService as the messaging service would. */
    public static void deliver(Map<String, String> data) {
        MessagingService service = Robolectric.setupService(MessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
    }

    public static void deliver(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        deliver(data);
    }

    /** The data of the next message the endpoint kept for the addressee (the main looper keeps running meanwhile), or null. */
    public static Map<String, String> awaitMessage(SendEndpoint endpoint, String to, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            JsonObject message = endpoint.takeMessage(to, 20);
            if (message != null)
                return new Gson().fromJson(message.get("data"), new TypeToken<Map<String, String>>() {}.getType());
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public static Map<String, String> awaitMessage(SendEndpoint endpoint, String to) throws Exception {
        Map<String, String> data = awaitMessage(endpoint, to, 30000);
        if (data == null) throw new AssertionError("no message for " + to);
        return data;
    }

    /** Runs the main looper until the condition holds (handlers work on background threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
