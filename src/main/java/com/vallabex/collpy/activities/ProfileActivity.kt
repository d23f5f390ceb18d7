/*
 * Lets the user enter or correct the firm's profile. onCreate fills the form from the stored
 * profile. The Save menu item calls saveProfile, which checks the form, merges it into the stored
 * profile, saves it and broadcasts a refresh. The screen closes only when saving succeeds; a
 * failed check leaves the form open with either a toast or a field error.
 */
package com.vallabex.collpy.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.Toast
import com.vallabex.andurbcloudmodule.BaseActivity
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.models.Profile
import com.vallabex.collpy.premium.R

/**
 * Registration (IS_REGISTRATION_SCREEN) and profile correction (IS_PROFILE_CORRECTION1_SCREEN):
 * the firm's details, saved as the app's profile. Approval and the customer limit are not edited
 * here; they come only with the activation message.
 */
class ProfileActivity : BaseActivity() {

    private lateinit var etFirmName: EditText
    private lateinit var etPropName: EditText
    private lateinit var etMobileNumber: EditText
    private lateinit var etEmail: EditText
    private lateinit var etPlace: EditText
    private lateinit var etPinCode: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        etFirmName = findViewById(R.id.etFirmName)
        etPropName = findViewById(R.id.etPropName)
        etMobileNumber = findViewById(R.id.etMobileNumber)
        etEmail = findViewById(R.id.etEmail)
        etPlace = findViewById(R.id.etPlace)
        etPinCode = findViewById(R.id.etPinCode)

        // Only the registration extra is read here; any other launch, including one with no
        // extras, shows the profile title.
        setTitle(
            if (intent.getBooleanExtra("IS_REGISTRATION_SCREEN", false)) R.string.title_registration
            else R.string.title_profile
        )

        showProfile(CommonService.getProfile(applicationContext))
    }

    private fun showProfile(profile: Profile?) {
        // With no stored profile the form simply starts blank.
        if (profile == null) return
        etFirmName.setText(profile.firmName)
        etPropName.setText(profile.propName)
        etMobileNumber.setText(profile.mobileNumber)
        etEmail.setText(profile.email)
        etPlace.setText(profile.place)
        etPinCode.setText(profile.pinCode)
    }

    /**
     * Keeps what the saved profile already holds (approval, tokens, limits) and replaces only the
     * fields of this form. Returns false when a required field is empty.
     */
    private fun saveProfile(): Boolean {
        // The names are checked first and reported with a toast, then the mobile number with an
        // inline error, so at most one message appears per attempt; email, place and pin code may
        // be left blank.
        if (etFirmName.text.isBlank() || etPropName.text.isBlank()) {
            Toast.makeText(this, R.string.fill_required_details, Toast.LENGTH_SHORT).show()
            return false
        }
        if (etMobileNumber.text.isBlank()) {
            etMobileNumber.error = getString(R.string.mobile_number_required)
            return false
        }
        // Starting from the stored profile, not a fresh one, is what keeps the fields this form
        // doesn't show; Profile() is used only when nothing is stored yet.
        val profile = CommonService.getProfile(applicationContext) ?: Profile()
        profile.firmName = etFirmName.text.toString().trim()
        profile.propName = etPropName.text.toString().trim()
        profile.mobileNumber = etMobileNumber.text.toString().trim()
        profile.email = etEmail.text.toString().trim()
        profile.place = etPlace.text.toString().trim()
        profile.pinCode = etPinCode.text.toString().trim()
        // The profile id and client token come from CommonService on every save, never from the
        // form.
        profile.uniqueProfileId = CommonService.getOrCreateUniqueProfileId(applicationContext)
        profile.clientToken = CommonService.getClientToken(applicationContext)
        CommonService.saveProfile(applicationContext, profile)
        // Sent after saveProfile so that listeners reading the profile get the new values.
        CommonService.broadcastProfileRefresh(applicationContext)
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_profile_save, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            // Returns true even when saving fails, so the click is consumed and the form stays
            // open for correction.
            if (saveProfile()) {
                Toast.makeText(this, R.string.profile_saved, Toast.LENGTH_SHORT).show()
                finish()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
