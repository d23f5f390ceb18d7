/*
 * Opens LanguageActivity in one of two ways: as the splash screen launches it, with SPLASH and a
 * NEXT_ACTIVITY intent, or from MainActivity's language menu item. Each test checks the stored
 * language setting, the result code, what is started next and the locale later screens use.
 * Choosing from the main screen ends the process with System.exit, and runCatchingExit turns that
 * into a returned status.
 */
package com.vallabex.collpy.activities

import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.premium.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class LanguageActivityTest {
    private val app: App = ApplicationProvider.getApplicationContext()

    private fun fromSplash(): LanguageActivity {
        // The screen to open once a language is chosen travels as a Parcelable intent extra.
        val next = Intent(app, ProfileActivity::class.java).putExtra("IS_REGISTRATION_SCREEN", true)
        val intent = Intent(app, LanguageActivity::class.java)
            .putExtra("SPLASH", true).putExtra("NEXT_ACTIVITY", next)
        return Robolectric.buildActivity(LanguageActivity::class.java, intent).setup().get()
    }

    @Test
    fun choosingKannadaStoresAndAppliesItAndGoesOnToTheNextScreen() {
        val language = fromSplash()

        language.findViewById<View>(R.id.tvKannada).performClick()

        assertEquals("kn", AppHelper.getSetting(app, "languageToLoadKey1"))
        // Choosing Kannada sets result 1501. The next intent keeps its extra and gains
        // FLAG_ACTIVITY_CLEAR_TASK.
        assertEquals(1501, shadowOf(language).resultCode)
        val next = shadowOf(language).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("IS_REGISTRATION_SCREEN", false))
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(language.isFinishing)
        // Every screen opened from now on resolves its resources in Kannada.
        assertEquals("kn", fromSplash().resources.configuration.locales[0].language)
    }

    @Test
    fun anotherChoiceSaysComingSoonAndStays() {
        val language = fromSplash()

        language.findViewById<View>(R.id.tvOthers).performClick()

        assertEquals(app.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast())
        // Another choice sets result 1502, stores no language and leaves the screen open.
        assertEquals(1502, shadowOf(language).resultCode)
        assertEquals("", AppHelper.getSetting(app, "languageToLoadKey1"))
        assertFalse(language.isFinishing)
    }

    /** From the main screen's menu; the app restarts (process exit) in that language. */
    @Test
    fun choosingTamilFromTheMainScreenRestartsTheAppInTamil() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(R.id.action_language)
        val intent = shadowOf(main).nextStartedActivity
        // The menu opens the language screen with MAIN set, and the same intent builds the
        // language activity below.
        assertTrue(intent.getBooleanExtra("MAIN", false))
        val language = Robolectric.buildActivity(LanguageActivity::class.java, intent).setup().get()

        val exitStatus = runCatchingExit { language.findViewById<View>(R.id.tvTamil).performClick() }

        assertEquals(0, exitStatus)
        assertEquals("ta", AppHelper.getSetting(app, "languageToLoadKey1"))
        // A new SplashScreenActivity is built after the exit and must resolve its resources in
        // Tamil.
        val restarted = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        assertEquals("ta", restarted.resources.configuration.locales[0].language)
    }

    /** Runs [block], turning its System.exit into the returned status instead of ending the JVM. */
    @Suppress("DEPRECATION")
    private fun runCatchingExit(block: () -> Unit): Int? {
        // A local SecurityException subclass carries the exit status out of checkExit.
        class Exit(val status: Int) : SecurityException()
        val previous = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            /**
             * Allowing every permission lets the block and the restore in finally run as they
             * would without a manager; only exit is stopped.
             */
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw Exit(status)
        })
        try {
            block()
        } catch (e: Throwable) {
            // android:onClick handlers are called by reflection, which wraps what they throw.
            return generateSequence(e) { it.cause }.filterIsInstance<Exit>().first().status
        } finally {
            System.setSecurityManager(previous)
        }
        // Null means the block finished without calling System.exit.
        return null
    }
}
