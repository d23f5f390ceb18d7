/*
 * Handles a request for this device to act as a collection boy for an owner. A request whose owner
 * token matches this device's own token is rejected with a message to the user. Otherwise the
 * owner is sent a message carrying this device's token, mobile number and name. The reply is sent
 * only when the profile, the token and the AUKEY setting are all present.
 */
package com.vallabex.collpy.cloudmessage.cloudMessageHandlers

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.tasks.SendMessageTask

import org.json.JSONException
import org.json.JSONObject

class CBoyActivationHandler : ICloudMessageHandler {
    override fun handle(context: Context?, messageData: MutableMap<String, String>?) {
        val ownerToken = messageData!!["OWNER_TOKEN"]
        val myTokenOnThisDevice = AppHelper.getSetting(context,"clientToken")
        // Both tokens are trimmed and lowercased so that case or stray whitespace cannot hide a
        // self request, and a missing OWNER_TOKEN throws here.
        val ownerTokenKey = ownerToken!!.trim().lowercase()
        val myTokenKey = myTokenOnThisDevice.trim().lowercase()
        if(ownerTokenKey == myTokenKey) {
            // A Toast needs a thread with a Looper, so the message is posted to the main looper
            // rather than shown on the calling thread.
            Handler(Looper.getMainLooper()).post {
                showSelfActivationError(context)
            }
            return
        }
        sendActivationRequest(context!!, ownerToken)
    }

    private fun showSelfActivationError(context: Context?) {
        val text =
            " You cannot mark yourself as Collection Boy !!"
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    private fun sendActivationRequest(context: Context, ownerToken: String?) {
        val agentUser = CommonService.getProfile(context)
        val agentToken = AppHelper.getSetting(context,"clientToken")
        val aukey = AppHelper.getSetting(context,"AUKEY")
        // Any missing piece ends the method silently: no message is sent and nothing is shown to
        // the user.
        if( ownerToken.isNullOrEmpty() || null == agentUser || null == agentUser.mobileNumber
            || null == agentUser.propName || null == agentToken
            || agentToken.trim().isEmpty() || null == aukey || aukey.trim().isEmpty()
        ) {
            return
        }

        try {
            val rootObj = JSONObject()
            val dataObj = JSONObject()

            dataObj.put("REQUEST_TYPE","COLLECTION_BOY_TOKEN")
            dataObj.put("COLLECTION_BOY_TOKEN", agentToken)
            dataObj.put("COLLECTION_BOY_MOBILE",agentUser.mobileNumber)
            dataObj.put("COLLECTION_BOY_NAME", agentUser.propName)

            // The message is addressed by the owner's token in the to field, with the collection
            // boy's fields under data.
            rootObj.put("to",ownerToken)
            rootObj.put("data",dataObj)

            val stm = SendMessageTask()
            stm.authKey = aukey
            stm.execute(rootObj.toString(), context)

        } catch (je: JSONException) {
            je.message

        }


    }



}
