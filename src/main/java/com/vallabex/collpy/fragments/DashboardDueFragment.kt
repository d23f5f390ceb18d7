/*
 * Shows the dashboard's dues area: four buttons, each of which opens a full-screen DueFragment
 * dialog for one due category (loan, RD, pigmy or DC) with a matching localized title. The layout
 * is inflated in onCreateView. The click listeners are attached later, in onActivityCreated, when
 * the synthetic button references can resolve against the inflated view.
 */
package com.vallabex.collpy.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.vallabex.collpy.premium.R
import com.vallabex.collpy.printermodule.Constants
import com.vallabex.collpy.viewmodels.DashboardDueViewModel
import kotlinx.android.synthetic.main.fragment_dashboard_due.*

class DashboardDueFragment : Fragment() {
    companion object {

        /**
         * Each call returns a new fragment with no arguments bundle.
         */
        fun getInstance(): DashboardDueFragment {
            return DashboardDueFragment()
        }

    }

    private lateinit var viewModel: DashboardDueViewModel

    private fun initLoanDueClick() {
        val t = this
        // The listener forwards the clicked view to the handler, which ignores it.
        loanDueButton.setOnClickListener { t.onLoanDueClick(it) }
    }

    // Opens the loan due list. The type constant picks which LiveData DueFragment observes, and
    // the title becomes its toolbar title and export sheet name.
    private fun onLoanDueClick(view: View) {
        val dialog = DueFragment.newInstance(
            Constants.loanType,
            resources.getString(R.string.loan_due)
        )
        // With cancelable off, the default back and outside-touch dismissal is disabled.
        // DueFragment closes itself from its toolbar and its own back handler.
        dialog.isCancelable = false
        // The `!!` throws if the fragment is not attached to a manager when the button is clicked.
        dialog.show(fragmentManager!!, "")
    }

    private fun initRdDueClick() {
        val t = this
        rdDueButton.setOnClickListener { t.onRdDueClick(it) }
    }

    // Same flow as the loan handler, using the RD type and the RD title.
    private fun onRdDueClick(view: View) {
        val dialog = DueFragment.newInstance(
            Constants.rdType,
            resources.getString(R.string.rd_due)
        )
        dialog.isCancelable = false
        dialog.show(fragmentManager!!, "")
    }

    private fun initPigmyDueClick() {
        val t = this
        pigmyDueButton.setOnClickListener { t.onPigmyDueClick(it) }
    }

    // Same flow as the loan handler, using the pigmy type and the pigmy title.
    private fun onPigmyDueClick(view: View) {
        val dialog = DueFragment.newInstance(
            Constants.pigmyType,
            resources.getString(R.string.pigmy_due)
        )
        dialog.isCancelable = false
        dialog.show(fragmentManager!!, "")
    }

    private fun initDcDueClick() {
        val t = this
        dcDueButton.setOnClickListener { t.onDcDueClick(it) }
    }

    // Same flow as the loan handler, using the DC type and the DC title.
    private fun onDcDueClick(view: View) {
        val dialog = DueFragment.newInstance(
            Constants.dcType,
            resources.getString(R.string.dc_due)
        )
        dialog.isCancelable = false
        dialog.show(fragmentManager!!, "")
    }

    // Runs after onCreateView, so the four buttons already exist when their listeners are
    // attached.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(DashboardDueViewModel::class.java)

        initLoanDueClick()
        initRdDueClick()
        initPigmyDueClick()
        initDcDueClick()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated layout must contain loanDueButton, rdDueButton, pigmyDueButton and
        // dcDueButton for the init methods to work.
        return inflater.inflate(R.layout.fragment_dashboard_due, container, false)
    }

}
