/*
 * Starts the splash screen under different stored settings and checks which screen it starts next,
 * using nextStartedScreen to let background work and the delayed start run. With no language
 * chosen, it opens the language screen, carrying the registration intent to open afterwards. With
 * a language but no approved profile, it opens registration. An approved profile leads to the main
 * screen, or to login once email authentication is on. A stored app PIN holds the start until the
 * typed PIN matches.
 */
package com.vallabex.collpy.activities

import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.collpy.features.login.ui.login.LoginActivity
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.premium.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {
    private val app: App = ApplicationProvider.getApplicationContext()

    private fun startSplash(): SplashScreenActivity =
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()

    @Test
    fun firstStartShowsNameAndVersionThenAsksForLanguageBeforeRegistration() {
        val splash = startSplash()

        assertEquals(app.getString(R.string.app_name), splash.tvAppName!!.text.toString())
        assertEquals("ver 1.0.0", splash.tvVersion!!.text.toString())
        // The PIN field stays hidden while no app PIN is stored.
        assertEquals(View.GONE, splash.etPIN!!.visibility)
        // App.onCreate ran: the database at version 14, the due alarm scheduled once, theme styles.
        assertEquals(14, App.getDatabaseHelper(app).readableDatabase.version)
        assertEquals("true", AppHelper.getSetting(app, "IS_ALARM_SET"))
        assertNotEquals(0, App.getFullScreenDialogStyle())

        val next = nextStartedScreen(splash)!!
        assertEquals(LanguageActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("SPLASH", false))
        // The language screen receives the following screen as a parcelable Intent under
        // "NEXT_ACTIVITY", and "SPLASH" marks that it was opened from the splash.
        val afterLanguage = next.getParcelableExtra<Intent>("NEXT_ACTIVITY")!!
        assertEquals(ProfileActivity::class.java.name, afterLanguage.component!!.className)
        assertTrue(afterLanguage.getBooleanExtra("IS_REGISTRATION_SCREEN", false))
    }

    @Test
    fun withLanguageAndNoApprovedProfileOpensRegistration() {
        AppHelper.putSetting(app, "languageToLoadKey1", "en")
        registerProfile(app)

        val next = nextStartedScreen(startSplash())!!

        assertEquals(ProfileActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("IS_REGISTRATION_SCREEN", false))
    }

    @Test
    fun approvedProfileOpensMainScreenOrLoginWhenTheLoginSwitchIsOn() {
        AppHelper.putSetting(app, "languageToLoadKey1", "en")
        registerProfile(app)
        // deliverActivation approves the profile, which moves the route past registration.
        deliverActivation(app, "50")

        assertEquals(MainActivity::class.java.name, nextStartedScreen(startSplash())!!.component!!.className)

        // Turning on the same setting that the settings screen's email switch writes sends the
        // next start to login instead.
        AppHelper.putSetting(app, "emailAuthSwitchState", "true")
        assertEquals(LoginActivity::class.java.name, nextStartedScreen(startSplash())!!.component!!.className)
    }

    @Test
    fun withAnAppPinGoesOnOnlyWhenTheTypedPinMatches() {
        AppHelper.putSetting(app, "languageToLoadKey1", "en")
        AppHelper.putSetting(app, "AppPinKey", "2468")
        val splash = startSplash()
        assertEquals(View.VISIBLE, splash.tvPINTitle!!.visibility)
        assertEquals(View.VISIBLE, splash.etPIN!!.visibility)

        // With a PIN stored, no screen starts while the field is empty or holds a wrong PIN; each
        // check waits 1500 ms.
        assertNull(nextStartedScreen(splash, 1500))
        splash.etPIN!!.setText("2469")
        assertNull(nextStartedScreen(splash, 1500))

        splash.etPIN!!.setText("2468")
        // A matching PIN continues the normal route; with a language set and no profile stored,
        // that route leads to the profile screen.
        assertEquals(ProfileActivity::class.java.name, nextStartedScreen(splash)!!.component!!.className)
    }
}
