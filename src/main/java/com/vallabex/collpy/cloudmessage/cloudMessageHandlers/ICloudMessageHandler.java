/*
 * Contract for acting on one received message's string key-value data.
 */
package com.vallabex.collpy.cloudmessage.cloudMessageHandlers;

import android.content.Context;

import java.util.Map;

public interface ICloudMessageHandler {
    void handle(Context context, Map<String, String> data);
}
