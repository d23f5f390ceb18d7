/*
 * Tests the three-way sync flow under Robolectric. An approved agent device asks its owner for a
 * code by cloud message. The owner side, here the same emulated phone reached by delivering the
 * captured message back to MessagingService, writes an encrypted per-agent sync file.
 * ThreeWaySyncActivity then imports that file in place of the local data. Approval and the agent
 * flag are set only by delivering host messages. Handlers work off the main thread, so results are
 * polled with await, which idles the main looper between checks.
 */
package com.vallabex.collpy.activities;

import static com.vallabex.collpy.cloudmessage.CloudSupport.await;
import static com.vallabex.collpy.cloudmessage.CloudSupport.awaitMessage;
import static com.vallabex.collpy.cloudmessage.CloudSupport.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.stub.SendEndpoint;
import com.google.gson.Gson;
import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.collpy.cloudmessage.CloudSupport;
import com.vallabex.collpy.dataservices.AgentCustomerMappingDataService;
import com.vallabex.collpy.dataservices.CustomerDataService;
import com.vallabex.collpy.dataservices.ReceiptDataService;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.helpers.UIHelper;
import com.vallabex.collpy.models.CBoyCustomerMapping;
import com.vallabex.collpy.models.Customer;
import com.vallabex.collpy.models.PigmyReceipt;
import com.vallabex.collpy.models.Profile;
import com.vallabex.collpy.premium.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThreeWaySyncActivityTest {
    /**
     * Application context through which every setting, profile and database call in these tests is
     * made.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Loopback endpoint that keeps outgoing messages by addressee; awaitMessage reads them from
     * here.
     */
    private SendEndpoint endpoint;

    @Before
    public void setUp() throws Exception {
        // Clears messages kept from earlier tests and writes the send URL and AUKEY settings, so
        // it must run before anything in the test sends.
        endpoint = CloudSupport.startEndpoint(context);
        Profile profile = new Profile();
        profile.propName = "Anil";
        // The profile is saved without approval, which anUnapprovedDeviceCannotSync relies on.
        CommonService.saveProfile(context, profile);
    }

    /** The agent asks from its main screen for a code, the owner writes the agent's encrypted file, the agent imports it in place of its data. */
    @Test
    public void approvedAgentImportsTheOwnersSyncFile() throws Exception {
        Customer customer = customer("c-3w");
        PigmyReceipt receipt = new PigmyReceipt();
        receipt.receiptGuid = "r-3w";
        receipt.customerGuid = "c-3w";
        receipt.nowReceivedAmount = 40;
        receipt.receivedDate = "05/03/2024";
        receipt.receiverToken = "owner-3w";
        ReceiptDataService.INSTANCE.saveReceipt(context, receipt);
        CBoyCustomerMapping mapping = new CBoyCustomerMapping();
        mapping.cboyGuid = "agent-3w";
        mapping.customerGuid = "c-3w";
        // The mapping ties customer c-3w to agent-3w, the token whose sync file is looked up
        // later; the import assertions expect c-3w and this single receipt back.
        AgentCustomerMappingDataService.saveMapping(context, mapping, customer);

        // The agent asks from its main screen; the entry shows to agents only.
        MainActivity owner = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before approval and the agent flag, the menu item is hidden on this device.
        assertFalse(threeWaySyncEntryShown(owner));
        becomeApprovedAgent();
        // This token goes out as COLL_BOY_TOKEN, checked below, and is the key under which the
        // sync file is found.
        AppHelper.putSetting(context, "clientToken", "agent-3w");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(threeWaySyncEntryShown(main));
        shadowOf(main).clickMenuItem(R.id.action_three_way_sync);
        assertEquals(context.getString(R.string.three_way_sync_requested), ShadowToast.getTextOfLatestToast());
        // The request is addressed to owner-3w, the SERVER_TOKEN stored by the AmIAgentKey message
        // in becomeApprovedAgent.
        Map<String, String> request = awaitMessage(endpoint, "owner-3w");
        assertEquals("ThreeWaySync", request.get("REQUEST_TYPE"));
        assertEquals("agent-3w", request.get("COLL_BOY_TOKEN"));
        // The code sent to the owner is the one the agent keeps in its own settings.
        assertEquals(AppHelper.getSetting(context, "3WAY_CODE"), request.get("3WAY_CODE"));
        // The owner (here the same phone) answers the message with the agent's file.
        deliver(request);
        // The file is written asynchronously, and an empty file would pass the null check alone,
        // so the wait also requires a non-zero length.
        await(() -> UIHelper.Companion.findSyncFile(context, "agent-3w") != null
                && UIHelper.Companion.findSyncFile(context, "agent-3w").length() > 0);
        File syncFile = UIHelper.Companion.findSyncFile(context, "agent-3w");
        // The customer's name must not appear as plain text in the file.
        assertFalse(new String(Files.readAllBytes(syncFile.toPath()), "UTF-8").contains("Asha"));

        // Local data is replaced by one different customer, c-local, so the import can be shown to
        // replace rather than merge.
        CustomerDataService.clearAllData(context);
        customer("c-local");
        ThreeWaySyncActivity activity = open(syncFile);
        activity.findViewById(R.id.btnStartSync).performClick();
        // The activity reports progress in tvCaution; this text marks the end of the import.
        await(() -> "Sync Completed".equals(caution(activity)));

        assertNotNull(CustomerDataService.getCustomer(context, "c-3w"));
        // c-local is gone, so the import replaced the data instead of adding to it.
        assertNull(CustomerDataService.getCustomer(context, "c-local"));
        assertEquals("Asha Devi", CustomerDataService.getCustomer(context, "c-3w").fullName);
        // Exactly one receipt, the one from the file, survives the clear and import.
        assertEquals(1, ReceiptDataService.INSTANCE.listAllReceipts(context).size());
        // Running the main looper for five seconds lets the posted restart happen, after which
        // SplashScreenActivity is the next started activity.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFileThatDoesNotDecryptLeavesTheDataAlone() throws Exception {
        // Without approval the activity shows "Unable to sync." and the decrypt path is never
        // reached.
        becomeApprovedAgent();
        // A code is present, so the failure comes from the file's content rather than a missing
        // code.
        AppHelper.putSetting(context, "3WAY_CODE", "code-1");
        customer("c-local");
        File file = new File(context.getFilesDir(), "other.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("not a sync file");
        }

        ThreeWaySyncActivity activity = open(file);
        activity.findViewById(R.id.btnStartSync).performClick();
        await(() -> "Invalid Sync File.".equals(caution(activity)));

        // The failed import leaves the existing customer in place.
        assertNotNull(CustomerDataService.getCustomer(context, "c-local"));
    }

    @Test
    public void anUnapprovedDeviceCannotSync() {
        // The file is never created, so the result rests on the approval state alone.
        ThreeWaySyncActivity activity = open(new File(context.getFilesDir(), "any.txt"));

        assertEquals("Unable to sync.", caution(activity));
        assertFalse(activity.findViewById(R.id.btnStartSync).isEnabled());
    }

    private static boolean threeWaySyncEntryShown(MainActivity main) {
        // A fresh MenuBuilder passed straight to onCreateOptionsMenu shows the visibility decided
        // at menu creation without an action bar.
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_three_way_sync).isVisible();
    }

    /** Approval and the agent flag come only from the host's messages. */
    private void becomeApprovedAgent() throws Exception {
        Profile activated = new Profile();
        activated.propName = "Anil";
        activated.hasApproval = true;
        // Approval arrives as a SetActivationData message carrying a profile with hasApproval set.
        deliver("REQUEST_TYPE", "SetActivationData", "ACTIVATION_DATA", new Gson().toJson(activated));
        // The profile is re-read until the handler has stored the approval.
        await(() -> CommonService.getProfile(context).hasApproval);
        // Marks the device as agent and records owner-3w as the server token that three-way
        // requests are sent to.
        deliver("REQUEST_TYPE", "AmIAgentKey", "AM_I_COLLECTION_BOY", "true", "SERVER_TOKEN", "owner-3w");
    }

    /**
     * Every customer gets the same name and type, so the name check after import does not depend
     * on which customer is read.
     */
    private Customer customer(String guid) {
        Customer customer = new Customer(guid);
        customer.fullName = "Asha Devi";
        customer.customerType = 1;
        CustomerDataService.insertCustomer(context, customer);
        return customer;
    }

    /**
     * Builds an ACTION_SEND intent with the file URI in EXTRA_STREAM, as a sharing app would;
     * setClass aims it at the activity directly.
     */
    private static ThreeWaySyncActivity open(File file) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        share.setClass(ApplicationProvider.getApplicationContext(), ThreeWaySyncActivity.class);
        return Robolectric.buildActivity(ThreeWaySyncActivity.class, share).setup().get();
    }

    /**
     * Reads tvCaution, where the activity writes its status messages.
     */
    private static String caution(ThreeWaySyncActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvCaution)).getText().toString();
    }
}
