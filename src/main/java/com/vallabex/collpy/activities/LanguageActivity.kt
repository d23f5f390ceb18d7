/*
 * Lets the user choose the app language from tappable views and report the outcome through result
 * codes. onCreate reads the launch extras only when the intent has the "MAIN" category or a
 * "SPLASH" extra. Those extras set the origin flags and an optional Intent to start next.
 * onLanguageSelected maps the tapped view to a language code and stores it through LanguageHelper.
 * It then starts the next Intent in a fresh task if one was supplied. Opened from the main flow,
 * it ends the whole process instead of only finishing.
 */
package com.vallabex.collpy.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import butterknife.ButterKnife
import com.vallabex.andurbcloudmodule.BaseActivity
import com.vallabex.andurbcloudmodule.LanguageHelper
import com.vallabex.collpy.premium.R

class LanguageActivity : BaseActivity() {

    /**
     * Read from the "NEXT_ACTIVITY" extra; when present, it is started after a successful choice.
     */
    private var nextActivity: Intent? = null
    private var isFromSplash = false
    private var isFromMain = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)

        ButterKnife.bind(this)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        setTitle(resources.getString(R.string.title_language_activity))

        // The extras are read only for these launch sources, so other launches keep both flags
        // false and no next Intent.
        if (intent != null && intent.extras != null &&
            (intent.hasCategory("MAIN") || intent.hasExtra(
                "SPLASH"))
        ) {
            if (intent.hasExtra("MAIN") &&
                intent.getBooleanExtra("MAIN", false)
            ) {
                isFromMain = intent.getBooleanExtra("MAIN", false)
            } else if (intent.hasExtra("SPLASH") &&
                intent.getBooleanExtra("SPLASH", false)
            ) {
                isFromSplash = intent.getBooleanExtra("SPLASH", false)
            }

            if (intent.hasExtra("NEXT_ACTIVITY")) {
                nextActivity = intent.getParcelableExtra("NEXT_ACTIVITY")
            }
        }
    }

    /**
     * Only the Kannada, Tamil and English views map to codes ("kn", "ta", "en"). Any other view
     * shows the coming-soon toast, sets result 1502 and keeps the screen open.
     */
    fun onLanguageSelected(v: View) {
        val lang: String
        if (v.id == R.id.tvKannada) {
            lang = "kn"
        } else if (v.id == R.id.tvTamil) {
            lang = "ta"
        } else if (v.id == R.id.tvEnglish) {
            lang = "en"
        } else {
            Toast.makeText(
                applicationContext,
                resources.getString(R.string.coming_soon),
                Toast.LENGTH_SHORT
            ).show()

            setResult(1502)
            return
        }

        LanguageHelper.setLanguage(applicationContext, lang)

        // 1501 marks a completed selection, as opposed to the 1502 set on cancel or on an
        // unsupported choice.
        setResult(1501)

        if (nextActivity != null) {
            // The new-task and clear-task flags start the next screen as the root of a fresh task,
            // removing the screens that were there before.
            startActivity(nextActivity!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }

        if (isFromMain)
            // When opened from the main flow, the whole process ends here, so the finish below is
            // only reached otherwise.
            System.exit(0)

        finish()
    }

    /**
     * Up navigation counts as a cancel: it sets 1502 and finishes without changing the language.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                setResult(1502)
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
