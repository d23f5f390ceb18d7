/*
 * Handles two activation messages. GetActivationData makes the device reply with its stored
 * serialized profile through ActivationService. SetActivationData merges the activation result
 * from the message into the stored profile and saves it back under serializedProfileKey. Any other
 * REQUEST_TYPE, or a missing one, is ignored.
 */
package com.vallabex.collpy.cloudmessage.cloudMessageHandlers;

import android.content.Context;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.andurbcloudmodule.Constants;
import com.vallabex.collpy.cloudmessage.ActivationService;
import com.vallabex.collpy.communication.NotificationService;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.models.Profile;
import com.google.gson.Gson;

import java.util.Map;

public class ActivationHandler implements ICloudMessageHandler {

    /**
     * MAX_CUSTOMERS_LIMIT is saved as its own setting before the profile is parsed.
     * ACTIVATION_DATA is parsed as a Profile with Gson and merged into the existing profile. The
     * profile is then re-serialized, and the correction is marked done.
     */
    private void applyActivationData(Context context, Map<String, String> data) {
        Profile existingProfile = CommonService.getProfile(context);

        AppHelper.putSetting(context, "maxCustomersLimit", data.get("MAX_CUSTOMERS_LIMIT"));
        String profileString = data.get("ACTIVATION_DATA");
        Gson gson = new Gson();
        Profile activatedProfile = gson.fromJson(profileString, Profile.class);

        // Only the first approval shows "Approved." and copies the approval flag and the
        // activation and expiry dates. A profile that is already approved keeps its dates.
        if(existingProfile != null && !existingProfile.hasApproval && activatedProfile != null && activatedProfile.hasApproval) {
            existingProfile.hasApproval = activatedProfile.hasApproval;
            existingProfile.activationDate = activatedProfile.activationDate;
            existingProfile.expiryDate = activatedProfile.expiryDate;
            NotificationService.show("Approved.", context, "Activation", Constants.fifthSyncType);
        } else if((existingProfile != null && !existingProfile.propName.equals(activatedProfile.propName)) || (existingProfile != null && existingProfile.maxCustomersLimit != activatedProfile.maxCustomersLimit)) {
            NotificationService.show("Corrected.", context, "Activation", Constants.fifthSyncType);
        }

        // The limit, propName and firmName are copied whether or not a notification fired, so the
        // incoming values replace the stored ones.
        existingProfile.maxCustomersLimit = activatedProfile.maxCustomersLimit;
        existingProfile.propName = activatedProfile.propName;
        existingProfile.firmName = activatedProfile.firmName;
        AppHelper.putSetting(context, "serializedProfileKey", gson.toJson(existingProfile));
        AppHelper.markProfileCorrectionDone(context);
    }

    private void sendActivationRequest(Context context, Map<String, String> data) {
        String serializedExProfileString = AppHelper.getSetting(context, "serializedProfileKey");
        ActivationService activationService = new ActivationService();
        String clientToken = AppHelper.getSetting(context, "clientToken");
        activationService.sendActivation(serializedExProfileString, clientToken, data.get("SERVER_TOKEN"), data.get("AUKEY"), context);
    }

    /**
     * REQUEST_TYPE is trimmed before comparing, so surrounding spaces still match; the match is
     * case-sensitive.
     */
    @Override
    public void handle(Context context, Map<String, String> data) {
        if(data.get("REQUEST_TYPE") != null && data.get("REQUEST_TYPE").trim().equals("GetActivationData"))
            sendActivationRequest(context, data);
        else if(data.get("REQUEST_TYPE") != null && data.get("REQUEST_TYPE").trim().equals("SetActivationData"))
            applyActivationData(context, data);
    }
}
