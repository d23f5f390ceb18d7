/*
 * Runs a user-triggered sync of content shared into the app and reports its progress on screen.
 * When launched by a plain-text ACTION_SEND, onCreate keeps the Uri from EXTRA_STREAM. It enables
 * the sync only for a stored profile that is approved and an agent. Tapping the start button shows
 * a looping animation and hands the Uri to ThreeWaySyncViewModel. Status text and the final
 * success flag come back through LiveData, and success leads to the splash screen after a delay.
 */
package com.vallabex.collpy.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieDrawable
import com.vallabex.andurbcloudmodule.BaseActivity
import com.vallabex.collpy.databinding.ThreeWaySyncActivityDataBinding
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.premium.R
import com.vallabex.collpy.viewmodels.ThreeWaySyncViewModel
import com.vallabex.collpy.viewmodels.factories.ThreeWaySyncViewModelFactory

class ThreeWaySyncActivity : BaseActivity() {

    private lateinit var viewModel: ThreeWaySyncViewModel
    private lateinit var dataBinding: ThreeWaySyncActivityDataBinding

    /**
     * Stays null unless onCreate finds a Uri in the share intent; while null, tapping start does
     * nothing.
     */
    private var sharedUri: Uri? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_three_way_sync)


        val factory = ThreeWaySyncViewModelFactory.instance(application)
        viewModel = ViewModelProvider(this, factory)[ThreeWaySyncViewModel::class.java]

        setUpListeners()
        observeViewModel()

        val intent = intent

        val action = intent.action
        val type = intent.type

        if (Intent.ACTION_SEND == action && type != null) {
            if ("text/plain" == type) {
                // The safe cast gives null when the extra is missing or not a Uri, so a share like
                // that leaves sharedUri null.
                sharedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM) as? Uri
            }
        }

        val profile = CommonService.getProfile(applicationContext)
        // A null hasApproval counts as not approved. Any failed check shows a caution, disables
        // the button and closes the screen after 14000 ms.
        if (profile == null || !(profile.hasApproval == true && CommonService.isAgent(
                applicationContext
            ))
        ) {
            dataBinding.tvCaution.text = "Unable to sync."
            dataBinding.btnStartSync.isEnabled = false
            Handler(Looper.getMainLooper()).postDelayed({
                finishActivity(this)
            }, 14000)
        }

    }

    private fun finishActivity(threeWaySyncActivity: ThreeWaySyncActivity) {
        threeWaySyncActivity.finish()
    }

    private fun setUpListeners() {
        dataBinding.btnStartSync.setOnClickListener { startSync(this, it) }
    }

    private fun startSync(sampleSyncActivity: ThreeWaySyncActivity, view: View) {
        val uri = sampleSyncActivity.sharedUri
        // With no shared Uri the tap is ignored and the button stays enabled.
        if (uri != null) {
            // The button is disabled before the sync starts, and nothing in this class enables it
            // again, so one tap starts at most one sync.
            sampleSyncActivity.dataBinding.btnStartSync.isEnabled = false

            sampleSyncActivity.dataBinding.lavSync.repeatCount =
                LottieDrawable.INFINITE // Infinite repeat
            sampleSyncActivity.dataBinding.lavSync.playAnimation()
            sampleSyncActivity.dataBinding.lavSync.visibility = View.VISIBLE

            sampleSyncActivity.viewModel.startSync(uri)
        }
    }

    private fun observeViewModel() {
        // Both observers use this activity as lifecycle owner, so updates reach the views only
        // while it is active.
        viewModel.getStatusMessage().observe(this) { status ->
            showStatus(this, status)
        }

        viewModel.getSyncSuccess().observe(this) { success ->
            onSyncComplete(this, success)
        }


    }

    private fun showStatus(sampleSyncActivity: ThreeWaySyncActivity, status: String?) {
        sampleSyncActivity.dataBinding.tvCaution.text = status
    }

    private fun onSyncComplete(sampleSyncActivity: ThreeWaySyncActivity, isSuccess: Boolean?) {
        // Only an explicit true schedules the move; false or null leave the last status message
        // showing.
        if (isSuccess == true) {
            Handler(Looper.getMainLooper()).postDelayed({
                navigateToSplash(sampleSyncActivity)
            }, 5000)
        }

    }

    private fun navigateToSplash(sampleSyncActivity: ThreeWaySyncActivity) {
        // The profile is read again after the sync. The splash screen starts only if the user is
        // still an approved agent, and the activity finishes either way.
        val profile = CommonService.getProfile(sampleSyncActivity.applicationContext)
        if (profile != null && (profile.hasApproval == true && CommonService.isAgent(
                sampleSyncActivity.applicationContext
            ))
        ) {
            sampleSyncActivity.startActivity(
                Intent(
                    sampleSyncActivity.applicationContext,
                    SplashScreenActivity::class.java
                )
            )
        }
        sampleSyncActivity.finish()
    }
}
