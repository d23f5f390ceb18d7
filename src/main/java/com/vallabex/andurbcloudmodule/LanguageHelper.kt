/*
 * Stores a chosen language code in the app settings and applies it as the locale. setLanguage
 * saves and then applies the code, while applySavedLocale reads the stored code back through
 * getSavedLanguage.
 */
package com.vallabex.andurbcloudmodule

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import java.util.Locale

class LanguageHelper {

    companion object {

        private fun saveLanguagePreference(context: Context, language: String) {
            AppHelper.putSetting(context, "languageToLoadKey1", language)
        }

        private fun applyLocale(context: Context, language: String): Context {
            val locale = Locale(language)
            Locale.setDefault(locale)

            val resources = context.resources
            val configuration = Configuration(resources.configuration)

            val version = Build.VERSION.SDK_INT
            configuration.setLocale(locale)
            // From API 17 the passed context is left unchanged and a new context carries the
            // locale, so callers must use the returned one; older versions change the shared
            // resources in place.
            if (version >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return context.createConfigurationContext(configuration)
            }
            else {
                resources.updateConfiguration(configuration, resources.displayMetrics)
                return context
            }
        }

        fun applySavedLocale(context: Context): Context {
            return applyLocale(context, getSavedLanguage(context))
        }

        fun setLanguage(context: Context, languageToLoad: String): Context {

            saveLanguagePreference(context, languageToLoad)
            return applyLocale(context, languageToLoad)
        }

        fun getSavedLanguage(context: Context): String {
            var languageCode = AppHelper.getSetting(context, "languageToLoadKey1")

            // Only a blank stored value falls back to "en": "  " becomes "en", while " fr" is
            // returned untrimmed.
            if (languageCode != null && languageCode.trim().isEmpty()) {
                languageCode = "en"
            }

            return languageCode
        }
    }
}
