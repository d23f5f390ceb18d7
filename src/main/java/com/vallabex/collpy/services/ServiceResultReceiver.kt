/*
 * Passes each result sent to this ResultReceiver on to the IReceiver set with setReceiver, adding
 * the searchKey given at construction so one listener can tell several receivers apart. Results
 * that arrive before setReceiver is called are dropped.
 */
package com.vallabex.collpy.services

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver

open class ServiceResultReceiver (handler: Handler, private val searchKey: String) : ResultReceiver(handler) {
    private var receiver: IReceiver? = null

    interface IReceiver {
        fun onResult(resultCode: Int, resultData: Bundle?, recipientId: String)
    }

    fun setReceiver(receiver: IReceiver) {
        this.receiver = receiver
    }

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        receiver?.onResult(resultCode, resultData, this.searchKey)
    }
}
