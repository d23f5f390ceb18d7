package com.vallabex.collpy.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;
import androidx.test.core.app.ApplicationProvider;

import com.vallabex.collpy.dataservices.CustomerDataService;
import com.vallabex.collpy.helpers.App;
import com.vallabex.collpy.models.Customer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataLoaderJobIntentServiceTest {
    @Test
    public void oneQueuedLoadReadsTheCustomersAndAnswersEveryWaitingCaller() throws Exception {
        App app = ApplicationProvider.getApplicationContext();
        Customer customer = new Customer();
        customer.customerGuid = "c-1";
        customer.fullName = "Asha";
        customer.customerType = 1;
        customer.isActive = true;
        CustomerDataService.insertCustomer(app, customer);
        List<Integer> codes = new ArrayList<>();
        ServiceResultReceiver receiver = new ServiceResultReceiver(new Handler(Looper.getMainLooper()), "splash");
        receiver.setReceiver((resultCode, resultData, recipientId) -> codes.add(resultCode));

        // JobIntentService keeps the scheduler of the first app it met (static); each test has a new app
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();

        // The splash screen queues the load; a second caller while it is pending is told so (124).
        DataLoaderJobIntentService.Companion.enqueueLoad(app, receiver);
        DataLoaderJobIntentService.Companion.enqueueLoad(app, receiver);
        // A cloud pull queued meanwhile gets a job of its own and does not take the load's place.
        FirebaseJobIntentService.Companion.enqueueWork(app, new Intent());
        List<String> queued = new ArrayList<>();
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            queued.add(job.getService().getClassName());
        }
        assertTrue(queued.containsAll(Arrays.asList(DataLoaderJobIntentService.class.getName(),
                FirebaseJobIntentService.class.getName())));
        // The system then runs the queued work.
        DataLoaderJobIntentService service = Robolectric.setupService(DataLoaderJobIntentService.class);
        service.onHandleWork(new Intent(app, DataLoaderJobIntentService.class).setAction("action.DATA_LOAD"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, App.Companion.getCustomers().size());
        assertEquals("Asha", App.Companion.getCustomers().get(0).fullName);
        assertEquals(Arrays.asList(124, 123, 123), codes);
    }
}
