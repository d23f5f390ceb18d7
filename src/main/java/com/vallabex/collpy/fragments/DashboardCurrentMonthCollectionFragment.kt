/*
 * Dashboard card that shows the total collected in the current month, with a label for the month.
 * refreshData shows the progress bar and asks the view model for the total, and showCollection
 * writes the result into the bound text views and hides the bar again. Refreshes happen when the
 * view is created, when a data-synced broadcast arrives while resumed, and once after a login
 * through the App.isLoggedIn flag. Tapping the card opens the payment balance screen for anyone
 * who is not an agent.
 */
package com.vallabex.collpy.fragments

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.vallabex.andurbcloudmodule.Constants
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.activities.PaymentBalanceActivity
import com.vallabex.collpy.common.FormatHelper
import com.vallabex.collpy.communication.DataSyncReceiver
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.premium.R
import com.vallabex.collpy.viewmodels.DashboardCurrentMonthCollectionFragmentViewModel
import com.vallabex.collpy.viewmodels.factories.DashboardCurrentMonthCollectionFragmentViewModelFactory

class DashboardCurrentMonthCollectionFragment : Fragment() {
    /**
     * Holds the last total after the visibility rules in showCollection have been applied, not the
     * raw value from the view model.
     */
    private var collectionAmount: Double = 0.0
    
    private lateinit var viewModel: DashboardCurrentMonthCollectionFragmentViewModel
    
    /**
     * The ButterKnife-bound views are null until ButterKnife.bind runs in onCreateView, and every
     * use below dereferences them with !!.
     */
    @BindView(R.id.progressbar)
    @JvmField
    var progressbar: ProgressBar? = null

    @BindView(R.id.row_data)
    @JvmField
    var row_data: RelativeLayout? = null

    @BindView(R.id.tvCurrentMonthCollection)
    @JvmField
    var tvCurrentMonthCollection: TextView? = null

    @BindView(R.id.tvSubTitle)
    @JvmField
    var tvSubTitle: TextView? = null

    private val dataSyncReceiver = object : DataSyncReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshData()
        }

    }

    /**
     * The progress bar stays visible until showCollection runs for the requested total.
     */
    private fun refreshData() {
        progressbar!!.visibility = View.VISIBLE
        viewModel.displayCurrentMonthCollection()
    }

    private fun showCollection(amount: Double) {
        collectionAmount = amount
        // The amount is shown only when the showDashboardDataSwitchState flag is on and the user
        // is not an agent; for example, a total of 1250.5 with the flag off, or for an agent, is
        // displayed as 0.0.
        if ((!CommonService.readFlag(context, "showDashboardDataSwitchState")) || CommonService.isAgent(context))
            collectionAmount = 0.0

        tvCurrentMonthCollection!!.text =
            CommonService.getCurrency(context) + " " + FormatHelper.padDecimalZeros(
                    collectionAmount.toString()
                )

        tvSubTitle!!.text =
            DateHelper.formatYearMonthLabel(DateHelper.getCurrentYearMonthKey()) + " " + tvSubTitle!!.context.resources.getString(
                    R.string.collection
                )

        tvCurrentMonthCollection!!.invalidate()
        tvSubTitle!!.invalidate()

        progressbar!!.visibility = View.GONE
    }


    private fun observeData() {
    // A null total from the LiveData would throw here because of the !!.
    viewModel.collectionTotalLiveData.observe(viewLifecycleOwner) { showCollection(it!!) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_dashboard_current_month_collection, container, false)
        // Binding must come before refreshData below, which dereferences progressbar.
        ButterKnife.bind(this, view)

        val factory = DashboardCurrentMonthCollectionFragmentViewModelFactory.instance(App.thisObj)
        viewModel =
            ViewModelProvider(this, factory).get(DashboardCurrentMonthCollectionFragmentViewModel::class.java)

        observeData()

        refreshData()

        return view
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            dataSyncReceiver, IntentFilter(Constants.dataSynced)
        )

        // The login flag is consumed by the first resume that sees it, so only one extra refresh
        // happens per login.
        if(App.isLoggedIn) {
            App.isLoggedIn = false
            refreshData()
        }

    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(dataSyncReceiver)
    }

    @OnClick(R.id.row_data)
    fun onRowDataClicked(view: View) {
       // Agents get no navigation from this card, matching the zeroed amount they see.
       if (CommonService.isAgent(view.context))
            return

        val intent = Intent(context, PaymentBalanceActivity::class.java)

        startActivity(intent)
    }


    companion object {

        fun newInstance() =  DashboardCurrentMonthCollectionFragment()
    }

}
