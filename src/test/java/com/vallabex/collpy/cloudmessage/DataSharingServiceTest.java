/*
 * Checks that the send methods of DataSharingService, DataWipeService and ActivationService each
 * produce a message with the expected REQUEST_TYPE and key value. All sends are issued first, each
 * to its own addressee, and are then read back one by one. Because the endpoint keeps messages per
 * addressee, the order of reading does not depend on the order the background sends finish. The
 * saved profile supplies the name and mobile number that the wipe confirmation carries.
 */
package com.vallabex.collpy.cloudmessage;

import static com.vallabex.collpy.cloudmessage.CloudSupport.awaitMessage;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.stub.SendEndpoint;
import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.andurbcloudmodule.Constants;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.models.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Every public send of DataSharingService, DataWipeService and ActivationService reaches the send endpoint with its data. */
@RunWith(RobolectricTestRunner.class)
public class DataSharingServiceTest {
    /**
     * Application context through which the settings and the profile are read and written.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    private SendEndpoint endpoint;

    @Before
    public void setUp() throws Exception {
        // Resets kept messages and points the app's send URL and AUKEY at the loopback endpoint
        // before any send runs.
        endpoint = CloudSupport.startEndpoint(context);
    }

    @Test
    public void everySendReachesTheEndpoint() throws Exception {
        Profile profile = new Profile();
        profile.propName = "Anil";
        profile.mobileNumber = "9000000002";
        CommonService.saveProfile(context, profile);
        // sendUsageIntimation is called statically; the remaining DataSharingService sends use
        // this instance.
        DataSharingService sharing = new DataSharingService();

        DataSharingService.sendUsageIntimation("usage-server", "to-usage", "user-1", context);
        sharing.shareOwnerData("DataTypeCustomers", "{\"customerGuid\":\"c-1\"}", "to-share", "owner", context, "u-1", "k-1");
        sharing.requestOwnerSingleSync("to-single", "owner", context, "7", "c-1");
        sharing.requestOwnerReceiptsSync("to-receipts", "owner", context, "05/03/2024");
        sharing.requestAmIAgent("to-agent", "owner", context);
        sharing.requestDownloadSync("agent", "to-download", context, Constants.syncTodayTransactionsKey, "05/03/2024", "c-1");
        // The key argument is the same key the endpoint was started with.
        sharing.requestThreeWayCode("agent", "to-three-way", context, "ThreeWaySync", CloudSupport.SERVER_KEY, "owner");
        new DataWipeService().sendWipeData("to-wipe", "owner", context);
        new DataWipeService().sendWipeConfirmation("to-wipe-confirmation", context);
        new ActivationService().sendActivation("{\"propName\":\"Anil\"}", "agent", "to-activation", CloudSupport.SERVER_KEY, context);

        assertEquals("usage-server", data("to-usage", "usageIntimation").get("USER_TOKEN"));
        Map<String, String> shared = data("to-share", "DataTypeCustomers");
        assertEquals("{\"customerGuid\":\"c-1\"}", shared.get("DATA"));
        assertEquals("u-1", shared.get("UNIQUE_CODE"));
        assertEquals("c-1", data("to-single", "OwnerRequestedReceiptsSingleSync").get("CUSTOMER_GUID"));
        assertEquals("05/03/2024", data("to-receipts", "OwnerRequestedReceiptsSync").get("SYNC_DATE"));
        assertEquals("owner", data("to-agent", "AmIAgentKey").get("SERVER_TOKEN"));
        assertEquals(Constants.syncTodayTransactionsKey, data("to-download", "DownloadSyncByAgent").get("SYNC_MODE"));
        // The code in the message matches the one kept under 3WAY_CODE after the send.
        assertEquals(AppHelper.getSetting(context, "3WAY_CODE"), data("to-three-way", "ThreeWaySync").get("3WAY_CODE"));
        assertEquals("owner", data("to-wipe", "WipeData").get("SERVER_TOKEN"));
        // The name field joins propName and mobileNumber with a single space, taken from the
        // profile saved above.
        assertEquals("Anil 9000000002", data("to-wipe-confirmation", "WipeDataConfirmationNotification").get("COLLECTION_BOY_NAME"));
        assertEquals("{\"propName\":\"Anil\"}", data("to-activation", "ActivateFullVersion").get("ACTIVATION_DATA"));
    }

    /**
     * Waits up to 30 seconds for the addressee's message, fails if none arrives or its
     * REQUEST_TYPE differs, and returns its data for further checks.
     */
    private Map<String, String> data(String to, String requestType) throws Exception {
        Map<String, String> data = awaitMessage(endpoint, to);
        assertEquals(requestType, data.get("REQUEST_TYPE"));
        return data;
    }
}
