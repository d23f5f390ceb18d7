/*
 * Collects a loan amount and EMI for a customer passed in as JSON, saves a new Loan record, and
 * closes. onCreate reads the customer, pre-fills both fields from the last entry in its loan
 * structure if there is one, and adds a customer snapshot fragment. The save menu action checks
 * the input and inserts the loan through LoanDataService. It then appends the loan to the
 * in-memory customer, sets the finish result code, and, for a customer's first loan, offers an SMS
 * before finishing. Every method uses the customer with !!, so onCreate must have set it first.
 */
package com.vallabex.collpy.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentTransaction

import com.vallabex.andurbcloudmodule.BaseActivity
import com.vallabex.andurbcloudmodule.Constants
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.common.FormatHelper
import com.vallabex.collpy.common.PigmyCalendarHelper
import com.vallabex.collpy.communication.SmsService
import com.vallabex.collpy.dataservices.LoanDataService
import com.vallabex.collpy.fragments.CustomerDataSnapshotFragment
import com.vallabex.collpy.helpers.AdapterHelper
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.loanInterestCalculation.LoanInterestCalculatorFragment
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.models.Loan
import com.vallabex.collpy.premium.R
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_add_loan.*

class AddLoanActivity : BaseActivity(), CustomerDataSnapshotFragment.OnFragmentInteractionListener {
    // Read from the "CUSTOMER" extra in onCreate and null until then.
    private var customer: Customer? = null
    // True only when the customer arrived with at least one loan. saveLoan uses it to choose
    // between offering the SMS dialog and finishing straight away.
    private var hasLoans = false

    // The dialog can't be cancelled, so the user must choose a button, and both buttons finish the
    // activity. Yes first builds the loan-opened message from the customer and the stored profile,
    // then sends it to the customer's mobile number.
    private fun showSendSmsDialog() {
        val alertDialogBuilder =
            AlertDialog.Builder(this)
        alertDialogBuilder.setTitle("Account Opening")
        alertDialogBuilder
            .setMessage("Would you like to send SMS to " + customer!!.fullName + " ?")
            .setCancelable(false)
            .setPositiveButton(
                resources.getString(R.string.yes)
            ) { dialog, id ->
                val message = AdapterHelper.buildLoanOpenedMessage(
                    customer,
                    CommonService.getProfile(
                        applicationContext
                    )
                )
                SmsService.sendSms(
                    this@AddLoanActivity,
                    customer!!.mobileNumber,
                    message,
                    customer!!.fullName
                )
                this@AddLoanActivity.finish()
            }
            .setNegativeButton(
                applicationContext.getString(R.string.not_now)
            ) { dialog, id -> this@AddLoanActivity.finish() }
        alertDialogBuilder.show()
    }

    private fun showCustomerSnapshot() {
        // Any attached fragment stops the add, including the interest calculator or a snapshot the
        // fragment manager restored. This keeps a second snapshot from stacking in the same
        // container.
        if (supportFragmentManager.fragments != null && supportFragmentManager.fragments.size > 0) {
            return
        }
        val customerDataSnapshotFragment =
            CustomerDataSnapshotFragment.newInstance("Add/Update Pigmy", customer)
        supportFragmentManager.beginTransaction().add(R.id.fragment_title_details, customerDataSnapshotFragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit()
    }

    private fun onCalculatorButtonClick(view: View) {
        // Hiding the button is the only thing that stops the calculator being added twice, because
        // showInterestCalculator does no check of its own.
        view.visibility = View.GONE
        showInterestCalculator()
    }

    fun getCustomer(): Customer? {
        return customer
    }

    // The amount must parse as a Float and the EMI as a Double. A valid save gets the new loan's
    // id from the insert. Invalid input only marks errors and shows a toast, and the activity
    // stays open.
    private fun saveLoan() {
        // Both fields are required and must be numbers. Trimming every character up to a space means whitespace-only
        // input counts as empty.
        if (etAmount.getText() != null && !etAmount.getText().toString().trim { it <= ' ' }.isEmpty() && etEmi.getText() != null && !etEmi.getText()
                .toString().trim { it <= ' ' }.isEmpty() && etAmount.getText().toString().toFloatOrNull() != null &&
            etEmi.getText().toString().toDoubleOrNull() != null
        ) {
            val loan = Loan()
            loan.customerGuid = customer!!.customerGuid
            loan.loanAmount = etAmount.getText().toString().toFloat()
            loan.emiAmount = etEmi.getText().toString().toDouble()
            // A customer with no loans takes the start month from the calendar helper for the
            // current mode. A customer who already has loans uses the current year-month key.
            loan.startMonth =
                if (customer!!.loanStructure == null || customer!!.loanStructure.isEmpty()) PigmyCalendarHelper.getCurrentDateForMode(
                    applicationContext
                ) else DateHelper.getCurrentYearMonthKey()
            // far-future year/month: the loan stays open-ended
            loan.endMonth = 209912
            loan.isActive = true
            // The returned id is stored on the loan before the loan joins the customer's list.
            loan.id = LoanDataService.insertLoan(applicationContext, loan)
            // A customer read from JSON may have no list at all, so one is created before the
            // append.
            if (customer!!.loanStructure == null) {
                customer!!.loanStructure = ArrayList<Loan>()
            }
            customer!!.loanStructure.add(loan)
            // The result is set before the dialog appears, so the caller gets FINISH_ACTIVITY_CODE
            // whichever dialog button closes the screen.
            setResult(Constants.FINISH_ACTIVITY_CODE)
            if (!hasLoans) {
                showSendSmsDialog()
            } else {
                finish()
            }
        } else {
            // Only one field gets an error. If the amount doesn't parse it is flagged, otherwise
            // the EMI is. For example, a type 8 customer with amount "abc" sees
            // emi_amount_required on the amount field. Types other than 2, 8 and 9 get no field
            // error, only the toast.
            if (etAmount.getText() == null || etAmount.getText().toString().toFloatOrNull() == null) {
                if (customer!!.customerType == 2) {
                    etAmount.setError(resources.getString(R.string.loan_amount_required))
                } else if (customer!!.customerType == 8) {
                    etAmount.setError(resources.getString(R.string.emi_amount_required))
                } else if (customer!!.customerType == 9) {
                    etAmount.setError(resources.getString(R.string.pl_amount_required))
                }
            } else {
                if (customer!!.customerType == 2 || customer!!.customerType == 8) {
                    etEmi.setError(resources.getString(R.string.emi_amount_required))
                } else if (customer!!.customerType == 9) {
                    etEmi.setError(resources.getString(R.string.pl_amount_required))
                }
            }
            Toast.makeText(
                applicationContext,
                resources.getString(R.string.fill_required_details),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // Nothing here stops repeated adds, so this relies on onCalculatorButtonClick hiding its
    // button.
    private fun showInterestCalculator() {
        supportFragmentManager.beginTransaction()
            .add(
                R.id.fcvInterestCalculator,
                LoanInterestCalculatorFragment.newInstance()
            )
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit()
    }

    // This sets the same result code as a successful save, so the code alone doesn't tell the
    // caller which one happened.
    fun cancelAndFinish() {
        setResult(Constants.FINISH_ACTIVITY_CODE)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_loan)
        val extras = intent.extras
        val gson = Gson()
        // The starting activity must put the customer as a JSON string under "CUSTOMER".
        customer = gson.fromJson(
            extras!!.getString("CUSTOMER"),
            Customer::class.java
        )
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        title = resources.getString(R.string.title_set_loan_amount)
        // The fields are pre-filled from the most recently appended loan. For example, a
        // loanAmount of 5000.0 goes to padDecimalZeros as the string "5000.0".
        if (customer!!.loanStructure != null && customer!!.loanStructure.size > 0) {
            hasLoans = true
            etAmount.setText(
                FormatHelper.padDecimalZeros(
                    customer!!.loanStructure.get(customer!!.loanStructure.size - 1).loanAmount.toString()
                )
            )
            // Once recoveries exist the amount field is locked, but the EMI can still be edited.
            if (customer!!.loanRecoveries != null && customer!!.loanRecoveries.size > 0) {
                etAmount.isEnabled = false
            }
            etEmi.setText(
                FormatHelper.padDecimalZeros(
                    customer!!.loanStructure.get(customer!!.loanStructure.size - 1).emiAmount.toString()
                )
            )
            // The title depends on the customer type. Any other type keeps title_set_loan_amount
            // from above.
            if (customer!!.customerType == 2) {
                title = resources.getString(R.string.title_update_loan_emi)
            } else if (customer!!.customerType == 8) {
                title = resources.getString(R.string.title_update_emi)
            } else if (customer!!.customerType == 9) {
                title = resources.getString(R.string.title_update_pl)
            }
        }
        showCustomerSnapshot()
        // The listener hands the clicked view on so the handler can hide that same button.
        btCalculate.setOnClickListener(View.OnClickListener({ view -> onCalculatorButtonClick(view) }))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home finishes without setting a result, unlike the cancel action.
            android.R.id.home -> finish()
            R.id.action_save -> saveLoan()
            R.id.action_cancel -> cancelAndFinish()
        }
        // Every selection is also passed to super after it is handled here.
        return super.onOptionsItemSelected(item)
    }
}
