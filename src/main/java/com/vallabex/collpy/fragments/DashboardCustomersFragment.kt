/*
 * Dashboard card that shows how many customers exist next to the maximum allowed. The view model
 * is obtained in onViewCreated and its customer count LiveData is observed with the view
 * lifecycle, so each new count rewrites the two text views. A count is requested on every resume
 * and whenever a customer-data-synced broadcast arrives while the fragment is resumed. Tapping the
 * card opens the customer search screen.
 */
package com.vallabex.collpy.fragments

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.andurbcloudmodule.Constants
import com.vallabex.collpy.activities.CustomerSearchActivity
import com.vallabex.collpy.communication.DataSyncReceiver
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.premium.R
import com.vallabex.collpy.viewmodels.DashboardCustomersFragmentViewModel
import com.vallabex.collpy.viewmodels.factories.DashboardCustomersFragmentViewModelFactory

class DashboardCustomersFragment : Fragment() {
    @BindView(R.id.row_data)
    @JvmField
    var row_data: RelativeLayout? = null

    @BindView(R.id.tvTotalCustomersLabel)
    @JvmField
    var tvTotalCustomersLabel: TextView? = null

    @BindView(R.id.tvTotalCustomers)
    @JvmField
    var tvTotalCustomers: TextView? = null

    /**
     * Initialised in onViewCreated; the receiver and onResume both depend on that running first.
     */
    lateinit var viewModel: DashboardCustomersFragmentViewModel

    /**
     * Each customer sync broadcast triggers a fresh count, which comes back through
     * customersCountLiveData.
     */
    private val dataSyncReceiver = object : DataSyncReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.countAllCustomers()
        }

    }

    private fun showCustomerCount(count: Long)
    {
        // Shown as count over limit; for example, 42 customers with a limit of 100 reads "42 /
        // 100".
        tvTotalCustomers!!.text = count.toString() + " / " + AppHelper.getMaxCustomersLimit(tvTotalCustomers!!.context)
        tvTotalCustomersLabel!!.text = tvTotalCustomersLabel!!.context.resources.getString(R.string.customers)
        tvTotalCustomers!!.invalidate()
        tvTotalCustomersLabel!!.invalidate()
    }

    private fun observeData() {
        // A null count would throw at the !! before any text changes.
        viewModel.customersCountLiveData.observe(viewLifecycleOwner) { showCustomerCount(it!!) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_dashboard_customers, container, false)
        ButterKnife.bind(this, view)

        return view
    }

    override fun onPause() {
        super.onPause()
        // Unregistering on pause matches registration on resume, so broadcasts are only handled
        // while the fragment is in the foreground.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(dataSyncReceiver)
    }


    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            dataSyncReceiver, IntentFilter(Constants.customerDataSynced)
        )

        // Counting on every resume picks up changes made on other screens, such as after returning
        // from customer search.
        viewModel.countAllCustomers()
    }

    /**
     * Unlike the collection card, this opens the search screen with no agent check.
     */
    @OnClick(R.id.row_data)
    fun onRowDataClicked(view: View?) {
        val intent = Intent(context, CustomerSearchActivity::class.java)
        startActivity(intent)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val factory = DashboardCustomersFragmentViewModelFactory.instance(App.thisObj)
        viewModel = ViewModelProvider(this, factory).get(DashboardCustomersFragmentViewModel::class.java)

        observeData()
    }

    companion object {

        fun newInstance() = DashboardCustomersFragment()
    }

}
