/*
 * Tests the due-list reminder in three cases: scheduling it, a run that posts the notification,
 * and a run with the reminder switch off. runWorker builds WorkerParameters by hand and calls
 * DueAlarmWorker.doWork directly on the test thread, so WorkManager plays no part in those runs.
 * activate saves a profile and passes ActivationHandler the fields an activation message carries.
 * The notification test does this before running the worker.
 */
package com.vallabex.collpy.schedules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.collpy.activities.PaymentBalanceActivity;
import com.vallabex.collpy.cloudmessage.cloudMessageHandlers.ActivationHandler;
import com.vallabex.collpy.helpers.App;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.models.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DueAlarmWorkerTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    private ListenableWorker.Result runWorker() {
        // Uses a random id, empty input, no tags, run attempt 0, a new single-thread executor, and
        // null for the remaining services. doWork is called directly with these.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null);
        return new DueAlarmWorker(context, params).doWork();
    }

    /** The app starts behind its activation: the host delivers the activation message. */
    private void activate() {
        Profile profile = new Profile();
        profile.propName = "Owner";
        CommonService.saveProfile(context, profile);
        Map<String, String> data = new HashMap<>();
        data.put("REQUEST_TYPE", "SetActivationData");
        data.put("MAX_CUSTOMERS_LIMIT", "100");
        // The activation JSON repeats the owner name and the customer limit of 100 given in the
        // separate fields.
        data.put("ACTIVATION_DATA", "{\"hasApproval\":true,\"propName\":\"Owner\",\"maxCustomersLimit\":100}");
        // Calls the handler directly rather than going through the messaging service.
        new ActivationHandler().handle(context, data);
    }

    @Test
    public void appStartSchedulesOneTwelveHourReminder() throws Exception {
        App.Companion.scheduleDueAlarm(context);
        // Looks the work up by the worker's class name used as a tag; get() blocks until the query
        // returns.
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosByTag(DueAlarmWorker.class.getName()).get();
        // Exactly one entry means the reminder was registered under that tag once.
        assertEquals(1, work.size());
        assertEquals("true", AppHelper.getSetting(context, "IS_ALARM_SET"));
    }

    @Test
    public void reminderOpensTodaysDueList() {
        activate();
        assertEquals(ListenableWorker.Result.success(), runWorker());

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Expects the reminder under notification id 7; getNotification returns null when nothing
        // was posted with that id.
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("Collpy-Today's Due List", notification.extras.getString(Notification.EXTRA_TITLE));
        // The intent saved in the content PendingIntent shows which screen a tap on the reminder
        // opens.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PaymentBalanceActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void noReminderWhenTheSwitchIsOff() {
        // Stores the switch state as the string "false".
        AppHelper.putSetting(context, "autoReminderSwitchState", "false");
        runWorker();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same id 7 as the posting test, so null here means this run posted no reminder.
        assertNull(shadowOf(manager).getNotification(7));
    }
}
