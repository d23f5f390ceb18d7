/*
 * Shows a receipts and payments report in two lists, with receipts in rvIncome and payments in
 * rvExpenditure. onCreate binds the layout and records whether the intent carried the due-today
 * alarm key. It then attaches one adapter to each list, registers the LiveData observers and
 * starts the view model's refresh. When refresh completion arrives as true, the observer calls
 * prepareReport. Each receipt or payment emission is appended to its adapter, and after three
 * observer callbacks loading is switched off. The alarm flag survives recreation through saved
 * state and decides whether Up also opens MainActivity.
 */
package com.vallabex.collpy.reports.receiptspayments

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallabex.andurbcloudmodule.BaseActivity
import com.vallabex.collpy.R.id
import com.vallabex.collpy.activities.MainActivity
import com.vallabex.collpy.databinding.IncomeExpenditureActivityDataBinding
import com.vallabex.collpy.premium.R
import com.vallabex.collpy.viewmodels.factories.ViewModelFactory

class ReceiptsPaymentsActivity : BaseActivity()
{
    private lateinit var viewModel: ReceiptsPaymentsViewModel
    private lateinit var binding: IncomeExpenditureActivityDataBinding

    private lateinit var receiptsAdapter : ReceiptsPaymentsRecyclerViewAdapter
    private lateinit var paymentsAdapter : ReceiptsPaymentsRecyclerViewAdapter

    /**
     * True only when the launching intent carried "AlarmForDueTodayKey"; it is restored from saved
     * state after recreation.
     */
    private var loadedFromNotification : Boolean = false

    // Counts finished load steps; loading ends once all three are done
    private var loadStepCount = 0

    /**
     * Counts observer callbacks, not distinct sources. Any three calls (refresh complete, payment
     * rows, receipt rows) end loading, and the reset to 0 lets a later round count again from
     * zero.
     */
    private fun onLoadStep()
    {
        loadStepCount++

        if (loadStepCount >= 3)
        {
            viewModel.setLoading(false)
            loadStepCount = 0
        }
    }

    private fun observeViewModel()
    {
        val activity = this

        // Observers are tied to this activity's lifecycle; a false or null value from refresh
        // completion does nothing.
        viewModel.getRefreshComplete().observe(this) { isRefreshComplete ->

            when (isRefreshComplete)
            {
                true ->
                {
                    // The step is counted before prepareReport is called for the now-refreshed
                    // data.
                    activity.onLoadStep()
                    activity.viewModel.prepareReport()
                }
                else -> {}
            }
        }

        // Rows are appended after whatever the adapter already shows and are never cleared here,
        // so each emission adds to the list.
        viewModel.getPaymentRows().observe(this) { rows ->

            for  (paymentRow in rows)
            {
                activity.paymentsAdapter.addRow(paymentRow)
            }

            activity.onLoadStep()
        }

        viewModel.getReceiptRows().observe(this) { rows ->

            for (receiptRow in rows)
            {
                activity.receiptsAdapter.addRow(receiptRow)
            }

            activity.onLoadStep()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_receipts_payments)

        title = resources.getString(R.string.menu_receipts_payments)

        // The !! throws if the theme provides no action bar.
        val actionBar = this.supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)

        val bundle = intent.extras
        // The flag is reset first, so it stays false when there are no extras or the key is
        // absent.
        loadedFromNotification = false

        if (bundle != null)
        {
            if (bundle.containsKey("AlarmForDueTodayKey"))
            {
                loadedFromNotification = true
            }
        }

        viewModel = ViewModelProvider(this, ViewModelFactory)
            .get(ReceiptsPaymentsViewModel::class.java)

        binding.viewModel = viewModel

        receiptsAdapter = ReceiptsPaymentsRecyclerViewAdapter()
        findViewById<RecyclerView>(id.rvIncome).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(id.rvIncome).adapter = receiptsAdapter

        paymentsAdapter = ReceiptsPaymentsRecyclerViewAdapter()
        findViewById<RecyclerView>(id.rvExpenditure).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(id.rvExpenditure).adapter = paymentsAdapter

        // The refresh starts only after the adapters and observers exist, since the observers
        // write straight into the adapters.
        observeViewModel()

        viewModel.refreshCustomerList()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        when (item.itemId)
        {
            // Up always finishes this activity and consumes the event. MainActivity is started
            // first only when the report was opened from the alarm.
            android.R.id.home ->
            {
                // This is to ensure that this report activity will always take the user to the app if the report activity is opened via an alarm notification
                if (loadedFromNotification)
                {
                    val intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                }

                finish()

                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle)
    {
        super.onRestoreInstanceState(savedInstanceState)

        // getBoolean yields false when the key was never saved.
        loadedFromNotification = savedInstanceState.getBoolean("IS_LOADED_FROM_NOTIFICATION")
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)

        // The key must match the one read in onRestoreInstanceState.
        outState.putBoolean("IS_LOADED_FROM_NOTIFICATION", loadedFromNotification)
    }
}
