/*
 * Reads principal, tenure and rate from three fields and passes them to the view model only when
 * all of them parse. It then shows the two result strings when the view model's result LiveData
 * fires. The binding is inflated in onCreateView, and onActivityCreated, which runs later, gets
 * the view model and attaches the click listener and observer.
 */
package com.vallabex.collpy.loanInterestCalculation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.vallabex.collpy.databinding.LoanInterestCalculatorFragmentDataBinding
import com.vallabex.collpy.premium.R
import com.vallabex.collpy.viewmodels.factories.ViewModelFactory
import com.google.android.material.snackbar.Snackbar

class LoanInterestCalculatorFragment : DialogFragment() {

    private lateinit var viewModel: LoanInterestCalculatorViewModel
    lateinit var binding: LoanInterestCalculatorFragmentDataBinding

    companion object {
        fun newInstance(): LoanInterestCalculatorFragment {
            return LoanInterestCalculatorFragment()
        }
    }

    private fun setupClickListeners() {

        binding.btnCalculate.setOnClickListener {
            onCalculateClicked(it)
        }

    }

    private fun onCalculateClicked(view: View) {

        // Rate and principal must parse as Double and tenure as Int, so an empty field or a tenure
        // of "12.5" shows the snackbar instead.
        if (binding.etRate.text.toString().toDoubleOrNull() != null &&
            binding.etPrincipal.text.toString().toDoubleOrNull() != null &&
            binding.etTenure.text.toString().toIntOrNull() != null
        )
            viewModel.calculateInterestAndEmi(
                principal = binding.etPrincipal.text.toString().toDouble(),
                tenure = binding.etTenure.text.toString().toInt(),
                rate = binding.etRate.text.toString().toDouble()
            )
        else
            Snackbar.make(
                binding.root,
                "Please provide all details.",
                Snackbar.LENGTH_SHORT
            ).show()

    }


    private fun observeResult() {
        // Tied to the view's lifecycle, so no updates reach the binding after the view is
        // destroyed.
        viewModel.resultData.observe(viewLifecycleOwner, Observer {
            updateResultViews(it)
        })
    }

    /**
     * The Boolean is ignored. The text comes from the results list, where the view model adds the
     * interest line first and the EMI line second.
     */
    private fun updateResultViews(result: Boolean) {
        binding.tvResultTwo.text = viewModel.results[0]
        binding.tvResultOne.text = viewModel.results[1]
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(
            this,
            ViewModelFactory
        ).get(LoanInterestCalculatorViewModel::class.java)
        // Gives the layout's binding expressions access to the view model.
        binding.setViewModel(viewModel)

        setupClickListeners()
        observeResult()

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_loan_interest_calculator,
            container,
            false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The three input fields take the current text color of tvResultThree.
        binding.etRate.setTextColor(binding.tvResultThree.currentTextColor)
        binding.etTenure.setTextColor(binding.tvResultThree.currentTextColor)
        binding.etPrincipal.setTextColor(binding.tvResultThree.currentTextColor)
    }


}
