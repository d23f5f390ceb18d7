/*
 * Settings screen that loads stored preferences into four switches and a printer spinner, then
 * saves each change back through AppHelper or CommonService. onCreate binds the views first. It
 * then restores the switches and the spinner while the initializing flag is set, because a
 * setChecked call from code fires the same change handlers as a user tap. The fingerprint and
 * email switches are linked: turning fingerprint on turns email on, and turning email off turns
 * fingerprint off. A CompoundButton only notifies on a real state change, so the pair settles
 * without looping. Picking a logo opens a gallery chooser, and onActivityResult passes the picked
 * image to saveLogo, which writes it to internal storage.
 */
package com.vallabex.collpy.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.andurbcloudmodule.BaseActivity;
import com.vallabex.collpy.helpers.App;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.premium.R;
import com.vallabex.collpy.security.PermissionService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SettingsActivity extends BaseActivity {


    @BindView(R.id.spPrinters)
    AppCompatSpinner spPrinters;
    @BindView(R.id.switchShowDashboardData)
    public Switch switchShowDashboardData;

    @BindView(R.id.switchEmailAuthentication)
    public Switch switchEmailAuthentication;

    @BindView(R.id.switchSendAutoSMS)
    public Switch switchSendAutoSMS;

    @BindView(R.id.switchFingerprintAuthentication)
    public Switch switchFingerprintAuthentication;

    @BindView(R.id.ibtnChoosePrintLogo)
    public ImageButton ibtnChoosePrintLogo;

    boolean selectionPending = false;

    /**
     * Passed to startActivityForResult for the logo picker and checked again in onActivityResult;
     * the two uses must match or the picked image is never saved.
     */
    private int logoRequestCode = 100;
    /**
     * True only during onCreate's restore steps, so onSwitchShowDashboardDataChanged can tell a
     * restoring setChecked call from a user toggle.
     */
    private boolean initializing = false;

    /**
     * Fills the spinner, preselects the stored model and then installs the listener. Any
     * onItemSelected delivered for the preselected item does nothing, because its code equals the
     * stored id.
     */
    private void setupPrinterSpinner() {
        final Integer printerModelCode = CommonService.getPrinterModelId(getApplicationContext());

        setupPrinterAdapter();
        // setSelection takes a position, so the stored model id is used here directly as an index
        // into printers_array.
        spPrinters.setSelection(printerModelCode);

        spPrinters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // printers_code_array runs parallel to printers_array, and the entry at the chosen
                // position holds the model code as a decimal string. For example, an entry "5"
                // gives printerShortCode 5; an entry that is not numeric makes parseInt throw.
                String sn = view.getContext().getResources()
                        .getStringArray(R.array.printers_code_array)[position];
                int printerShortCode = Integer.parseInt(sn);
                if(printerShortCode == CommonService.getPrinterModelId(view.getContext())){
                    Log.v("COLLPY_LOGS", "No change in printer selection");
                } else {
                    Log.v("COLLPY_LOGS", "Change in printer selection. Old="+String.valueOf(CommonService.getPrinterModelId(view.getContext()) + " New="+String.valueOf(position)));

                    // Any printer held by App is released and cleared before the new id is saved,
                    // so no printer set up for the old model stays in use.
                    if(App.Companion.getPrinter(getApplicationContext()) != null){
                        App.Companion.getPrinter(getApplicationContext()).release();
                        Log.v("COLLPY_LOGS", "Disconnected from printer.");
                    }
                    App.Companion.clearPrinter();

                    CommonService.savePrinterModelId(view.getContext(), printerShortCode);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



    }

    /**
     * Prompts only when the permission is not already held, so turning the switch on again after a
     * grant asks nothing; the answer comes back in onRequestPermissionsResult.
     */
    private void requestFingerprintPermission() {
        if(!PermissionService.hasBiometricPermission(this)){
            PermissionService.requestBiometricPermission(this);
        }
    }

    /**
     * Same pattern as the biometric request, and its answer comes back in the phone-state branch
     * of onRequestPermissionsResult.
     */
    private void requestPhoneStatePermission() {
        if(!PermissionService.hasReadPhoneStatePermission(this)){
            PermissionService.requestPhoneStatePermission(this);
        }
    }

    /**
     * Writes the bitmap to printLogo.jpg in the app's files directory, replacing any earlier logo,
     * and records that path under logoPathKey.
     */
    private void saveLogo(Bitmap bitmap) {
        FileOutputStream fOut = null;
        String fullPath = getFilesDir().toString();
        try {
            File imageFile = new File(fullPath, "printLogo.jpg");
            AppHelper.putSetting(getApplicationContext(), "logoPathKey", imageFile.getPath());

            fOut = new FileOutputStream(imageFile);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream whether compress succeeded or threw; fOut is
            // still null if the FileOutputStream constructor failed, hence the null check.
            try {
                if (fOut != null) fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Uses the same item layout for the closed spinner and its drop-down list. setupPrinterSpinner
     * calls this before setSelection, because a selection needs an adapter in place.
     */
    public void setupPrinterAdapter() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.printers_array, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spPrinters.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick gives no RESULT_OK and no data. Any other request code or result is
        // ignored, and the stored logo stays unchanged.
        if (requestCode == logoRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {
                //Getting the Bitmap from Gallery
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                saveLogo(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.ibtnChoosePrintLogo)
    public void onChoosePrintLogoClicked(View v){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), logoRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        // Binding must run before restoreSwitchStates and setupPrinterSpinner, which use the bound
        // fields.
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Settings");

        // The flag covers only the restore steps; it is cleared before the buttons and visibility
        // are set up, so every later toggle counts as a user change.
        initializing = true;
        restoreSwitchStates();

        String smsFormatReceived = AppHelper.getSetting(this.getApplicationContext(), "SmsFormatKey");
        if (smsFormatReceived != null && !smsFormatReceived.trim().isEmpty()) {
            if (smsFormatReceived.trim().length() > 0) {
            }
        }

        setupPrinterSpinner();
        initializing = false;

        findViewById(R.id.btnMessageFormats).setOnClickListener(v -> startActivity(new Intent(this, MessageFormatActivity.class)));

        // On API 24 and above the fingerprint switch is made visible; on older versions it keeps
        // the visibility set in the layout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            switchFingerprintAuthentication.setVisibility(View.VISIBLE);
        }
    }

    private void restoreSwitchStates() {
        switchSendAutoSMS.setChecked(AppHelper.isFlagOrDefaultTrue(this.getApplicationContext(), "sendAutoSMSSwitchState"));
        switchShowDashboardData.setChecked(CommonService.readFlag(getApplicationContext(), "showDashboardDataSwitchState"));
        switchFingerprintAuthentication.setChecked(AppHelper.isFlagSet(getApplicationContext(),"fingerprintAuthSwitchState"));
        switchEmailAuthentication.setChecked(AppHelper.isEnabledDefaultFalse(getApplicationContext(),"emailAuthSwitchState"));

        // For agents the dashboard switch shows its stored state but cannot be toggled.
        if(CommonService.isAgent(getApplicationContext())){
            switchShowDashboardData.setEnabled(false);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // phone state permission request
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Granted
                } else {
                    // Unchecking runs onSwitchSendAutoSMSChanged, which stores "false", so the
                    // saved setting matches the permission that was not granted.
                    switchSendAutoSMS.setChecked(false);
                    //Denied
                    Toast.makeText(getApplicationContext(),"Phone State Read Permission is required to register missed call complaints.", Toast.LENGTH_LONG).show();
                }
                return;
            }
            // biometric permission request
            case 88: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Granted
                } else {
                    // Unchecking runs onSwitchFingerprintAuthChanged, which stores "false" for
                    // fingerprint and leaves the email switch as it is.
                    switchFingerprintAuthentication.setChecked(false);
                    //Denied
                    Toast.makeText(getApplicationContext(),"Biometric Permission is required for fingerprint authentication.", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @OnCheckedChanged(R.id.switchSendAutoSMS)
    public void onSwitchSendAutoSMSChanged(CompoundButton sw, boolean isChecked) {
        // Stored as the string "true" or "false"; the permission is requested only when the switch
        // is turned on.
        AppHelper.putSetting(this.getApplicationContext(), "sendAutoSMSSwitchState", String.valueOf(isChecked));
        if(isChecked){
            requestPhoneStatePermission();
        }
    }

    @OnCheckedChanged(R.id.switchShowDashboardData)
    public void onSwitchShowDashboardDataChanged(CompoundButton sw, boolean isChecked) {
        CommonService.setShowDashboardDataSwitch(getApplicationContext(), isChecked);
        // A user toggle also calls App.Companion.setLoggedIn(true); during the onCreate restore
        // the value is still saved, but that call is skipped.
        if(!initializing){
            App.Companion.setLoggedIn(true);
        }
    }

    @OnCheckedChanged(R.id.switchFingerprintAuthentication)
    public void onSwitchFingerprintAuthChanged(CompoundButton sw, boolean isChecked) {
        AppHelper.putSetting(this.getApplicationContext(), "fingerprintAuthSwitchState", String.valueOf(isChecked));
        if(isChecked){
            requestFingerprintPermission();
        }
        // If email was off, its handler runs and stores "true"; if email is already on, setChecked
        // changes nothing and fires no handler.
        if(isChecked){
            switchEmailAuthentication.setChecked(isChecked);
        }
    }

    @OnCheckedChanged(R.id.switchEmailAuthentication)
    public void onSwitchEmailAuthChanged(CompoundButton sw, boolean isChecked) {
        AppHelper.putSetting(this.getApplicationContext(), "emailAuthSwitchState", String.valueOf(isChecked));
        // Turning email off turns fingerprint off. The fingerprint handler then stores "false" and
        // does not touch email, so the two handlers stop there.
        if(!isChecked){
            switchFingerprintAuthentication.setChecked(isChecked);
        }
    }
}
