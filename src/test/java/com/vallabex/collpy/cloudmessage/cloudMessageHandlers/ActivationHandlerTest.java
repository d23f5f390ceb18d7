/*
 * Delivers activation messages to MessagingService on a device whose profile and token are set in
 * setUp. A GetActivationData request must draw a reply to the named server token with the profile
 * as JSON and must leave approval and the customer limit unchanged. SetActivationData must store
 * approval, the limit, the firm name and the expiry date while keeping the locally saved mobile
 * number.
 */
package com.vallabex.collpy.cloudmessage.cloudMessageHandlers;

import static com.vallabex.collpy.cloudmessage.CloudSupport.await;
import static com.vallabex.collpy.cloudmessage.CloudSupport.awaitMessage;
import static com.vallabex.collpy.cloudmessage.CloudSupport.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.stub.SendEndpoint;
import com.google.gson.Gson;
import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.collpy.cloudmessage.CloudSupport;
import com.vallabex.collpy.cloudmessage.MessagingService;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.models.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The licence check: approval and the customer limit come only from a SetActivationData message. */
@RunWith(RobolectricTestRunner.class)
public class ActivationHandlerTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private SendEndpoint endpoint;

    @Before
    public void setUp() throws Exception {
        // Resets kept messages and sets the send URL and key, so the reply below reaches the
        // endpoint.
        endpoint = CloudSupport.startEndpoint(context);
        Profile profile = new Profile();
        profile.propName = "Ravi";
        profile.mobileNumber = "9000000001";
        CommonService.saveProfile(context, profile);
        // This token is what the reply must carry as CLIENT_TOKEN.
        Robolectric.setupService(MessagingService.class).onNewToken("device-1");
    }

    @Test
    public void getActivationDataRepliesWithTheProfileAndGrantsNothing() throws Exception {
        // The message carries the same AUKEY the endpoint accepts.
        deliver("REQUEST_TYPE", "GetActivationData", "SERVER_TOKEN", "activation-server", "AUKEY", CloudSupport.SERVER_KEY);

        Map<String, String> reply = awaitMessage(endpoint, "activation-server");
        assertEquals("ActivateFullVersion", reply.get("REQUEST_TYPE"));
        assertEquals("device-1", reply.get("CLIENT_TOKEN"));
        assertEquals("Ravi", new Gson().fromJson(reply.get("ACTIVATION_DATA"), Profile.class).propName);
        assertFalse(CommonService.getProfile(context).hasApproval);
        // The limit stays at its value from before any SetActivationData.
        assertEquals("15", AppHelper.getMaxCustomersLimit(context));
    }

    @Test
    public void setActivationDataApprovesAndSetsTheLimit() throws Exception {
        Profile activated = new Profile();
        activated.propName = "Ravi";
        activated.firmName = "Ravi Finance";
        activated.hasApproval = true;
        activated.maxCustomersLimit = "500";
        activated.expiryDate = "31/12/2027";

        // The limit travels both as MAX_CUSTOMERS_LIMIT and inside the profile JSON.
        deliver("REQUEST_TYPE", "SetActivationData", "MAX_CUSTOMERS_LIMIT", "500",
                "ACTIVATION_DATA", new Gson().toJson(activated));

        await(() -> CommonService.getProfile(context).hasApproval);
        Profile profile = CommonService.getProfile(context);
        assertEquals("500", AppHelper.getMaxCustomersLimit(context));
        assertEquals("Ravi Finance", profile.firmName);
        assertEquals("31/12/2027", profile.expiryDate);
        // The sent profile has no mobile number, yet the saved one survives, so fields are taken
        // from the message without discarding this one.
        assertEquals("9000000001", profile.mobileNumber);
    }
}
