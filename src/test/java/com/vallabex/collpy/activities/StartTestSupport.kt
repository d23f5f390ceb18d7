package com.vallabex.collpy.activities

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.google.gson.Gson
import com.vallabex.collpy.cloudmessage.cloudMessageHandlers.ActivationHandler
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.models.Profile
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Lets the view models' background work post its result and the main looper run what is due
 * (delays included), until [activity] starts a screen or [timeoutMs] of real time passes.
 */
fun nextStartedScreen(activity: Activity, timeoutMs: Long = 5000): Intent? {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shadowOf(activity).nextStartedActivity?.let { return it }
    }
    return null
}

/** A registration as the profile screen saves it (no approval). */
fun registerProfile(context: android.content.Context): Profile {
    val profile = Profile()
    profile.firmName = "Sri Lakshmi Finance"
    profile.propName = "Ravi Kumar"
    profile.mobileNumber = "9000000001"
    CommonService.saveProfile(context, profile)
    return profile
}

/** Delivers the activation message as the messaging host would (tests only). */
fun deliverActivation(context: android.content.Context, limit: String) {
    val activated = CommonService.getProfile(context)
    activated.hasApproval = true
    activated.maxCustomersLimit = limit
    ActivationHandler().handle(context, mapOf(
        "REQUEST_TYPE" to "SetActivationData",
        "MAX_CUSTOMERS_LIMIT" to limit,
        "ACTIVATION_DATA" to Gson().toJson(activated)))
}
