/*
 * Drives LoginActivity under Robolectric with Firebase signed out, email sign-in switched on and
 * an approved profile saved before each test. Tests type into the username and password fields and
 * run the main looper so queued work lands. They then click and check the started activity,
 * snackbar or toast. Sign-in finishes off the main thread, so waitFor polls the looper until a
 * value appears. The fingerprint cases set the fingerprint setting and the shadow BiometricManager
 * before the activity is built, and drive the prompt's outcome through ShadowBiometricPrompt.
 */
package com.vallabex.collpy.features.login.ui.login

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.auth.FirebaseAuth
import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.collpy.activities.MainActivity
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.models.Profile
import com.vallabex.collpy.premium.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class LoginActivityTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        FirebaseAuth.getInstance().signOut()
        // the login screen opens only for an approved profile with email sign-in on (as the splash decides)
        AppHelper.putSetting(app, "emailAuthSwitchState", "true")
        saveProfileEmail("agent@example.com")
        // The account is created with the profile's email, so the sign-in and reset tests have a
        // known user; the reset test later switches the profile to an email with no account to get
        // the failure message.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("agent@example.com", "secret1")
    }

    @Test
    fun signInOpensMainScreenWithCredentials() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val username = activity.findViewById<EditText>(R.id.username)
        assertEquals("agent@example.com", username.text.toString())
        // When the profile holds an email, the username field is filled from it and locked.
        assertFalse(username.isEnabled)

        activity.findViewById<EditText>(R.id.password).setText("secret1")
        // Idling before the click lets the text-change handling run, and the validation test shows
        // that this handling is what enables the login button.
        idle()
        activity.findViewById<Button>(R.id.login).performClick()

        val next = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The typed credentials reach MainActivity as the USER_NAME and PASSWORD extras, and the
        // login screen finishes itself.
        assertEquals("agent@example.com", next.getStringExtra("USER_NAME"))
        assertEquals("secret1", next.getStringExtra("PASSWORD"))
        assertEquals("agent@example.com", FirebaseAuth.getInstance().currentUser!!.email)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun wrongPasswordShowsLoginFailed() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.password).setText("wrong-password")
        idle()
        activity.findViewById<Button>(R.id.login).performClick()

        assertEquals(app.getString(R.string.login_failed), waitFor { snackbarText(activity) })
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun invalidEntriesShowValidationMessages() {
        // A profile without an email leaves the username editable and hides the forgot-password
        // button.
        saveProfileEmail(null)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val username = activity.findViewById<EditText>(R.id.username)
        val password = activity.findViewById<EditText>(R.id.password)
        val login = activity.findViewById<Button>(R.id.login)
        assertTrue(username.isEnabled)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.forgotPassword).visibility)

        username.setText("agent@example")
        idle()
        // An address without a domain suffix is rejected and keeps the login button disabled.
        assertEquals(app.getString(R.string.invalid_username), username.error.toString())
        assertFalse(login.isEnabled)

        username.setText("agent@example.com")
        password.setText("12345")
        idle()
        // The password boundary is six characters: five gives the error below, and six enables the
        // button.
        assertEquals(app.getString(R.string.invalid_password), password.error.toString())
        assertFalse(login.isEnabled)

        password.setText("123456")
        idle()
        assertTrue(login.isEnabled)
    }

    @Test
    fun forgotPasswordAnswersForKnownAndUnknownEmail() {
        var activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.forgotPassword).performClick()
        assertEquals("Password reset email is sent to your email id.", waitFor { snackbarText(activity) })

        saveProfileEmail("nobody@example.com")
        // A new activity is built because the username shown, and so the address sent for reset,
        // comes from the profile saved when the screen is set up.
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.forgotPassword).performClick()
        assertEquals("Unable to reset password, please try after sometime.", waitFor { snackbarText(activity) })
    }

    @Test
    fun fingerprintSuccessOpensMainScreen() {
        AppHelper.putSetting(app, "fingerprintAuthSwitchState", "true")
        shadowOf(app).grantPermissions(Manifest.permission.USE_BIOMETRIC)
        // The setting, the permission and a capability that reports true all have to be in place
        // before setup, because the prompt session already exists once the activity is built.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        // the user touches the sensor: the system prompt reports success
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()

        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("Authentication Successful", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fingerprintWithoutHardwareIsReported() {
        AppHelper.putSetting(app, "fingerprintAuthSwitchState", "true")
        shadowOf(app).grantPermissions(Manifest.permission.USE_BIOMETRIC)
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idle()

        // When the shadow manager reports no capability, the activity shows this literal text as a
        // toast and opens nothing.
        assertEquals("biometric_error_hardware_not_supported", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    private fun saveProfileEmail(email: String?) {
        val profile = Profile()
        profile.hasApproval = true
        profile.email = email
        CommonService.saveProfile(app, profile)
    }

    private fun idle() = ShadowLooper.idleMainLooper()

    private fun snackbarText(activity: Activity): String? =
        activity.window.decorView.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()

    /** Sign-in runs off the main thread: runs the main looper until [value] gives a result. */
    private fun <T> waitFor(value: () -> T?): T {
        // The wait is capped at five seconds: the looper is idled before each check, and the
        // thread sleeps 10 ms between checks so background sign-in work can finish.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        // A value still null at the deadline fails the test instead of returning.
        throw AssertionError("timed out")
    }
}
