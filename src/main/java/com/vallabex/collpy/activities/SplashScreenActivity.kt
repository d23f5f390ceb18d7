/*
 * Shows the splash screen and queues a background data load whose results come back through
 * ServiceResultReceiver on the main thread. It observes the view model's navigation LiveData. Each
 * emitted intent is started after a fixed delay, and the splash activity is then finished. When a
 * non-blank PIN setting exists, viewModel.loadData is held back until the typed text equals that
 * setting; otherwise it runs at once from onCreate. Pending navigation on navigationHandler is
 * dropped in onDestroy.
 */
package com.vallabex.collpy.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnTextChanged
import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.andurbcloudmodule.BaseSplashActivity
import com.vallabex.collpy.common.FlavorHelper
import com.vallabex.collpy.premium.R
import com.vallabex.collpy.services.DataLoaderJobIntentService
import com.vallabex.collpy.services.ServiceResultReceiver
import com.vallabex.collpy.viewmodels.SplashScreenViewModel

class SplashScreenActivity : BaseSplashActivity(), ServiceResultReceiver.IReceiver {

    companion object {
        /**
         * Waits 3000 ms, then starts the next screen and finishes the splash so Back does not
         * return to it.
         */
        private fun postDelayedNavigation(activity: SplashScreenActivity, intent: Intent) {
            activity.navigationHandler.postDelayed({
                activity.startActivity(intent)
                activity.finish()
            }, 3000L)
        }

        private const val splashDelayMillis = 1000
    }

    @BindView(R.id.tvAppName) @JvmField var tvAppName: TextView? = null
    @BindView(R.id.tvVersion) @JvmField var tvVersion: TextView? = null
    @BindView(R.id.etPIN) @JvmField var etPIN: EditText? = null
    @BindView(R.id.tvPINTitle) @JvmField var tvPINTitle: TextView? = null

    /**
     * Created in onCreate with a main-looper handler, with this activity as its IReceiver
     * callback.
     */
    lateinit var receiver: ServiceResultReceiver

    private lateinit var viewModel: SplashScreenViewModel

    /**
     * Shared by all delayed navigations, so onDestroy can cancel them together.
     */
    private val navigationHandler = Handler(Looper.getMainLooper())

    /**
     * Read once in onCreate only to decide whether the PIN field is shown.
     */
    private var pin: String? = null

    private fun fetchData() {
        viewModel.loadData()
    }

    private fun startDataLoader(context: Context, receiver: ServiceResultReceiver) {
        DataLoaderJobIntentService.enqueueLoad(context, receiver)
    }

    private fun observeNavigation() {
        // Observation is bound to this activity's lifecycle; every emitted intent schedules its
        // own delayed navigation.
        viewModel.getNavigationIntent().observe(this, { intent ->
            SplashScreenActivity.postDelayedNavigation(this, intent)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        ButterKnife.bind(this)

        val handler = Handler(mainLooper)
        receiver = ServiceResultReceiver(handler, "")
        receiver.setReceiver(this)
        // The data loader is queued whether or not a PIN is required.
        startDataLoader(applicationContext, receiver)

        val factory = SplashScreenViewModel.createFactory(application)
        viewModel = ViewModelProvider(this, factory).get(SplashScreenViewModel::class.java)

        observeNavigation()

        tvAppName!!.text = resources.getString(R.string.app_name)

        val flavor = FlavorHelper.getFlavor(applicationContext)
        tvVersion!!.text = "ver ${flavor.versionName}"

        pin = AppHelper.getSetting(applicationContext, "AppPinKey")

        // The PIN field is only shown when a non-blank PIN has been set; with a PIN the next
        // screen is resolved only once the typed PIN matches.
        if (pin == null || pin!!.trim { it <= ' ' }.isEmpty()) {
            fetchData()
            tvPINTitle!!.visibility = View.GONE
            etPIN!!.visibility = View.GONE
        } else {
            tvPINTitle!!.visibility = View.VISIBLE
            etPIN!!.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // Removes queued navigation so nothing is started after the activity is destroyed.
        navigationHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onResult(resultCode: Int, resultData: Bundle?, searchKey: String) {
    }

    @OnTextChanged(R.id.etPIN)
    fun onPINChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The setting is read again on every text change. Each time the text becomes equal to it,
        // fetchData runs again.
        if (etPIN!!.text.toString() == AppHelper.getSetting(applicationContext, "AppPinKey")) {
            fetchData()
        }
    }
}
