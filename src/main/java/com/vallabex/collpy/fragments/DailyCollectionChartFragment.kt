/*
 * Shows the current month's daily collection figures as a bar chart. Once the view exists,
 * onViewCreated obtains the view model and subscribes to its chart LiveData. Each onResume asks
 * the view model to load the month's data in the background, and each emitted list of values is
 * drawn into the layout's barChart view by renderChart. A local broadcast receiver for the
 * data-synced action is registered on resume and unregistered on stop and detach, but its handler
 * does nothing.
 */
package com.vallabex.collpy.fragments

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import butterknife.ButterKnife
import com.vallabex.andurbcloudmodule.ColorHelper
import com.vallabex.andurbcloudmodule.Constants
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.chartservices.BarChartService
import com.vallabex.collpy.communication.DataSyncReceiver
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.premium.R
import com.vallabex.collpy.viewmodels.DailyCollectionChartFragmentViewModel
import com.vallabex.collpy.viewmodels.factories.DailyCollectionChartFragmentViewModelFactory

/**
 * The host activity must implement OnFragmentInteractionListener, or attaching throws.
 */
class DailyCollectionChartFragment : Fragment() {
    private var listener: OnFragmentInteractionListener? = null

    private lateinit var viewModel: DailyCollectionChartFragmentViewModel

    /**
     * Both bounds are computed once, when the fragment instance is constructed, so an instance
     * kept alive past a month boundary keeps loading and labelling the month it was created in.
     */
    val monthStartDate = DateHelper.firstDayOfMonth(DateHelper.now())
    val monthLastDate = DateHelper.lastDayOfMonth(DateHelper.now())

    private var argument1: String? = null
    private var argument2: String? = null

    /**
     * This receiver is registered so that sync broadcasts reach the fragment, but it leaves the
     * chart unchanged; a refresh only comes from the next onResume.
     */
    private val dataSyncReceiver = object : DataSyncReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Sync broadcasts trigger no action here
        }

    }

    /**
     * Synchronized on the fragment instance, so two callers cannot start overlapping load requests
     * at the same moment; the result arrives through chartLiveData rather than a return value.
     */
    @Synchronized
    private fun loadMonthData() {
        viewModel.loadChartFromBackground(monthStartDate, monthLastDate)
    }

    private fun observeData() {
        // Observing with the view lifecycle owner detaches the observer when the view is
        // destroyed, so renderChart never runs against a stale view.
        viewModel.chartLiveData.observe(viewLifecycleOwner) { entries -> renderChart(this,entries) }
    }

    /**
     * Receives the fragment itself as its first parameter and reads its context, view and month
     * bounds through it.
     */
    private fun renderChart(context: DailyCollectionChartFragment, entries: List<Float>?) {
        // A result that arrives after the fragment has left its activity is dropped, because the
        // chart needs a context and a view.
        if (context.activity == null) return

        val chartService = BarChartService(context.context, DateHelper.formatYearMonthLabel(DateHelper.getYearMonthKey(context.monthStartDate)))
        // One label per day in the span between the two month bounds, as DateHelper counts it.
        chartService.createLabels(DateHelper.daysBetween(context.monthStartDate, context.monthLastDate))
        chartService.setEntries(entries)

        val chart = chartService.renderChart(context.context, context.view?.findViewById(com.vallabex.collpy.R.id.barChart))

        // The cast assumes BarChartService produced bar data; if it did not, the cast throws a
        // ClassCastException.
        val dataSets = (chart.data as com.github.mikephil.charting.data.BarData).dataSets
        // Theme colours, grid and axis settings are only applied when at least one data set
        // exists, and dataSets[0] below relies on that check.
        if (dataSets != null && dataSets.isNotEmpty()) {
            chart.axisLeft.textColor = ColorHelper.getThemeColor(context.context!!, android.R.attr.textColor)
            chart.axisRight.textColor = ColorHelper.getThemeColor(context.context!!, android.R.attr.textColor)
            chart.legend.textColor = ColorHelper.getThemeColor(context.context!!, android.R.attr.textColor)
            (chart.data as com.github.mikephil.charting.data.BarData).dataSets[0].setValueTextColor(ColorHelper.getThemeColor(context.context!!, android.R.attr.textColor))
            chart.description.textColor = ColorHelper.getThemeColor(context.context!!, android.R.attr.textColor)
            chart.axisLeft.setDrawGridLines(false)
            chart.axisRight.setDrawGridLines(false)
            chart.setBackgroundResource(R.drawable.gradient_chart_background)
            chart.xAxis.isEnabled = false
            chart.axisLeft.isEnabled = false
            chart.axisRight.isEnabled = false
        }
        // Runs whether or not styling was applied, so the chart redraws either way.
        chart.invalidate()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // Fails fast with the host's name in the message, so a wrong host shows up at attach
            // time.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            argument1 = it.getString("param1")
            argument2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_daily_collection_chart, container, false)
        ButterKnife.bind(this, view)

        return view
    }

    override fun onDetach() {
        super.onDetach()
        listener = null

        // Requires the fragment to still have a context here; it is unregistered in onStop too, so
        // this is a second release of the same receiver.
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(dataSyncReceiver)
    }

    override fun onResume() {
        super.onResume()

        // The view model is created in onViewCreated, which runs before onResume, so it is
        // initialised by this point.
        loadMonthData()

        LocalBroadcastManager.getInstance(context!!).registerReceiver(dataSyncReceiver, IntentFilter(Constants.dataSynced))
    }

    override fun onStop() {
        super.onStop()

        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(dataSyncReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The factory is built from the application object, so the view model can use app-wide
        // resources instead of this fragment's context.
        val factory = DailyCollectionChartFragmentViewModelFactory.instance(App.thisObj)
        viewModel = ViewModelProvider(this, factory).get(DailyCollectionChartFragmentViewModel::class.java)

        observeData()

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    interface OnFragmentInteractionListener


    companion object {

        fun newInstance() = DailyCollectionChartFragment()
    }
}
