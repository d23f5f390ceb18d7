/*
 * Hands a cloud message's data to a handler on a background coroutine, so the calling thread never
 * waits for handling to finish.
 */
package com.vallabex.collpy.tasks

import android.content.Context
import com.vallabex.collpy.cloudmessage.cloudMessageHandlers.ICloudMessageHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CloudMessageProcessor {
    fun process(handler: ICloudMessageHandler, context: Context, data: Map<String, String>?) {
        GlobalScope.launch(Dispatchers.Default) {
            handler.handle(context, data)
        }
    }
}
