/*
 * Drives MessagingService by delivering data messages shaped like cloud messages, and checks their
 * effects. These include stored settings and profile fields, posted notifications, replies at the
 * loopback endpoint, and saved agent receipts and recoveries. Background work is awaited by
 * polling. Replies are read with awaitMessage; its short-timeout form returns null, so a test can
 * assert that nothing was sent. The handshake test feeds the device's own reply back in, so one
 * emulated phone plays both owner and agent.
 */
package com.vallabex.collpy.cloudmessage;

import static com.vallabex.collpy.cloudmessage.CloudSupport.await;
import static com.vallabex.collpy.cloudmessage.CloudSupport.awaitMessage;
import static com.vallabex.collpy.cloudmessage.CloudSupport.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.stub.SendEndpoint;
import com.google.gson.Gson;
import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.collpy.dataservices.AppUserDataService;
import com.vallabex.collpy.dataservices.ReceiptDataService;
import com.vallabex.collpy.dataservices.RecoveryDataService;
import com.vallabex.collpy.helpers.App;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.models.LoanRecovery;
import com.vallabex.collpy.models.PigmyReceipt;
import com.vallabex.collpy.models.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private SendEndpoint endpoint;

    @Before
    public void setUp() throws Exception {
        // Clears kept messages and sets the send URL and key before each test, then saves the
        // profile whose name later appears on the registered agent.
        endpoint = CloudSupport.startEndpoint(context);
        Profile profile = new Profile();
        profile.propName = "Ravi";
        profile.mobileNumber = "9000000001";
        CommonService.saveProfile(context, profile);
    }

    @Test
    public void tokenAndSettingMessagesAreStored() {
        // The new token becomes the client token checked below.
        Robolectric.setupService(MessagingService.class).onNewToken("device-1");
        // A PIN is set first so that PinRemoveKey has something to clear; the cleared setting
        // reads as an empty string.
        AppHelper.putSetting(context, "AppPinKey", "1234");

        deliver("SOURCE_TYPE", "CableyeAdmin", "REQUEST_TYPE", "AdminToken", "ADMIN_TOKEN", "admin-1");
        // The same message stores the agent flag and the owner's token as the profile's
        // serverToken.
        deliver("REQUEST_TYPE", "AmIAgentKey", "AM_I_COLLECTION_BOY", "true", "SERVER_TOKEN", "owner-1");
        deliver("REQUEST_TYPE", "PinRemoveKey");

        assertEquals("device-1", CommonService.getClientToken(context));
        assertEquals("admin-1", AppHelper.getSetting(context, "AdminToken"));
        assertTrue(CommonService.isAgent(context));
        assertEquals("owner-1", CommonService.getProfile(context).serverToken);
        assertEquals("", AppHelper.getSetting(context, "AppPinKey"));
    }

    @Test
    public void adminOfferAndWipeConfirmationMessagesAreNotified() throws Exception {
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // Each of the three messages should post one notification; the wipe confirmation is
        // recognised by its SOURCE_TYPE alone and has no REQUEST_TYPE.
        deliver("SOURCE_TYPE", "CableyeAdmin", "REQUEST_TYPE", "TypeAdminMessage",
                "ADMIN_MESSAGE", "Renew soon", "TYPE_ADMIN_MESSAGE", "Notice");
        deliver("SOURCE_TYPE", "CableyeAdmin", "REQUEST_TYPE", "Offer", "OFFER_MESSAGE", "Half price");
        deliver("SOURCE_TYPE", "WipeDataConfirmationNotification", "COLLECTION_BOY_NAME", "Anil");

        // Notifications are posted from background work, so the test waits until exactly three
        // exist.
        await(() -> shadowOf(notifications).size() == 3);
    }

    /** The owner marks this device as agent; it answers with its token, and the owner registers it. */
    @Test
    public void agentHandshake() throws Exception {
        Robolectric.setupService(MessagingService.class).onNewToken("agent-device");
        // OWNER_TOKEN names the addressee of the reply, which carries this device's token.
        deliver("SOURCE_TYPE", "SourceTypeOwner", "REQUEST_TYPE", "REQUEST_TYPE_MAKE_CBOY", "OWNER_TOKEN", "owner-device");
        Map<String, String> answer = awaitMessage(endpoint, "owner-device");
        assertEquals("COLLECTION_BOY_TOKEN", answer.get("REQUEST_TYPE"));
        assertEquals("agent-device", answer.get("COLLECTION_BOY_TOKEN"));

        // Delivering the reply back makes the device act as owner: it registers a user under the
        // agent token, named from the profile, and sends AmIAgentKey to that token.
        deliver(answer);
        Map<String, String> amIAgent = awaitMessage(endpoint, "agent-device");
        assertEquals("AmIAgentKey", amIAgent.get("REQUEST_TYPE"));
        assertEquals("Ravi", AppUserDataService.getUserByToken(context, "agent-device").name);
    }

    @Test
    public void ownTokenCannotBeMadeAgent() throws Exception {
        Robolectric.setupService(MessagingService.class).onNewToken("same-device");
        // The owner token equals the device's own token, which must draw no reply.
        deliver("SOURCE_TYPE", "SourceTypeOwner", "REQUEST_TYPE", "REQUEST_TYPE_MAKE_CBOY", "OWNER_TOKEN", "same-device");
        // The one-second form returns null when nothing arrived, instead of failing.
        assertNull(awaitMessage(endpoint, "same-device", 1000));
    }

    @Test
    public void agentSyncedTransactionsAreSavedOnceAndMarkedSynced() throws Exception {
        // The second batch repeats r-1 and l-1 and adds r-2 and l-2; the counts of two below show
        // the repeats were not stored again.
        deliverAgentSync("r-1", "l-1");
        await(() -> ReceiptDataService.INSTANCE.hasReceipt(context, "r-1")
                && new RecoveryDataService().hasRecovery(context, "l-1"));
        deliverAgentSync("r-1", "r-2", "l-1", "l-2");
        await(() -> ReceiptDataService.INSTANCE.hasReceipt(context, "r-2")
                && new RecoveryDataService().hasRecovery(context, "l-2"));

        // Two receipts and two recoveries: one per distinct guid over both batches.
        assertEquals(2, ReceiptDataService.INSTANCE.listAllReceipts(context).size());
        assertEquals(2, new RecoveryDataService().getAllRecoveries(context).size());
        // The recovery keeps the emiAmount it was sent with.
        assertEquals(1000.0, new RecoveryDataService().getAllRecoveries(context).get(0).emiAmount, 0.0);
        SQLiteDatabase db = App.Companion.getDatabaseHelper(context).getReadableDatabase();
        // One SyncedReceipts row and one SyncedRecoveries row per distinct guid is kept for
        // agent-7, the COLL_BOY_TOKEN of both batches.
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "SyncedReceipts", "cboyGuid = ?", new String[]{"agent-7"}));
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "SyncedRecoveries", "cboyGuid = ?", new String[]{"agent-7"}));
    }

    /** The agent's receipts ("r-..") and recoveries ("l-..") as the agent sends them. */
    private static void deliverAgentSync(String... guids) {
        List<PigmyReceipt> receipts = new ArrayList<>();
        List<LoanRecovery> recoveries = new ArrayList<>();
        // The guid's first letter picks the list: "r-2" becomes a receipt, "l-2" a recovery.
        for (String guid : guids) {
            if (guid.startsWith("r")) {
                PigmyReceipt receipt = new PigmyReceipt();
                receipt.receiptGuid = guid;
                receipt.customerGuid = "c-1";
                receipt.receivedAmount = 50;
                receipt.receivedDate = "05/03/2024";
                receipts.add(receipt);
            } else {
                LoanRecovery recovery = new LoanRecovery();
                recovery.recoveryGuid = guid;
                recovery.customerGuid = "c-2";
                recovery.recoveredAmount = 700;
                recovery.emiAmount = 1000.0;
                recovery.recoveryDate = "05/03/2024";
                recoveries.add(recovery);
            }
        }
        // Both messages are sent even when a list is empty, which Gson writes as [].
        deliver("REQUEST_TYPE", "AgentSyncedReceipts", "COLL_BOY_TOKEN", "agent-7", "RECEIPTS_DATA", new Gson().toJson(receipts));
        deliver("REQUEST_TYPE", "AgentSyncedRecoveries", "COLL_BOY_TOKEN", "agent-7", "RECOVERIES_DATA", new Gson().toJson(recoveries));
    }
}
