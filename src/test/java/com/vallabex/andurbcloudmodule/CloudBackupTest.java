/*
 * Drives backup, restore and sign-out end to end under Robolectric, with uploads going to a
 * LocalDriveServer started for each test. Each test begins with Firebase signed out and the
 * sign-in store reset the same way HostSignOut resets it. A local receiver collects the three
 * actions the tests wait on, and waitForBroadcast polls that list while idling the main looper.
 * The scheduler never runs the queued work: assertJobQueued checks only the pending job, then the
 * test builds the service and calls onHandleWork itself.
 */
package com.vallabex.andurbcloudmodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.vallabex.collpy.activities.MainActivity;
import com.vallabex.collpy.dataservices.expensemodule.ExpenseMasterDataService;
import com.vallabex.collpy.models.ExpenseMaster;
import com.vallabex.collpy.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import localdrive.LocalDriveServer;

/**
 * Backup to and restore from cloud storage, from the main screen's menu. Play services (the host)
 * is played by two shadows: it hands out the OAuth token of the signed-in account and signs out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CloudBackupTest.HostTokens.class, CloudBackupTest.HostSignOut.class},
        instrumentedPackages = {"com.google.android.gms.auth"})
public class CloudBackupTest {

    // Shadowing a Play services class needs its package instrumented, which is why @Config lists
    // com.google.android.gms.auth next to the shadows.
    @Implements(GoogleAuthUtil.class)
    public static class HostTokens {
        @Implementation
        public static String getToken(Context context, String accountName, String scope) {
            // The token is made from the account name with no network or Play services involved,
            // so each account gets a distinct, predictable token.
            return "token-" + accountName;
        }
    }

    @Implements(GoogleSignInClient.class)
    public static class HostSignOut {
        @Implementation
        protected Task<Void> signOut() {
            // the local part of the library's sign-out: forgets the stored account
            zbn.zbc(ApplicationProvider.getApplicationContext()).zbd();
            // The returned task is already complete with a null result, so code waiting on the
            // sign-out carries on without a background step.
            return Tasks.forResult(null);
        }
    }

    private final Application app = ApplicationProvider.getApplicationContext();
    // Holds every intent the receiver gets, in arrival order. JUnit makes a fresh test object per
    // test, so the list starts empty each time.
    private final List<Intent> broadcasts = new ArrayList<>();
    private LocalDriveServer drive;

    @Before
    public void setUp() throws Exception {
        // The server is started before the setting is written, because its root URL is known only
        // once it runs.
        drive = LocalDriveServer.start();
        AppHelper.putSetting(app, "DRIVE_ROOT_URL", drive.getRootUrl());
        FirebaseAuth.getInstance().signOut();
        // Repeats the call HostSignOut makes, so no stored account from another test is left over.
        zbn.zbc(app).zbd();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        };
        // Only these three actions are recorded, so waitForBroadcast for any other action would
        // time out.
        IntentFilter filter = new IntentFilter("DRIVE_FILE_CREATED");
        filter.addAction("DBRESTORE");
        filter.addAction("SIGN_OUT");
        // Local broadcasts are delivered through the main looper, which is why every wait below
        // idles it.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        drive.stop();
    }

    @Test
    public void signInThenBackUpUploadsTheDatabase() throws Exception {
        MainActivity activity = signedInMainActivity();
        // the e-mail sign-in of the login screen is linked to the Google account
        assertEquals("owner@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // Signing out and back in by e-mail checks that the linked account also has the password
        // passed in. isSuccessful is read at once, so the returned task must already be complete.
        FirebaseAuth.getInstance().signOut();
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("owner@example.com", "secret1").isSuccessful());

        shadowOf(activity).clickMenuItem(R.id.action_cloud_backup);
        // The backup menu item must leave a pending job with id 4000 whose service is
        // CloudBackupService.
        assertJobQueued(4000, CloudBackupService.class);
        // The system runs the work on a worker thread and ends the job when onHandleWork returns.
        CloudBackupService service = Robolectric.buildService(CloudBackupService.class).create().get();
        // onHandleWork runs on its own thread so this thread can keep pumping the main looper for
        // anything the service posts there.
        Thread job = new Thread(() -> service.onHandleWork(new Intent()));
        job.start();
        // Polls every 20 ms for at most 10 seconds, about 500 rounds. A job thread still alive at
        // the end is not stopped; the assertions simply run.
        long end = System.currentTimeMillis() + 10000;
        while (job.isAlive() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Checked after onHandleWork returns. An upload still going on another thread would leave
        // the flag true and fail this.
        assertFalse("the job ended while the upload still ran", CloudBackupService.Companion.isBackupRunning());

        Intent result = waitForBroadcast("DRIVE_FILE_CREATED");
        assertEquals("File created in Drive. Please check.", result.getStringExtra("RESULT"));
        // Each test has its own server, so exactly one file means the backup uploaded once.
        assertEquals(1, drive.getFiles().size());
        LocalDriveServer.StoredFile stored = drive.getFiles().get(0);
        // The expected name is the prefix, then today's date with its slashes removed, then the
        // .AS suffix.
        assertEquals("CollpyDBBackup" + DateHelper.today().replace("/", "") + ".AS", stored.name);
        // The uploaded bytes must equal the CollpyDB database file byte for byte.
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("CollpyDB").toPath()), stored.content);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The first posted notification must carry the same result text as the broadcast, under
        // the standard text extra.
        assertEquals("File created in Drive. Please check.", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getCharSequence("android.text").toString());
    }

    @Test
    public void cancelledSignInLeavesTheUserSignedOut() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_cloud_backup);
        // Choosing backup while signed out starts the sign-in screen for a result.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // RESULT_OK is paired with a CANCELED status. Staying signed out shows the status, not the
        // result code, decides the outcome.
        Intent cancelled = new Intent().putExtra("googleSignInStatus", new Status(CommonStatusCodes.CANCELED));
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, cancelled);
        ShadowLooper.idleMainLooper();

        assertFalse(activity.isSignedIn());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // without a signed-in drive the menu asks for the sign-in again
        shadowOf(activity).clickMenuItem(R.id.action_cloud_backup);
        // Request code 0 is the sign-in request, the same one signedInMainActivity checks.
        assertEquals(0, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void signOutBroadcastsSignOut() {
        MainActivity activity = signedInMainActivity();
        shadowOf(activity).clickMenuItem(R.id.action_sign_out);
        // Idling lets the sign-out completion and the local broadcast be delivered before the
        // checks.
        ShadowLooper.idleMainLooper();

        assertEquals("SIGN_OUT", waitForBroadcast("SIGN_OUT").getAction());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(activity.isSignedIn());
    }

    @Test
    public void restoreReplacesTheDatabase() throws Exception {
        // Rent is saved before the copy and Fuel after it, so a restore that worked leaves exactly
        // Rent.
        saveExpenseHead("backed-up", "Rent");
        File chosen = new File(app.getCacheDir(), "CollpyDBBackup.AS");
        Files.copy(app.getDatabasePath("CollpyDB").toPath(), chosen.toPath());
        saveExpenseHead("later", "Fuel");
        assertEquals(2, ExpenseMasterDataService.getAll(app).size());

        // the main screen's menu lets the user choose the backup file, and queues the restore
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_restore);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The picker result hands back the file's Uri, which the activity uses to queue the
        // restore.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        // Restore is queued under job id 3000 for DBRestoreJobIntentService.
        assertJobQueued(3000, DBRestoreJobIntentService.class);
        // the intent the main screen queues, as the system hands it to the service
        Intent restore = new Intent().putExtra("dbName", "CollpyDB").putExtra("applicationId", app.getPackageName())
                .putExtra("backupFolderName", "CollpyPremiumBackups").putExtra("Uri", Uri.fromFile(chosen));
        // Runs on the test thread. The database check then also waits for the DBRESTORE broadcast.
        Robolectric.buildService(DBRestoreJobIntentService.class).create().get().onHandleWork(restore);

        waitForBroadcast("DBRESTORE");
        List<ExpenseMaster> heads = ExpenseMasterDataService.getAll(app);
        assertEquals(1, heads.size());
        assertEquals("Rent", heads.get(0).getExpenseName());
    }

    @Test
    public void restoreFromAnUnreadableFileKeepsTheDatabase() {
        saveExpenseHead("kept", "Rent");
        Intent restore = new Intent().putExtra("dbName", "CollpyDB").putExtra("applicationId", app.getPackageName())
                .putExtra("backupFolderName", "CollpyPremiumBackups")
                .putExtra("Uri", Uri.fromFile(new File(app.getCacheDir(), "absent.AS")));
        // The Uri names a file that was never created. With no broadcast wait, the check right
        // after must still find the one saved head.
        Robolectric.buildService(DBRestoreJobIntentService.class).create().get().onHandleWork(restore);

        assertEquals(1, ExpenseMasterDataService.getAll(app).size());
    }

    /** Opens the main screen after the login and signs in from its backup menu as the host would. */
    private MainActivity signedInMainActivity() {
        Intent fromLogin = new Intent(app, MainActivity.class)
                .putExtra("USER_NAME", "owner@example.com").putExtra("PASSWORD", "secret1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, fromLogin).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_cloud_backup);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 0 identifies the sign-in request; the other tests compare against this
        // value.
        assertEquals(0, signIn.requestCode);

        GoogleSignInAccount account = hostAccount("owner@example.com");
        // the library's sign-in screen stores the account (its store is unnamed: zbn)
        zbn.zbc(app).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
        Intent result = new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, result);
        // Idling lets the result handling, including posted steps, finish before isSignedIn is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isSignedIn());
        return activity;
    }

    /** The account Play services hands back, with its ID token (a JWT naming the Google user). */
    private static GoogleSignInAccount hostAccount(String email) {
        // sub and the account id below share one value, so the token and the account name the same
        // Google user.
        String claims = "{\"sub\":\"1029384756\",\"email\":\"" + email + "\"}";
        // An ID token is three dot-separated base64url parts. Only the middle part, the claims, is
        // built here: URL-safe, with no padding and no line breaks.
        String idToken = "eyJhbGciOiJSUzI1NiJ9."
                + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)
                + ".c2lnbmF0dXJl";
        try {
            // expirationTime is in seconds: now divided by 1000, plus 3600. That puts it an hour
            // ahead, so the account is unexpired when used.
            return GoogleSignInAccount.zab("{\"id\":\"1029384756\",\"tokenId\":\"" + idToken + "\",\"email\":\"" + email
                    + "\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600)
                    + "\",\"obfuscatedIdentifier\":\"owner\",\"grantedScopes\":[\"https://www.googleapis.com/auth/drive.file\",\"email\"]}");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Plays the system: the job was queued under its id for its service, which now runs it. */
    private void assertJobQueued(int jobId, Class<?> service) {
        // If no job is pending under that id, getPendingJob gives null and the next line throws,
        // which also fails the test.
        JobInfo job = shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(jobId);
        assertEquals(service.getName(), job.getService().getClassName());
    }

    private void saveExpenseHead(String guid, String name) {
        ExpenseMaster head = new ExpenseMaster();
        head.setGuid(guid);
        head.setExpenseName(name);
        ExpenseMasterDataService.insertMaster(app, head);
    }

    private Intent waitForBroadcast(String action) {
        // Idles the main looper each round so pending local broadcasts reach the receiver before
        // the list is scanned.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (Intent intent : broadcasts) {
                // Returns the earliest recorded intent with this action, even one that arrived
                // before the wait started.
                if (action.equals(intent.getAction())) return intent;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // If no matching broadcast arrives within 10 seconds, the test fails with the action's
        // name.
        throw new AssertionError("no " + action + " broadcast");
    }
}
