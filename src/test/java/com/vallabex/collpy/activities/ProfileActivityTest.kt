/*
 * Drives the profile screen in registration and correction modes, chosen by a boolean intent
 * extra. Each test fills the six text fields, presses the save menu item and reads the stored
 * profile back through CommonService. A complete registration finishes the screen, stores the
 * profile without approval and shows it again on reopening, while a blank proprietor stops the
 * save. In correction mode the approval flag and customer limit written by deliverActivation
 * survive, while the typed fields replace the old ones.
 */
package com.vallabex.collpy.activities

import android.content.Intent
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.premium.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    private val app: App = ApplicationProvider.getApplicationContext()

    /**
     * The extra's name selects the screen's mode and its value is true; any extra not read by the
     * screen leaves it in its default mode.
     */
    private fun open(extra: String): ProfileActivity = Robolectric.buildActivity(
        ProfileActivity::class.java, Intent(app, ProfileActivity::class.java).putExtra(extra, true)
    ).setup().get()

    private fun ProfileActivity.field(id: Int) = findViewById<EditText>(id)

    /**
     * Only firm and proprietor vary between tests; the other four fields get fixed valid values,
     * so each test changes one input.
     */
    private fun ProfileActivity.fill(firm: String, proprietor: String) {
        field(R.id.etFirmName).setText(firm)
        field(R.id.etPropName).setText(proprietor)
        field(R.id.etMobileNumber).setText("9000000001")
        field(R.id.etEmail).setText("owner@example.org")
        field(R.id.etPlace).setText("Mysuru")
        field(R.id.etPinCode).setText("570001")
    }

    @Test
    fun registrationSavesTheProfileWithoutApprovalAndShowsItAgain() {
        val registration = open("IS_REGISTRATION_SCREEN")
        registration.fill("Sri Lakshmi Finance", "Ravi Kumar")

        shadowOf(registration).clickMenuItem(R.id.action_save)

        assertTrue(registration.isFinishing)
        val saved = CommonService.getProfile(app)
        assertEquals("Sri Lakshmi Finance", saved.firmName)
        assertEquals("Ravi Kumar", saved.propName)
        assertEquals("9000000001", saved.mobileNumber)
        assertEquals("owner@example.org", saved.email)
        assertEquals("Mysuru", saved.place)
        assertEquals("570001", saved.pinCode)
        // Registration by itself leaves approval off; only the activation message sets it.
        assertFalse(saved.hasApproval)

        val again = open("IS_REGISTRATION_SCREEN")
        assertEquals("Sri Lakshmi Finance", again.field(R.id.etFirmName).text.toString())
        assertEquals("570001", again.field(R.id.etPinCode).text.toString())
    }

    @Test
    fun aFormWithoutProprietorIsNotSaved() {
        val registration = open("IS_REGISTRATION_SCREEN")
        // A proprietor of a single space counts as missing: the screen stays open and nothing is
        // stored, so getProfile still returns null.
        registration.fill("Sri Lakshmi Finance", " ")

        shadowOf(registration).clickMenuItem(R.id.action_save)

        assertFalse(registration.isFinishing)
        assertNull(CommonService.getProfile(app))
    }

    @Test
    fun correctionKeepsTheApprovalAndLimitOfTheActivationMessage() {
        // registerProfile stores an unapproved profile, and deliverActivation then marks it
        // approved with a limit of "50", as the activation message would.
        registerProfile(app)
        deliverActivation(app, "50")
        val correction = open("IS_PROFILE_CORRECTION1_SCREEN")
        correction.fill("Sri Lakshmi Finance Co", "Ravi Kumar")

        shadowOf(correction).clickMenuItem(R.id.action_save)

        val saved = CommonService.getProfile(app)
        assertEquals("Sri Lakshmi Finance Co", saved.firmName)
        assertTrue(saved.hasApproval)
        assertEquals("50", saved.maxCustomersLimit)
    }
}
