/*
 * Decides which screen follows the splash and publishes it as an Intent for the activity to
 * observe. loadData runs resolveNextScreen on a background coroutine. That method reads the stored
 * profile and app settings and picks registration, profile correction, main or login. It then
 * wraps that choice in a language-selection intent when no language is saved. Results reach
 * observers through postValue, so they arrive on the main thread after the background work ends.
 */
package com.vallabex.collpy.viewmodels

import android.app.Application
import android.content.Intent
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.andurbcloudmodule.LanguageHelper
import com.vallabex.collpy.activities.LanguageActivity
import com.vallabex.collpy.activities.MainActivity
import com.vallabex.collpy.activities.ProfileActivity
import com.vallabex.collpy.features.login.ui.login.LoginActivity
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.viewmodels.factories.SplashScreenViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashScreenViewModel(private val application: Application) :
    AndroidViewModel(application) {

    // LiveData
    private val loadingState = MutableLiveData<Boolean>()
    /**
     * Receives the single resolved destination; observers get it read-only through
     * getNavigationIntent.
     */
    private val navigationIntent = MutableLiveData<Intent>()

    fun loadData() {
        // Profile and settings lookups run on Dispatchers.IO, off the main thread, and
        // viewModelScope cancels the work when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                loadingState.postValue(true)
                resolveNextScreen()
            } catch (e: Exception) {
                Log.e("SplashScreenViewModel", "Failed to resolve next screen", e)
            } finally {
                // Posted in finally so the loading flag returns to false whether resolution
                // succeeded or threw.
                loadingState.postValue(false)
            }
        }
    }

    // Public API
    fun getNavigationIntent(): LiveData<Intent> = navigationIntent

    // Business Logic
    private fun resolveNextScreen() {

        val profile = CommonService.getProfile(application)

        // A null profile fails the == true test and goes to registration. An approved profile with
        // correction done and emailAuthSwitchState unset (read as false) goes straight to
        // MainActivity.
        var intent: Intent = when {

            // 1. Approved profile
            profile?.hasApproval == true -> {

                when {

                    // 2. Correction not done
                    !AppHelper.isProfileCorrectionDone(application) -> {
                        Intent(application, ProfileActivity::class.java)
                            .apply {
                                putExtra("IS_PROFILE_CORRECTION1_SCREEN", true)
                            }
                    }

                    // 3. Skip login
                    !AppHelper.isEnabledDefaultFalse(application, "emailAuthSwitchState") -> {
                        createMainIntent()
                    }

                    // 4. Enable login screen
                    else -> {
                        createLoginIntent()
                    }
                }
            }

            // 5. Registration
            else -> {
                Intent(application, ProfileActivity::class.java)
                    .apply {
                        putExtra("IS_REGISTRATION_SCREEN", true)
                    }
            }
        }

        val languageCode =
            AppHelper.getSetting(application, "languageToLoadKey1")

        // The predicate it <= ' ' also strips control characters, so a value made only of spaces
        // or such characters counts as no language saved.
        if (languageCode.trim { it <= ' ' }.isEmpty()) {

            intent = Intent(application, LanguageActivity::class.java)
                .apply {
                    putExtra("SPLASH", true)
                    // Here intent is still the destination chosen above, because the right-hand
                    // side is built before the reassignment, so LanguageActivity receives it as
                    // the screen to continue to.
                    putExtra("NEXT_ACTIVITY", intent)
                }

        } else {

            LanguageHelper.setLanguage(
                application,
                AppHelper.getSetting(application, "languageToLoadKey1")
            )
        }

        // Exactly one intent is posted per run; nothing is posted if resolution throws (loadData
        // logs the error).
        navigationIntent.postValue(intent)
    }

    // Intent Builders
    private fun createMainIntent(): Intent {
        return Intent(application, MainActivity::class.java)
    }

    private fun createLoginIntent(): Intent {
        return Intent(application, LoginActivity::class.java)
    }

    // Factory Method
    companion object {

        /**
         * Returns a new factory bound to the given Application on every call.
         */
        fun createFactory(application: Application)
                : SplashScreenViewModelFactory {
            return SplashScreenViewModelFactory(application)
        }
    }

}
