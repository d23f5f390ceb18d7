/*
 * Shows a settlement alert whose visibility follows the Boolean status that
 * SettlementAlertViewModel exposes. The check date is computed once, when the fragment is
 * constructed, as one day before that moment. It is passed to the view model's check on every
 * resume and sent as the ALERT_CHECK_DATE extra when SettlementActivity is opened. Tapping the
 * alert text opens that activity only when CommonService.isAgent reports that the user is not an
 * agent.
 */
package com.vallabex.collpy.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.activities.SettlementActivity
import com.vallabex.collpy.databinding.SettlementAlertFragmentDataBinding
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.premium.R
import com.vallabex.collpy.viewmodels.SettlementAlertViewModel

class SettlementAlertFragment : Fragment() {
    private lateinit var binding: SettlementAlertFragmentDataBinding
    private lateinit var viewModel: SettlementAlertViewModel
    /**
     * Fixed for the life of this instance, so it stays one day before construction even if the
     * fragment outlives that day.
     */
    private val alertCheckDate: String

    companion object {}

    init {
        alertCheckDate = DateHelper.addDaysFormatted(DateHelper.now(), -1)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.settlement_alert_fragment, container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to this fragment, so it survives configuration changes of this
        // fragment.
        viewModel = ViewModelProvider(this).get(SettlementAlertViewModel::class.java)

        setupClickListener()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // The check runs again on every resume, not only on first display.
        viewModel.checkIfSettlementAlertRequired(alertCheckDate)
    }

    private fun openSettlementActivity() {
        val intent = Intent(this.activity, SettlementActivity::class.java)
        intent.putExtra("ALERT_CHECK_DATE", alertCheckDate)
        this.activity?.startActivity(intent)
    }

    private fun setupClickListener() {
        binding.alertText.setOnClickListener {
            if(!CommonService.isAgent(context)) openSettlementActivity()
        }
    }

    private fun observeViewModel() {
        // The observer is tied to viewLifecycleOwner, so it stops once the view is destroyed; a
        // null status is passed on to setVisible unchanged.
        viewModel.getAlertStatus().observe(
            viewLifecycleOwner,
            Observer<Boolean> { status: Boolean? ->
                binding.setVisible(status)
            })
    }
}
