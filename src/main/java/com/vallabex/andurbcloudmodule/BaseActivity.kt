/*
 * Base activity that applies the saved locale to every context it attaches and sets the stored
 * theme on creation. It also shows snackbars whose text colour follows that theme.
 */
package com.vallabex.andurbcloudmodule

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar

open class BaseActivity : AppCompatActivity() {

    /**
     * Shows a snackbar with a short duration
     */
    protected fun showSnackbar(message: String, view: View)
    {
        showSnackbarWithDuration(message, view, Snackbar.LENGTH_SHORT)
    }


    /**
     * Shows a snackbar with the given duration
     */
    protected fun showSnackbarWithDuration(message: String, view: View, duration: Int)
    {
        var snackbar = Snackbar.make(view, message, duration)
        val snackbarView = snackbar.getView()
        // The lookup may return null, and then the snackbar keeps its default text colour.
        val textView = snackbarView.findViewById(R.id.snackbar_text) as TextView?
        if (textView != null) {
            // Only the exact DarkTheme style gets the dark-theme colour; every other theme uses
            // the default one.
            val colorId = if (AppHelper.getThemeStyle(applicationContext) == R.style.DarkTheme) R.color.snackbarTextDarkTheme else R.color.snackbarTextDefault
            textView.setTextColor(ContextCompat.getColor(applicationContext, colorId))
        }
        snackbar.show()
    }

    override fun attachBaseContext(newBase: Context?) {
        // Throws if the system passes a null context. The resources are wrapped in the saved
        // locale before any view is inflated.
        super.attachBaseContext(LanguageHelper.applySavedLocale(newBase!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the theme takes effect for views that subclasses inflate
        // afterwards.
        setTheme(AppHelper.getThemeStyle(applicationContext))
    }

}
