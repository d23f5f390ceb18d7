/*
 * Shows, for one chosen date, each agent's settlement in a list along with a total. onStart calls
 * refreshSettlement, which locks the refresh icon, shows progress and clears the list. It then
 * registers a local receiver for "AGENT_COLLECTION_PROCESSED" and asks the view model to process
 * collection data for the displayed date. Each broadcast adds one agent and replaces the shown
 * total. A broadcast with IS_COMPLETED set to true ends the loading state. The date text view is
 * the shared state: onCreate fills it, the date picker changes it, and the refresh, the receiver
 * and the adapter setup all read it.
 */
package com.vallabex.collpy.activities

import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import butterknife.OnClick
import com.vallabex.andurbcloudmodule.BaseActivity
import com.vallabex.andurbcloudmodule.ColorHelper
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.adapters.SettlementRecyclerViewAdapter
import com.vallabex.collpy.common.FormatHelper
import com.vallabex.collpy.models.Agent
import com.vallabex.collpy.premium.R
import com.vallabex.collpy.viewmodels.CBCollectionActivityViewModel
import com.vallabex.collpy.viewmodels.factories.CBCollectionActivityViewModelFactory
import kotlinx.android.synthetic.main.activity_settlement.*
import org.parceler.Parcels
import java.util.Calendar
import java.util.StringTokenizer

class SettlementActivity : BaseActivity() {

    companion object {
        /**
         * Set to the most recently created activity in onCreate; being lateinit, reading it before
         * any onCreate throws.
         */
        lateinit var instance: SettlementActivity

        /**
         * Runs from the DatePickerDialog callback, so a picked date immediately starts a new
         * settlement run for that date.
         */
        private fun onDateSelected(textView: TextView, activity: SettlementActivity, picker: DatePicker, pickedYear: Int, pickedMonth: Int, pickedDay: Int) {
            // DatePicker months are zero-based, hence pickedMonth + 1; day 5 with month index 2
            // gives "05/03/" followed by the year.
            textView.text = "${activity.padToTwoDigits(pickedDay.toString())}/${activity.padToTwoDigits((pickedMonth + 1).toString())}/$pickedYear"
            activity.refreshSettlement()
        }

        private fun dismissDialog(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private lateinit var viewModel: CBCollectionActivityViewModel
    /**
     * Built in setUpRecyclerView during onCreate; refreshSettlement and onStop both use it, so
     * onCreate must have finished before them.
     */
    lateinit var adapter: SettlementRecyclerViewAdapter

    /**
     * Stays null until createReceiver runs; unregisterSettlementReceiver checks for null, while
     * registerSettlementReceiver assumes it is set.
     */
    private var receiver: BroadcastReceiver? = null

    /**
     * Filled from today's date each time the picker opens; month holds the one-based value parsed
     * from the text.
     */
    private var day = 0
    private var month = 0
    private var year = 0

    /**
     * The icon is disabled during a run, so a new date can only be picked once a broadcast marks
     * the run completed.
     */
    @OnClick(R.id.ivRefreshDate)
    fun onFromFocusChange(view: View) {
        tvSettlementDate!!.tag = "tvFrom"
        showDatePicker(tvSettlementDate!!)
    }

    /**
     * The adapter starts empty and is filled only by the receiver; the date is parsed from the
     * text shown at setup time.
     */
    private fun setUpRecyclerView() {
        val agents = ArrayList<Agent>()
        val client = viewModel.settlementDataService!!
        val date = DateHelper.parseDate(tvSettlementDate.text.toString())
        adapter = SettlementRecyclerViewAdapter(this, agents, client, date)
        rvAgents!!.adapter = adapter
    }

    /**
     * Only single-character strings are padded: "7" becomes "07", while "12" and "" pass
     * unchanged.
     */
    private fun padToTwoDigits(s: String): String {
        return if (s.length == 1) "0$s" else s
    }

    // Updates the list and the total as each agent's collection is processed
    private fun createReceiver() {
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The "DATA" extra carries a Parceler-wrapped Agent, which is unwrapped back into
                // the model.
                val agent = Parcels.unwrap<Agent>(intent.getParcelableExtra("DATA"))
                val total = intent.getStringExtra("AMOUNT")

                // The settlement is fetched for the date currently shown, not for the date when
                // the run started.
                agent.latestSettlement = viewModel.getSettlement(agent.token, tvSettlementDate.text.toString())
                adapter.addAgent(agent, DateHelper.parseDate(tvSettlementDate.text.toString()))
                // Each broadcast's AMOUNT overwrites the displayed total rather than adding to it.
                tvSettlementValue!!.text = FormatHelper.padDecimalZeros(total)

                // A missing extra and an explicit false both keep the loading state; only true
                // re-enables the icon.
                if (intent.hasExtra("IS_COMPLETED") && intent.getBooleanExtra("IS_COMPLETED", false)) {
                    pbLoading!!.visibility = View.GONE
                    ivRefreshDate!!.isEnabled = true
                    ivRefreshDate!!.setColorFilter(ColorHelper.getThemeColor(applicationContext, R.attr.colorIcon))
                }
            }
        }
    }

    /**
     * Unregistering before registering keeps exactly one registration, because
     * LocalBroadcastManager delivers once per registration. Each agent is then added once, into a
     * list that was just cleared.
     */
    private fun refreshSettlement() {
        ivRefreshDate!!.setColorFilter(ColorHelper.getThemeColor(applicationContext, R.attr.colorIconDisabled))
        ivRefreshDate!!.isEnabled = false

        pbLoading!!.visibility = View.VISIBLE
        pbLoading.bringToFront()

        unregisterSettlementReceiver()
        adapter.clearAgents()

        registerSettlementReceiver()
        // The same displayed date text is passed as both arguments.
        viewModel.processCollectionData(tvSettlementDate!!.text.toString(), tvSettlementDate!!.text.toString())
    }

    private fun registerSettlementReceiver() {
        // Needs createReceiver to have run, since receiver is force-unwrapped.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(receiver!!, IntentFilter("AGENT_COLLECTION_PROCESSED"))
    }

    /**
     * Assumes DateHelper.today() is day/month/year split by "/". For example, tokens 5, 3 and the
     * year open the dialog at month index 2. maxDate set to today blocks later dates.
     */
    private fun showDatePicker(view: TextView) {
        val c = Calendar.getInstance()
        c.time = DateHelper.parseDate(DateHelper.today())!!

        val st = StringTokenizer(DateHelper.today(), "/")
        day = st.nextToken().toInt()
        month = st.nextToken().toInt()
        year = st.nextToken().toInt()

        val dialog = DatePickerDialog(this, { picker, pickedYear, pickedMonth, pickedDay -> onDateSelected(view, this, picker, pickedYear, pickedMonth, pickedDay) }, year, month - 1, day)
        dialog.datePicker.maxDate = c.timeInMillis
        dialog.show()
    }

    private fun showDefinitionDialog() {
        val alertDialog = AlertDialog.Builder(this)

        alertDialog.setTitle(R.string.whats_settlement_title)
        alertDialog.setMessage(R.string.settlement_definition)
        alertDialog.setCancelable(true)

        alertDialog.setPositiveButton(resources.getString(R.string.got_it)) { dialog, which -> dismissDialog(dialog, which) }

        alertDialog.show()
    }

    private fun unregisterSettlementReceiver() {
        // Also called from onStop, so the receiver does not update the list while the activity is
        // stopped.
        if(receiver != null) LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(receiver!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settlement)
        ButterKnife.bind(this)

        val ab = supportActionBar!!
        ab.setDisplayHomeAsUpEnabled(true)
        title = resources.getString(R.string.title_collection_settlement)

        instance = this

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val orientation = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        rvAgents!!.layoutManager = layoutManager
        rvAgents!!.itemAnimator = DefaultItemAnimator()
        // Today's date is the default and is replaced below when the launching intent carries
        // ALERT_CHECK_DATE.
        tvSettlementDate!!.text = DateHelper.today()

        val factory = CBCollectionActivityViewModelFactory.instance(application)
        viewModel = ViewModelProvider(this, factory).get(CBCollectionActivityViewModel::class.java)

        if (intent.hasExtra("ALERT_CHECK_DATE")) tvSettlementDate.text = intent.getStringExtra("ALERT_CHECK_DATE")

        // Both must run here, because onStart's refreshSettlement needs the receiver and the
        // adapter.
        createReceiver()
        setUpRecyclerView()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_settlement, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            // With no return here, handling falls through to the superclass call below.
            R.id.action_what_is_settlement -> { showDefinitionDialog() }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Every return to the foreground reloads the list for the displayed date.
        refreshSettlement()
    }

    /**
     * Empties the list and resets the total to "0.00" when stopped; the next onStart rebuilds
     * both.
     */
    override fun onStop() {
        super.onStop()
        unregisterSettlementReceiver()
        adapter.clearAgents()
        tvSettlementValue!!.text = FormatHelper.padDecimalZeros("0.00")

        ivRefreshDate!!.isEnabled = true
    }
}
