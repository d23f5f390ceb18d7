/*
 * Shows a deposit customer's statement as a vertical list of months built from that customer's
 * stored receipts. onCreate decodes the customer from the JSON extra, adds the snapshot header
 * fragment on a fresh start, then calls refreshStatement. refreshStatement reloads the receipts
 * into the customer object and puts a new adapter on the list. Both dialog-dismissed callbacks run
 * the same refresh, so the list is rebuilt from storage each time a receipt or repayment dialog
 * closes.
 */
package com.vallabex.collpy.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallabex.andurbcloudmodule.BaseActivity
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.adapters.PigmyMonthRecyclerViewAdapter
import com.vallabex.collpy.common.PigmyCalendarHelper
import com.vallabex.collpy.dataservices.ReceiptDataService
import com.vallabex.collpy.fragments.CustomerDataSnapshotFragment
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.models.PigmyMonth
import com.vallabex.collpy.premium.R
import com.google.gson.Gson

/**
 * Month-by-month statement of a deposit account (customer as JSON under "CUSTOMER"). Each month
 * row expands into its day cells and opens the receipt journal.
 */
class PigmyStatementActivity : BaseActivity(), CustomerDataSnapshotFragment.OnFragmentInteractionListener {
    /**
     * The same object is handed to the adapter, so refreshStatement's write to pigmyReceipts is
     * seen by both.
     */
    lateinit var customer: Customer
    private lateinit var rvPigmyMonths: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statement)
        customer = Gson().fromJson(intent.getStringExtra("CUSTOMER"), Customer::class.java)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = resources.getString(R.string.title_statement)

        rvPigmyMonths = findViewById(R.id.rvPigmyMonths)
        rvPigmyMonths.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // header fragment itself and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_title_details, CustomerDataSnapshotFragment.newInstance("Pigmy Statement", customer))
                .commit()
        }
        refreshStatement()
    }

    /**
     * Reloads the customer's receipts and rebuilds the months, from the first deposit amount's
     * start month on.
     */
    fun refreshStatement() {
        customer.pigmyReceipts = ReceiptDataService.listReceiptsForSync(applicationContext, customer.customerGuid)
        // Falls back to the current year-month when pigmyStructure is null or empty, so a customer
        // with no deposit structure still gets a month list starting now.
        val startMonth = customer.pigmyStructure?.firstOrNull()?.startMonth ?: DateHelper.getCurrentYearMonthKey()
        val months = PigmyCalendarHelper.getPigmyMonths(startMonth).map { yearMonth ->
            PigmyMonth().apply {
                this.yearMonth = yearMonth
                yearMonthText = DateHelper.formatYearMonthLabel(yearMonth)
            }
        }
        // Each refresh replaces the adapter instead of notifying the old one, so every row is
        // rebuilt with the reloaded receipts.
        rvPigmyMonths.adapter = PigmyMonthRecyclerViewAdapter(this, this, customer, months, customer.pigmyReceipts)
    }

    fun onReceiptDialogDismissed() = refreshStatement()

    fun onRepaymentDialogDismissed() = refreshStatement()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
