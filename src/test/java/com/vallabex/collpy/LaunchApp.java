/*
 * Runs the app the way a device launch would and reports what appears. It points the message-send
 * and storage settings at local servers, then resolves the package's launcher activity and builds
 * it through setup. It prints every visible non-empty text, idles the main looper, then names the
 * activity started next, if any. It prints rather than asserts.
 */
package com.vallabex.collpy;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.stub.SendEndpoint;
import com.vallabex.andurbcloudmodule.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

import localdrive.LocalDriveServer;

/** Starts the app as the launcher does (App first, then the launcher activity) and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void start() throws Exception {
        // the run talks to servers on this machine only: the send endpoint and the storage server
        SendEndpoint endpoint = new SendEndpoint(AppHelper.getSetting(ApplicationProvider.getApplicationContext(), "AUKEY"));
        LocalDriveServer drive = LocalDriveServer.start();
        // Both settings are written before the launcher activity is built, so anything it reads
        // from them gets the local servers.
        AppHelper.putSetting(ApplicationProvider.getApplicationContext(), "SEND_MESSAGE_URL", endpoint.url());
        AppHelper.putSetting(ApplicationProvider.getApplicationContext(), "DRIVE_ROOT_URL", drive.getRootUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ApplicationProvider.getApplicationContext().getPackageName());
        ResolveInfo info = ApplicationProvider.getApplicationContext().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        System.out.println("== " + cls.getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
        // Runs main-thread work scheduled up to five seconds ahead, so a screen started after a
        // delay is caught below. The printed text was taken before this.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // next is null when the activity started nothing.
        if (next != null) System.out.println("== next screen: " + next.getComponent().getClassName() + " ==");
        endpoint.stop();
        drive.stop();
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped with all its children, so text inside hidden
        // containers never prints.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Walks depth-first in child order, so text prints top to bottom as the view tree
            // nests it.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
