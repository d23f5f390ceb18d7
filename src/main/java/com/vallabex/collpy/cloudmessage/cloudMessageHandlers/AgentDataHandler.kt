/*
 * Turns an incoming cloud message about a collection boy into a locally saved Agent user. It then
 * asks the data sharing service whether that agent is linked to this device, so each message leads
 * to one save followed by one requestAmIAgent call.
 */
package com.vallabex.collpy.cloudmessage.cloudMessageHandlers

import android.content.Context

import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.andurbcloudmodule.Constants
import com.vallabex.collpy.cloudmessage.DataSharingService
import com.vallabex.collpy.dataservices.AppUserDataService
import com.vallabex.collpy.models.Agent
import com.vallabex.collpy.models.AppUser

class AgentDataHandler : ICloudMessageHandler {
    override fun handle(context: Context, messageData: MutableMap<String, String>) {
        registerCollectionBoy(context, messageData)
    }

    private fun registerCollectionBoy(context: Context, messageData: MutableMap<String, String>) {
        val appUser: AppUser = Agent()
        appUser.mobile = messageData["COLLECTION_BOY_MOBILE"]
        appUser.name = messageData["COLLECTION_BOY_NAME"]
        appUser.token = messageData["COLLECTION_BOY_TOKEN"]
        appUser.isAgent = 1
        appUser.isActive = Constants.syncStatusToday
        AppUserDataService.saveUser(context, appUser)
        // The first argument is the agent token just read from the message, and the second is this
        // device's own stored clientToken.
        DataSharingService().requestAmIAgent(
            appUser.token, AppHelper.getSetting(context, "clientToken"), context)
    }

}
