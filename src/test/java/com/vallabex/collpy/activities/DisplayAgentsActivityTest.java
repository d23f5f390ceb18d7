/*
 * Tests the agents screen of an owner device. setUp registers agent "agent-a" by delivering the
 * agent's token message through CloudSupport. Each test then opens DisplayAgentsActivity with
 * different extras and works its RecyclerView rows and dialogs. Outgoing cloud messages reach the
 * SendEndpoint started in setUp, where awaitMessage waits for one addressed to a token and returns
 * its data as a map. Clicks go through click(), which idles the main looper so dialogs and
 * ButterKnife's re-enabling of clicks have run before the next step.
 */
package com.vallabex.collpy.activities;

import static com.vallabex.collpy.cloudmessage.CloudSupport.await;
import static com.vallabex.collpy.cloudmessage.CloudSupport.awaitMessage;
import static com.vallabex.collpy.cloudmessage.CloudSupport.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.stub.SendEndpoint;
import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.collpy.cloudmessage.CloudSupport;
import com.vallabex.collpy.dataservices.AgentCustomerMappingDataService;
import com.vallabex.collpy.dataservices.AppUserDataService;
import com.vallabex.collpy.models.Customer;
import com.vallabex.collpy.premium.R;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DisplayAgentsActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private SendEndpoint endpoint;

    /** The agent registered itself with this owner (its COLLECTION_BOY_TOKEN message). */
    @Before
    public void setUp() throws Exception {
        // A new process in each test, as on a device: statics that remember an earlier test's app or click
        reset(FileProvider.class, "sCache", new HashMap<>());
        // ButterKnife's debouncing turns this static flag off on a click and back on from a posted
        // runnable. A test that ends in between would leave every later click ignored.
        reset(DebouncingOnClickListener.class, "enabled", true);
        endpoint = CloudSupport.startEndpoint(context);
        // This is the owner's own token; the wipe request later carries it as SERVER_TOKEN.
        AppHelper.putSetting(context, "clientToken", "owner-device");
        // deliver takes alternating keys and values for the incoming message's data.
        deliver("REQUEST_TYPE", "COLLECTION_BOY_TOKEN", "COLLECTION_BOY_TOKEN", "agent-a",
                "COLLECTION_BOY_NAME", "Anil", "COLLECTION_BOY_MOBILE", "9000000002");
        await(() -> !AppUserDataService.getDistinctAgents(context).isEmpty());
        // Waits out the message the owner sends to the newly registered agent, so the tests' own
        // awaitMessage calls get the messages their clicks cause.
        awaitMessage(endpoint, "agent-a");
    }

    @Test
    public void fromTheMenuAgentsAreListedAndCanBeAskedForReceiptsOrWiped() throws Exception {
        DisplayAgentsActivity activity = open(new Intent().putExtra("IsFromMenu", true));
        View row = firstRow(activity);
        assertEquals("Agents", activity.getSupportActionBar().getTitle());
        assertEquals("Anil", ((TextView) row.findViewById(R.id.tvAgentName)).getText().toString());
        // Opened from the menu, the screen keeps the select button invisible; it is used only for
        // allocation.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.selectButton).getVisibility());

        click(row.findViewById(R.id.syncButton));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March, and the request carries 05/03/2024
        // as day/month/year.
        picker.updateDate(2024, 2, 5);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        Map<String, String> sync = awaitMessage(endpoint, "agent-a");
        assertEquals("OwnerRequestedReceiptsSync", sync.get("REQUEST_TYPE"));
        assertEquals("05/03/2024", sync.get("SYNC_DATE"));

        click(row.findViewById(R.id.wipeDataButton));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Map<String, String> wipe = awaitMessage(endpoint, "agent-a");
        assertEquals("WipeData", wipe.get("REQUEST_TYPE"));
        assertEquals("owner-device", wipe.get("SERVER_TOKEN"));
    }

    @Test
    public void selectedCustomersAreAllocatedToTheChosenAgent() {
        String customers = "[{\"customerGuid\":\"c-1\"},{\"customerGuid\":\"c-2\"}]";
        // Without IsFromMenu and with a customer list, the screen opens for allocation, and its
        // title says so.
        DisplayAgentsActivity activity = open(new Intent().putExtra("CUSTOMERS_JSON", customers));
        View row = firstRow(activity);
        assertEquals("Agent Allocation", activity.getSupportActionBar().getTitle());

        click(row.findViewById(R.id.selectButton));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        // Confirming the chosen agent maps both customers from the JSON to agent-a, one mapping
        // each.
        assertEquals(2, AgentCustomerMappingDataService.getMappingsByCboyGuid(context, "agent-a").size());
        assertEquals("agent-a", AgentCustomerMappingDataService.getMappingForCustomer(context, new Customer("c-2")).cboyGuid);
    }

    @Test
    public void anAgentsSyncFileIsSharedThroughTheFileProvider() throws Exception {
        // context.getDir makes or returns the app's private "syncfiles" directory. The agent's
        // file is written before the screen opens, and the share button is expected to be enabled
        // while it is there.
        try (FileWriter writer = new FileWriter(new File(context.getDir("syncfiles", Context.MODE_PRIVATE), "agenta.txt"))) {
            writer.write("encrypted");
        }
        DisplayAgentsActivity activity = open(new Intent().putExtra("IsFromMenu", true).putExtra("IsShareData", true));
        View share = firstRow(activity).findViewById(R.id.btnShareData);
        assertTrue(share.isEnabled());

        click(share);
        // The started activity is a chooser: the intent it wraps is in EXTRA_INTENT, and the
        // shared file's content URI is in that intent's EXTRA_STREAM.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.vallabex.collpy.premium.fileprovider/syncfiles/agenta.txt", uri.toString());
    }

    private static DisplayAgentsActivity open(Intent extras) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DisplayAgentsActivity.class).putExtras(extras);
        DisplayAgentsActivity activity = Robolectric.buildActivity(DisplayAgentsActivity.class, intent).setup().get();
        // Runs work posted to the main looper during setup before the test reads rows or clicks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void reset(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // A null receiver sets a static field, and setAccessible lets private statics be written.
        field.set(null, value);
    }

    /** Clicks and lets the main looper run (dialog buttons and ButterKnife's click debouncing post to it). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View firstRow(DisplayAgentsActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rvAgents);
        rv.measure(0, 0);
        // Rows exist only after layout; the 1920 height leaves room for the first row.
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(0);
    }
}
