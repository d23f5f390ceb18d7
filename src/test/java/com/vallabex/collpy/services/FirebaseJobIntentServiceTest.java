/*
 * Runs cloud sync end to end, with one Robolectric app playing both devices. A test stores local
 * data, then delivers a request message. The app pushes data to the Firebase Realtime Database and
 * sends a FIRESTORE_SYNC message, which the SendEndpoint started in setUp captures per target
 * token. Local data is then cleared to stand for the receiving device, and pull delivers the
 * captured message and runs the FirebaseJobIntentService work with its UNIQUE_CODE and KEY. read
 * returns the children stored at a database path, so a test can check what was pushed.
 */
package com.vallabex.collpy.services;

import static com.vallabex.collpy.cloudmessage.CloudSupport.awaitMessage;
import static com.vallabex.collpy.cloudmessage.CloudSupport.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.JobIntentService;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.stub.SendEndpoint;
import com.vallabex.andurbcloudmodule.Constants;
import com.vallabex.collpy.cloudmessage.CloudSupport;
import com.vallabex.collpy.cloudmessage.DataSharingService;
import com.vallabex.collpy.cloudmessage.MessagingService;
import com.vallabex.collpy.dataservices.AgentCustomerMappingDataService;
import com.vallabex.collpy.dataservices.CustomerDataService;
import com.vallabex.collpy.dataservices.PigmyDataService;
import com.vallabex.collpy.dataservices.PigmyWaiverDataService;
import com.vallabex.collpy.dataservices.ReceiptDataService;
import com.vallabex.collpy.dataservices.RecoveryDataService;
import com.vallabex.collpy.models.CBoyCustomerMapping;
import com.vallabex.collpy.models.Customer;
import com.vallabex.collpy.models.LoanRecovery;
import com.vallabex.collpy.models.Pigmy;
import com.vallabex.collpy.models.PigmyReceipt;
import com.vallabex.collpy.models.PigmyWaiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Push to the database store on one side, FIRESTORE_SYNC message, pull on the other side. One app plays both devices. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseJobIntentServiceTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Captures outgoing messages; awaitMessage returns the next one sent to a given token.
     */
    private SendEndpoint endpoint;

    @Before
    public void setUp() throws Exception {
        // A new endpoint for each test, so no message from an earlier test can be awaited.
        endpoint = CloudSupport.startEndpoint(context);
    }

    @Test
    public void ownerSharesAgentCustomersAndTheAgentPullsThem() throws Exception {
        Customer customer = customer("c-asha", 1);
        Pigmy pigmy = new Pigmy();
        pigmy.customerGuid = "c-asha";
        pigmy.pigmyAmount = 100.0;
        pigmy.startMonth = 202401;
        // This customer also gets a pigmy, a waiver and a mapping to the agent, so the pull can be
        // checked for each kind of record.
        PigmyDataService.insertPigmy(context, pigmy);
        PigmyWaiver waiver = new PigmyWaiver();
        waiver.customerGuid = "c-asha";
        waiver.pigmyWaiverGuid = "w-1";
        waiver.pigmyWaivedAmount = 20;
        PigmyWaiverDataService.saveWaiver(context, waiver);
        CBoyCustomerMapping mapping = new CBoyCustomerMapping();
        mapping.cboyGuid = "agent-device";
        mapping.customerGuid = "c-asha";
        // The mapping ties this customer to the agent's token; the agent's customer request uses
        // that token.
        AgentCustomerMappingDataService.saveMapping(context, mapping, customer);
        // a customer without a mobile number goes along too
        Customer noMobile = new Customer("c-ravi");
        noMobile.fullName = "Ravi";
        noMobile.customerType = 1;
        CustomerDataService.insertCustomer(context, noMobile);
        CBoyCustomerMapping second = new CBoyCustomerMapping();
        second.cboyGuid = "agent-device";
        second.customerGuid = "c-ravi";
        AgentCustomerMappingDataService.saveMapping(context, second, noMobile);

        // the agent asks the owner for its customers
        deliver("REQUEST_TYPE", "DownloadSyncByAgent", "COLL_BOY_TOKEN", "agent-device",
                "SYNC_MODE", Constants.syncCustomersKey, "SYNC_DATE", "");
        // The owner answers by sending the agent a FIRESTORE_SYNC message; UNIQUE_CODE names the
        // folder under the agent's token where the data was pushed.
        Map<String, String> sync = awaitMessage(endpoint, "agent-device");
        assertEquals("FIRESTORE_SYNC", sync.get("REQUEST_TYPE"));
        // Reads one stored customer straight from the database and expects the raw name not to
        // equal the plain name saved locally.
        assertNotEquals("the store holds the name encrypted", "Asha Devi",
                read("agent-device/" + sync.get("UNIQUE_CODE") + "/CUSTOMERS").get(0).getValue(Customer.class).fullName);

        // the agent's device: nothing local yet
        CustomerDataService.clearAllData(context);
        // Runs as the agent's device. The assertions then expect names and mobile numbers back in
        // plain form, one pigmy, the waiver found by its guid, and a missing mobile still null.
        pull("agent-device", sync);

        Customer pulled = CustomerDataService.getCustomer(context, "c-asha");
        assertEquals("Asha Devi", pulled.fullName);
        assertEquals("9000000003", pulled.mobileNumber);
        assertEquals(1, pulled.pigmyStructure.size());
        assertNotNull(PigmyWaiverDataService.getWaiverByGuid(context, "w-1"));
        assertEquals("Ravi", CustomerDataService.getCustomer(context, "c-ravi").fullName);
        assertNull(CustomerDataService.getCustomer(context, "c-ravi").mobileNumber);
    }

    @Test
    public void agentPushesUnsyncedTransactionsAndTheOwnerPullsThemOnce() throws Exception {
        customer("c-ravi", 1);
        PigmyReceipt receipt = new PigmyReceipt();
        receipt.receiptGuid = "r-1";
        receipt.customerGuid = "c-ravi";
        receipt.nowReceivedAmount = 50;
        receipt.receivedDate = "05/03/2024";
        receipt.receiverToken = "agent-device";
        receipt.isSynced = 0;
        // Unsynced receipts and recoveries received on the agent's token are the transactions this
        // request pushes to the owner.
        ReceiptDataService.INSTANCE.saveReceipt(context, receipt);
        LoanRecovery recovery = new LoanRecovery();
        recovery.recoveryGuid = "l-1";
        recovery.customerGuid = "c-ravi";
        recovery.nowRecoveredAmount = 700;
        recovery.recoveryDate = "05/03/2024";
        recovery.receiverToken = "agent-device";
        recovery.isSynced = 0;
        new RecoveryDataService().insertRecovery(context, recovery);

        // the owner asks the agent for that day's transactions
        deliver("REQUEST_TYPE", "OwnerRequestedReceiptsSync", "SERVER_TOKEN", "owner-device", "SYNC_DATE", "05/03/2024");
        Map<String, String> sync = awaitMessage(endpoint, "owner-device");

        // the owner's device has none of them yet; a second pull of the same data adds nothing
        CustomerDataService.clearAllData(context);
        // The first pull stores one receipt and one recovery. The second pull of the same message
        // must leave one of each, marked synced.
        pull("owner-device", sync);
        pull("owner-device", sync);

        List<PigmyReceipt> receipts = ReceiptDataService.INSTANCE.listAllReceipts(context);
        List<LoanRecovery> recoveries = new RecoveryDataService().getAllRecoveries(context);
        assertEquals(1, receipts.size());
        assertEquals(1, recoveries.size());
        assertEquals(Constants.oneStatus, receipts.get(0).isSynced);
        assertEquals(Constants.oneStatus, recoveries.get(0).isSynced);
        // The pulled receipt carries the 50 stored as nowReceivedAmount in its receivedAmount
        // field.
        assertEquals(50f, receipts.get(0).receivedAmount, 0.001);
    }

    /** The agent's request for a day (agent collections): the owner shares that day's receipts of all customers. */
    @Test
    public void agentsDayRequestSharesThatDaysReceipts() throws Exception {
        customer("c-ravi", 1);
        PigmyReceipt receipt = new PigmyReceipt();
        receipt.receiptGuid = "r-9";
        receipt.customerGuid = "c-ravi";
        receipt.receivedDate = "05/03/2024";
        receipt.dateKey = 20240305L;
        receipt.receiverToken = "owner-device";
        ReceiptDataService.INSTANCE.saveReceipt(context, receipt);

        // This time the agent sends the request; the message goes to the owner's token and is
        // captured by the endpoint.
        new DataSharingService().requestDownloadSync("agent-device", "owner-device", context,
                Constants.SYNC_TODAY_TRANSACTIONS, "05/03/2024", null);
        // Delivering that request back into the app makes it act as the owner, which pushes the
        // day's receipts and sends FIRESTORE_SYNC to the agent.
        deliver(awaitMessage(endpoint, "owner-device"));
        Map<String, String> sync = awaitMessage(endpoint, "agent-device");

        assertEquals("FIRESTORE_SYNC", sync.get("REQUEST_TYPE"));
        // The pushed folder holds the owner's own receipt, so the day's sharing is not limited to
        // receipts taken by the agent.
        assertEquals("r-9", read("agent-device/" + sync.get("UNIQUE_CODE") + "/RECEIPTS").get(0)
                .getValue(PigmyReceipt.class).receiptGuid);
    }

    /**
     * Every customer built here gets the same name and mobile number; only the guid and type vary.
     */
    private Customer customer(String guid, int type) {
        Customer customer = new Customer(guid);
        customer.fullName = "Asha Devi";
        customer.mobileNumber = "9000000003";
        customer.customerType = type;
        CustomerDataService.insertCustomer(context, customer);
        return customer;
    }

    /** This device (token) gets the FIRESTORE_SYNC message; the job it queues runs as the system would run it. */
    private void pull(String token, Map<String, String> sync) throws Exception {
        // Passes the token through onNewToken, the callback Firebase Messaging uses to give a
        // device its registration token, so this run acts as the device with that token.
        Robolectric.setupService(MessagingService.class).onNewToken(token);
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        // Clears jobs left from earlier steps, so the lookup below can only find the job this
        // delivery queues.
        scheduler.cancelAll();
        // JobIntentService keeps the scheduler of the first app it met (static); each test has a new app
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        deliver(sync);
        // Expects the delivered message to have queued the job with id 2000 for
        // FirebaseJobIntentService.
        JobInfo job = scheduler.getPendingJob(2000);
        assertEquals(FirebaseJobIntentService.class.getName(), job.getService().getClassName());

        // Builds the work intent from the sync message's UNIQUE_CODE and KEY, together with the
        // receiving token.
        Intent work = new Intent()
                .putExtra("baseTargetToken", token)
                .putExtra("targetTokens", sync.get("UNIQUE_CODE"))
                .putExtra("key", sync.get("KEY"));
        // Runs the work synchronously on the test thread. Idling the main looper afterwards lets
        // posted callbacks, such as database listeners, complete the pull.
        Robolectric.setupService(FirebaseJobIntentService.class).onHandleWork(work);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<DataSnapshot> read(String path) {
        List<DataSnapshot> children = new ArrayList<>();
        // Each onDataChange replaces the list with the path's current children. If onCancelled
        // runs, the list stays empty and the assertion below fails.
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                children.clear();
                for (DataSnapshot child : snapshot.getChildren()) children.add(child);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling the main looper delivers the listener's first callback before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(path, !children.isEmpty());
        return children;
    }
}
