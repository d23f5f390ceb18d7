/*
 * Opens the settings screen in Robolectric and checks its switches, permission results, printer
 * spinner, logo picker and message-format button. Switch changes are written to AppHelper settings
 * at once, so a second instance of the screen reads them back. The fingerprint switch depends on
 * email authentication in both directions, and a denied phone-state permission turns auto-SMS off.
 * The printer test swaps App's Bluetooth printer for a recording proxy, and the logo test feeds a
 * small PNG through a registered content URI.
 */
package com.vallabex.collpy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.collpy.helpers.App;
import com.vallabex.collpy.printermodule.IBluetoothPrinter;
import com.vallabex.collpy.premium.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void switchesAreSavedAndShownAgain() {
        SettingsActivity settings = open();
        // With no stored setting, auto-SMS starts checked.
        assertTrue(settings.switchSendAutoSMS.isChecked());
        settings.switchSendAutoSMS.setChecked(false);
        settings.switchShowDashboardData.setChecked(true);
        settings.switchEmailAuthentication.setChecked(true);

        // A new activity instance is built, so every checked state it shows must come from the
        // stored settings rather than the first screen's views.
        SettingsActivity again = open();
        assertFalse(again.switchSendAutoSMS.isChecked());
        assertTrue(again.switchShowDashboardData.isChecked());
        assertTrue(again.switchEmailAuthentication.isChecked());
        // The fingerprint switch was never touched and stays off.
        assertFalse(again.switchFingerprintAuthentication.isChecked());
        assertEquals("false", AppHelper.getSetting(context, "sendAutoSMSSwitchState"));
        assertEquals("true", AppHelper.getSetting(context, "emailAuthSwitchState"));
    }

    @Test
    public void fingerprintNeedsEmailAuthentication() {
        // the phone-state request of the auto-SMS switch was answered before
        shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SettingsActivity settings = open();
        // Turning fingerprint on also turns email authentication on and asks for a permission with
        // request code 88. Because phone state is already granted, that request is the last one
        // recorded.
        settings.switchFingerprintAuthentication.setChecked(true);
        assertTrue(settings.switchEmailAuthentication.isChecked());
        assertEquals(88, shadowOf(settings).getLastRequestedPermission().requestCode);

        // Turning email authentication off takes fingerprint off with it and stores "false" for
        // fingerprint.
        settings.switchEmailAuthentication.setChecked(false);
        assertFalse(settings.switchFingerprintAuthentication.isChecked());
        assertEquals("false", AppHelper.getSetting(context, "fingerprintAuthSwitchState"));
    }

    @Test
    public void deniedPhoneStatePermissionTurnsAutoSmsOff() {
        SettingsActivity settings = open();
        // The permission result is delivered directly with code 2; a denial unchecks auto-SMS and
        // stores "false" for it.
        settings.onRequestPermissionsResult(2, new String[]{"android.permission.READ_PHONE_STATE"},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(settings.switchSendAutoSMS.isChecked());
        assertEquals("false", AppHelper.getSetting(context, "sendAutoSMSSwitchState"));
    }

    @Test
    public void chosenPrinterModelIsSavedAndTheCurrentPrinterReleased() {
        List<String> calls = new ArrayList<>();
        // The dynamic proxy implements each IBluetoothPrinter method by recording its name and
        // returning null. No Bluetooth device is needed, and the list shows exactly which methods
        // the screen called.
        App.Companion.setBluetoothPrinter((IBluetoothPrinter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IBluetoothPrinter.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        SettingsActivity settings = open();
        // Idling after opening lets the spinner's first selection callback run; the empty list
        // shows that displaying the stored model does not release the printer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(calls.isEmpty());

        // Picking position 2 without animation should store "2" as the model, call release once on
        // the current printer, and clear it so getPrinter returns null.
        settings.spPrinters.setSelection(2, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("2", AppHelper.getSetting(context, "PrinterModelKey"));
        assertEquals(java.util.Collections.singletonList("release"), calls);
        assertNull(App.Companion.getPrinter(context));
    }

    @Test
    public void logoChosenFromTheGalleryIsSavedAsAFile() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        // The choose-logo button starts a chooser for a result; idling the looper lets that start
        // be posted before it is read.
        settings.findViewById(R.id.ibtnChoosePrintLogo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 bitmap compressed to PNG gives real image bytes, which are registered under the
        // picked URI so the content resolver can open them.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(context.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Returning RESULT_OK with the URI as data makes the screen copy the image and store its
        // path under "logoPathKey"; a non-empty file at that path shows the copy was written.
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        File logo = new File(AppHelper.getSetting(context, "logoPathKey"));
        assertTrue(logo.isFile() && logo.length() > 0);
    }

    @Test
    public void smsFormatsOpenFromSettings() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.btnMessageFormats).performClick();
        assertEquals(MessageFormatActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
