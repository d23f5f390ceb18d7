/*
 * Shows the collection amounts that agents took in between a From and a To date, and lets the user
 * export them or request a sync. Each time the screen starts, it disables the date icons and
 * clears the list. It then registers a local receiver for "AGENT_COLLECTION_PROCESSED" and asks
 * the view model to process the shown date range. Each broadcast adds one agent to the agents
 * field and the adapter and replaces the running total. A broadcast flagged as completed
 * re-enables the date icons. Picking a new date restarts the whole run, and exportData builds a
 * two-sheet workbook from whatever agents arrived since the last restart.
 */
package com.vallabex.collpy.activities

import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.airbnb.lottie.LottieAnimationView
import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.andurbcloudmodule.BaseActivity
import com.vallabex.andurbcloudmodule.ColorHelper
import com.vallabex.andurbcloudmodule.Constants
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.adapters.CBCollectionRecyclerViewAdapter
import com.vallabex.collpy.cloudmessage.DataSharingService
import com.vallabex.collpy.common.FormatHelper
import com.vallabex.collpy.dataservices.AppUserDataService
import com.vallabex.collpy.dataservices.CustomerDataService
import com.vallabex.collpy.fragments.ExportFragment
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.helpers.ExcelHelper
import com.vallabex.collpy.helpers.ExportHelper
import com.vallabex.collpy.interfaces.IDataExporter
import com.vallabex.collpy.models.Agent
import com.vallabex.collpy.models.ExportModel
import com.vallabex.collpy.premium.R
import com.vallabex.collpy.viewmodels.CBCollectionActivityViewModel
import com.vallabex.collpy.viewmodels.factories.CBCollectionActivityViewModelFactory

import org.parceler.Parcels

import java.io.File
import java.util.Arrays
import java.util.Calendar
import java.util.StringTokenizer

class CBCollectionActivity : BaseActivity(), IDataExporter {

    /**
     * Scratch values filled by splitting a dd/MM/yyyy string on "/" in day, month, year order
     * before a picker opens. The month is kept 1-based and passed as month - 1, because
     * DatePickerDialog counts months from 0.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0

    private var viewModel: CBCollectionActivityViewModel? = null

    /**
     * Agents received in the current run; startSyncing replaces it with a new list, so the export
     * builders only see broadcasts that arrived after the latest restart.
     */
    var agents: MutableList<Agent>? = null

    var adapter: CBCollectionRecyclerViewAdapter? = null

    /**
     * Built once in initReceiver, then unregistered and registered again on every restart and
     * unregistered in onStop.
     */
    private var receiver: BroadcastReceiver? = null

    @BindView(R.id.rvSearchResult)
    lateinit var rvSearchResult: androidx.recyclerview.widget.RecyclerView

    @BindView(R.id.tvFrom)
    internal lateinit var tvFrom: android.widget.TextView

    @BindView(R.id.tvTo)
    internal lateinit var tvTo: android.widget.TextView

    @BindView(R.id.ivFrom)
    internal lateinit var ivFrom: ImageView

    @BindView(R.id.ivTo)
    internal lateinit var ivTo: ImageView

    @BindView(R.id.tvTotalCollectedAmount)
    internal lateinit var tvTotalCollectedAmount: TextView

    @BindView(R.id.progressbar)
    internal lateinit var progressbar: ProgressBar

    @BindView(R.id.lavReportReady)
    internal lateinit var lavReportReady: LottieAnimationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cbcollection)

        // Must follow setContentView, since the bound views are looked up in the content view just
        // set.
        ButterKnife.bind(this)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = resources.getString(R.string.title_collection_data)

        agents = ArrayList()
        rvSearchResult.layoutManager = LinearLayoutManager(this)
        rvSearchResult.itemAnimator = DefaultItemAnimator()

        // Both ends start at today, so the first run covers a single day.
        tvFrom.text = DateHelper.today()
        tvTo.text = DateHelper.today()

        // The view model, receiver and adapter are all created here because onStart, which runs
        // after onCreate, dereferences receiver and adapter with !! inside startSyncing.
        val factory = CBCollectionActivityViewModelFactory.instance(this.application)
        viewModel = ViewModelProvider(this, factory)
            .get(CBCollectionActivityViewModel::class.java)
        initReceiver()
        initAdapter()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_cb_collection, menu)
        return super.onCreateOptionsMenu(menu)
    }

    private fun initAdapter() {
        adapter =
                CBCollectionRecyclerViewAdapter(this, ArrayList())
        rvSearchResult.setAdapter(adapter)
    }

    private fun initReceiver() {

        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The payload carries a Parceler-wrapped Agent under "DATA", the running total as
                // a string under "AMOUNT", and optionally "IS_COMPLETED".
                val agent = Parcels.unwrap<Agent>(
                    intent.getParcelableExtra<Parcelable>("DATA")
                )
                agents!!.add(agent)
                val totalAmount = intent.getStringExtra("AMOUNT")
                adapter!!.addAgent(agent)
                // AMOUNT is already a total, so the text is replaced rather than added to.
                tvTotalCollectedAmount.text = FormatHelper.padDecimalZeros(totalAmount)

                // Completion undoes what startSyncing set up: it hides the progress bar, plays the
                // ready animation for 1500 ms, and turns the date icons back on with the accent
                // tint.
                if (intent.hasExtra("IS_COMPLETED") && intent.getBooleanExtra("IS_COMPLETED", false)) {
                    progressbar.visibility = View.GONE
                    lavReportReady.visibility = View.VISIBLE
                    lavReportReady.playAnimation()
                    Handler().postDelayed({
                        lavReportReady.cancelAnimation()
                        lavReportReady.visibility = View.GONE
                    }, 1500)
                    ivFrom.isEnabled = true
                    ivTo.isEnabled = true
                    ivFrom.setColorFilter(ColorHelper.getThemeColor(
                        ivFrom.context, android.R.attr.colorAccent))
                    ivTo.setColorFilter(ColorHelper.getThemeColor(
                        ivTo.context, android.R.attr.colorAccent))
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // Export is not available to agents
            R.id.action_export -> {
                // Both outcomes return true, so the menu event counts as handled whether or not
                // the fragment opens.
                if (CommonService.isAgent(applicationContext)) {
                    CommonService.showAccessRestricted(applicationContext)
                    return true
                }
                showExportFragment()
                return true
            }
            R.id.sync_today_transactions -> {
                // No return here, so after the picker opens the result comes from the superclass
                // call below.
                showSyncDatePicker()
            }
            // Respond to a click on the "Up" arrow button in the action bar
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * The collection load runs again every time the activity becomes visible; onStop tears it
     * down.
     */
    override fun onStart() {
        super.onStart()
        startSyncing()
    }

    /**
     * The order matters. The receiver is unregistered before the adapter is cleared and registered
     * again just before the request is sent, so a restart does not stack registrations and the
     * cleared list only receives results for the new range.
     */
    private fun startSyncing() {

        agents = ArrayList()

        ivFrom.setColorFilter(ColorHelper.getThemeColor(
            ivFrom.context, R.attr.colorIconDisabled))
        ivTo.setColorFilter(ColorHelper.getThemeColor(
            ivTo.context, R.attr.colorIconDisabled))

        ivFrom.isEnabled = false
        ivTo.isEnabled = false

        progressbar.visibility = View.VISIBLE
        unregisterReceiver()
        adapter!!.clearAgents()
        registerReceiver()
        // The dates are passed exactly as shown in the fields, in dd/MM/yyyy form.
        viewModel!!.processCollectionData(
            tvFrom.text.toString(), tvTo.text.toString())
    }

    private fun registerReceiver() {
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(receiver!!, IntentFilter("AGENT_COLLECTION_PROCESSED"))
    }

    /**
     * Builds one five-column row per pigmy receipt, in the same order as the "Pigmy Receipts"
     * headers. The first customer that matches the receipt's customerGuid supplies the customer
     * columns. Agents with a null receipt list are skipped, and receipts with no matching customer
     * are dropped. For example, two agents with three receipts, one of them unmatched, give two
     * rows.
     */
    private fun buildPigmyReceiptRows(): kotlin.collections.List<MutableList<String>> {
        var tempReceiptsList = mutableListOf<String>()
        val resultList = mutableListOf<MutableList<String>>()
        val currentAgents = agents ?: return resultList
        currentAgents.forEach { agent ->
            tempReceiptsList = mutableListOf()
            if (agent.pigmyReceiptList == null)
                return@forEach
            agent.pigmyReceiptList.forEach { receipt ->
                val custList = CustomerDataService.searchCustomers(applicationContext, null, receipt.customerGuid)
                if (custList != null && custList!!.size > 0) {
                    val pigmyReceipt = mutableListOf<String>()
                    pigmyReceipt.add(CommonService.withTrailingSpace(custList!![0].customerCode))
                    pigmyReceipt.add(custList!![0].fullName)
                    pigmyReceipt.add(custList!![0].mobileNumber)
                    pigmyReceipt.add(receipt.receivedDate)
                    pigmyReceipt.add(receipt.receivedAmount.toString())
                    resultList.add(pigmyReceipt)
                }
            }
        }
        return resultList
    }

    /**
     * Same shape as buildPigmyReceiptRows, but it reads loanRecoveryList and fills the date and
     * amount from recoveryDate and recoveredAmount for the "Loan Recovery" sheet.
     */
    private fun buildLoanRecoveryRows(): kotlin.collections.List<MutableList<String>> {
        var tempReceiptsList = mutableListOf<String>()
        val resultList = mutableListOf<MutableList<String>>()
        val currentAgents = agents ?: return resultList
        currentAgents.forEach { agent ->
            tempReceiptsList = mutableListOf()
            if (agent.loanRecoveryList == null) {
                return@forEach
            }
            agent.loanRecoveryList.forEach { receipt ->
                val custList = CustomerDataService.searchCustomers(applicationContext, null, receipt.customerGuid)
                if (custList != null && custList!!.size > 0) {
                    val pigmyReceipt = mutableListOf<String>()
                    pigmyReceipt.add(CommonService.withTrailingSpace(custList!![0].customerCode))
                    pigmyReceipt.add(custList!![0].fullName)
                    pigmyReceipt.add(custList!![0].mobileNumber)
                    pigmyReceipt.add(receipt.recoveryDate)
                    pigmyReceipt.add(receipt.recoveredAmount.toString())
                    resultList.add(pigmyReceipt)
                }
            }
        }
        return resultList
    }

    @OnClick(R.id.ivFrom)
    fun onFromFocusChange(view: View) {
        // The tag tells showDatePicker which field is being edited, and so which date to preselect
        // and which bound to apply.
        tvFrom.tag = "tvFrom"
        showDatePicker(tvFrom, tvFrom.text.toString(), tvTo.text.toString())
    }

    @OnClick(R.id.ivTo)
    fun onToFocusChange(view: View) {
        val toDate = tvTo.text.toString()
        tvTo.tag = "tvTo"
        showDatePicker(tvTo, tvFrom.text.toString(), tvTo.text.toString())
    }

    /**
     * Preselects today and caps the picker at the current time, so no future sync date can be
     * chosen. The picked value goes to onSyncDateSet.
     */
    private fun showSyncDatePicker() {
        val st = StringTokenizer(DateHelper.today(), "/")
        day = Integer.parseInt(st.nextToken())
        month = Integer.parseInt(st.nextToken())
        year = Integer.parseInt(st.nextToken())
        val picker = DatePickerDialog(this,
            OnDateSetListener { datePicker, y, m, d ->
                onSyncDateSet(this, datePicker, y, m, d)
            },
            year,
            month - 1,
            day)
        val calendar = Calendar.getInstance()
        picker.datePicker.maxDate = calendar.timeInMillis
        picker.show()
        showSnackbarWithDuration("Select the sync date.", rvSearchResult?.rootView!!, 0)
    }

    /**
     * minDate is the From text and maxDate is the To text. The From picker opens on From and is
     * capped at To, while the To picker opens on To and is floored at From, which keeps From no
     * later than To. If the tag matches neither name, selectedDate stays empty and no dialog is
     * shown.
     */
    private fun showDatePicker(
        tv: android.widget.TextView, minDate: String,
        maxDate: String) {
        var selectedDate: String? = ""
        if (tv.tag as String == "tvFrom") {
            selectedDate = minDate
        } else if (tv.tag as String == "tvTo") {
            selectedDate = maxDate
        }

        val cal = Calendar.getInstance()
        cal.setTime(DateHelper.parseDate(minDate))

        val maxCal = Calendar.getInstance()
        maxCal.setTime(DateHelper.parseDate(maxDate))

        if (selectedDate != null && selectedDate != "") {
            val st = StringTokenizer(selectedDate, "/")
            day = Integer.parseInt(st.nextToken())
            month = Integer.parseInt(st.nextToken())
            year = Integer.parseInt(st.nextToken())
            val picker = DatePickerDialog(this,
                OnDateSetListener { datePicker, y, m, d ->
                    onDateSet(tv, this,
                        datePicker, y, m, d)
                },
                year,
                month - 1,
                day)
            if (tv.tag as String == "tvFrom") {
                picker.datePicker.maxDate = maxCal.timeInMillis
            } else if (tv.tag as String == "tvTo") {
                picker.datePicker.minDate = cal.timeInMillis
            }
            // For agent users, these bounds replace the From/To ones: only a date from one day
            // before now up to now can be picked.
            if (CommonService.isAgent(applicationContext)) {
                cal.time = DateHelper.addDays(DateHelper.now(), -1)
                maxCal.time = DateHelper.now()
                picker.datePicker.minDate = cal.timeInMillis
                picker.datePicker.maxDate = maxCal.timeInMillis
            }
            picker.show()
        }
    }

    /**
     * Formats the pick as dd/MM/yyyy; for example, monthOfYear 2 and dayOfMonth 7 in year y give
     * "07/03/y". The flag is always SYNC_TODAY_TRANSACTIONS.
     */
    private fun onSyncDateSet(
        ctx: CBCollectionActivity,
        datePicker: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val today = Constants.SYNC_TODAY_TRANSACTIONS
        val syncDate = "${ctx.padWithZero(dayOfMonth.toString())}/" +
                "${ctx.padWithZero((monthOfYear + 1).toString())}/$year"
        sendSyncRequest(today, syncDate)
    }

    /**
     * Writes the new date into its field, then restarts the load so the list and total match the
     * new range.
     */
    private fun onDateSet(
        tv: android.widget.TextView, ctx: CBCollectionActivity,
        datePicker: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val date = "${ctx.padWithZero(dayOfMonth.toString())}/" +
                "${ctx.padWithZero((monthOfYear + 1).toString())}/$year"
        tv.text = date
        startSyncing()
    }

    /**
     * Only length-1 input gets a leading zero: "7" becomes "07", while "12" is returned unchanged.
     */
    private fun padWithZero(d: String): String {
        if (d.length == 1) {
            return "0$d"
        }
        return d
    }

    //region Sync Methods
    private fun sendSyncRequest(syncFlag: String, syncDate: String) {
        val customers = App.getCustomers()
        if (customers == null || customers.isEmpty()) {
            showSnackbar("No Customers Found !!", rvSearchResult?.rootView!!)
            return
        }
        if (CommonService.isAgent(applicationContext) &&
            syncFlag == Constants.SYNC_TODAY_TRANSACTIONS) {
            DataSharingService().requestDownloadSync(
                AppHelper.getSetting(applicationContext, "clientToken"),
                CommonService.getProfile(applicationContext).serverToken,
                applicationContext,
                syncFlag,
                syncDate,
                null)
            return
        }
        val finalAgents = mutableListOf<String>()
        // This local list comes from AppUserDataService and shadows the agents field, so requests
        // go to every registered agent, not to the agents loaded on screen.
        val agents = loadAgents()
        if (agents.isEmpty()) {
            showSnackbar("No collection boys registered to sync!!", rvSearchResult?.rootView!!)
            return
        }
        val sbAgent = StringBuilder()
        agents.forEach {
            val agent = it
            val cs: MutableList<String> = mutableListOf()
            // The "*"-joined argument holds just syncDate for the today flag; for any other flag
            // the list is empty, so the joined string is empty.
            if (syncFlag == Constants.SYNC_TODAY_TRANSACTIONS) {
                cs.add(syncDate)
            }
            DataSharingService().requestOwnerReceiptsSync(
                agent.token,
                AppHelper.getSetting(applicationContext, "clientToken"),
                applicationContext,
                TextUtils.join("*", cs)
            )
            // Every name is followed by ", ", so the message ends with a trailing separator.
            sbAgent.append(agent.name + ", ")
        }
        showSnackbar("Sync request sent to below: \n$sbAgent", rvSearchResult?.rootView!!)
        return
    }

    private fun loadAgents(): MutableList<Agent> {
        return AppUserDataService.getAgents(applicationContext)
    }
    //endregion

    //region Export

    fun showExportFragment() {
        // The dialog cannot be dismissed by tapping outside it, and it calls back into this
        // activity's exportData through dataExporter.
        val fm = supportFragmentManager
        val fragment = ExportFragment()
        fragment.isCancelable = false
        fragment.exportContext = applicationContext
        fragment.dataExporter = this
        fragment.show(fm, "")
    }

    /**
     * Builds two sheets, index 0 for pigmy receipts and index 1 for loan recovery, whose five
     * headers line up with the row builders' columns. The file name comes from the two dates with
     * "/" swapped for "_", giving "Journal_dd_MM_yyyyTodd_MM_yyyy.XLS". It returns whatever
     * ExcelHelper returns, or null if any exception is thrown.
     */
    override fun exportData(): String? {
        val exModels = mutableListOf<ExportModel>()
        // 1. Pigmy Receipts
        val pigmyRModel = ExportModel()
        pigmyRModel.sheetIndex = 0
        pigmyRModel.sheetName = "Pigmy Receipts"
        pigmyRModel.headers = Arrays.asList(
            "Customer Code",
            "Customer Name",
            "Mobile Number",
            "Transaction Date",
            "Received Amount")
        pigmyRModel.data = buildPigmyReceiptRows()
        exModels.add(pigmyRModel)

        // 2. Loan Recovery
        val loanRModel = ExportModel()
        loanRModel.sheetIndex = 1
        loanRModel.sheetName = "Loan Recovery"
        loanRModel.headers = Arrays.asList(
            "Customer Code",
            "Customer Name",
            "Mobile Number",
            "Transaction Date",
            "Recovered Amount")
        loanRModel.data = buildLoanRecoveryRows()
        exModels.add(loanRModel)

        // Rows come from the agents field, so an export made before the completion broadcast only
        // includes the agents received so far.
        val exportDir = ExportHelper.getExportDirectory(applicationContext)
        val fileName = "Journal_" + tvFrom.text.toString().replace("/", "_") +
                "To" + tvTo.text.toString().replace("/", "_") + ".XLS"

        try {
            val file = File(exportDir, fileName)
            return ExcelHelper.exportToExcel(
                this,
                tvFrom.context.resources.getString(R.string.journal), file, exModels, true)
        } catch (e: Exception) {
            println("Collpy-exportToExcel" + e.message)
            return null
        }
    }
    //endregion

    override fun onStop() {
        // Unregistering here stops broadcasts from updating a hidden screen. The agents field is
        // not cleared; it keeps the last run until onStart replaces it.
        super.onStop()
        unregisterReceiver()
        adapter!!.clearAgents()
        // Resets the shown total to a zero amount so that a stale figure does not show before the
        // next run sends its first broadcast.
        tvTotalCollectedAmount.text = FormatHelper.padDecimalZeros("0.00")
        ivFrom.isEnabled = true
        ivTo.isEnabled = true
    }

    private fun unregisterReceiver() {
        // The null check protects the calls made before initReceiver has run; startSyncing also
        // calls this before its first registration.
        if (receiver != null)
            LocalBroadcastManager.getInstance(applicationContext)
                .unregisterReceiver(receiver!!)
    }
}
