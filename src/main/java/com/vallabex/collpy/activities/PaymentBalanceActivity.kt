/*
 * Shows a monthly statement of how much was collected from each customer, with month-by-month
 * navigation and CSV export. Each load runs through loadMonth, which resets the month's state and
 * fetches customers once through the view model if none are held. It then calls processBalances,
 * which asks the view model to start processing. Results arrive one MonthlyBalance at a time on a
 * local broadcast, "CUSTOMER_MB_PROCESSED". The receiver appends each one to monthlyBalances and
 * the adapter, and when the counts of balances and customers match it shows totals and re-enables
 * navigation. The receiver is registered in onStart and removed in onStop, and onStart reloads the
 * current month every time.
 */
package com.vallabex.collpy.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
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
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.adapters.PaymentBalanceRecyclerViewAdapter
import com.vallabex.collpy.common.FormatHelper
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.helpers.ExportHelper
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.models.MonthlyBalance
import com.vallabex.collpy.premium.R
import com.vallabex.collpy.viewmodels.PaymentBalanceViewModel

import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.util.ArrayList
import java.util.Arrays
import java.util.Date

import org.parceler.Parcels

/**
 * Holds the selected month, the customer list and the balances collected so far; all of them are
 * reset or replaced by loadMonth.
 */
class PaymentBalanceActivity : BaseActivity() {

    // ===================== UI =====================

    @BindView(R.id.tvMonthName)
    lateinit var tvMonthName: TextView

    /**
     * Rows are added one by one as balances arrive, and are wiped by clearBalances at the start of
     * each load.
     */
    @BindView(R.id.rvBalancePayment)
    lateinit var rvBalancePayment: RecyclerView

    @BindView(R.id.tvCustomerNameHeader)
    lateinit var tvCustomerNameHeader: TextView

    @BindView(R.id.tvReceivedAmountHeader)
    lateinit var tvReceivedAmountHeader: TextView

    /**
     * Filled only when a load completes, or right away when there are no customers.
     */
    @BindView(R.id.tvTotalReceivedAmount)
    lateinit var tvTotalReceivedAmount: TextView

    @BindView(R.id.ivNext)
    lateinit var ivNext: ImageView

    @BindView(R.id.ivPrevious)
    lateinit var ivPrevious: ImageView

    /**
     * Shown and played for 1.5 seconds once every customer's balance for the month has arrived.
     */
    @BindView(R.id.lavReportReady)
    lateinit var lavReportReady: LottieAnimationView

    /**
     * Its visibility also decides whether export is enabled when the options menu is first
     * created.
     */
    @BindView(R.id.pbProgress)
    lateinit var pbProgress: ProgressBar

    /**
     * Container of the list; hidden while loading so half-filled results are not shown.
     */
    @BindView(R.id.row_recyclerView)
    lateinit var row_recyclerView: RelativeLayout

    // ===================== ViewModel =====================

    private lateinit var viewModel: PaymentBalanceViewModel

    // ===================== State =====================

    private var customers: List<Customer> = emptyList()
    /**
     * A new list is made on each load; its size is compared with customers.size to detect
     * completion.
     */
    private var monthlyBalances: MutableList<MonthlyBalance> = mutableListOf()

    /**
     * Year-month key from DateHelper, used in the header label, the processing request and the
     * export file name.
     */
    private var month: Int? = null
    /**
     * First and last day of selectedDate's month as formatted by DateHelper; both must be set
     * before processBalances, which unwraps them with !!.
     */
    private var fromDate: String? = null
    private var toDate: String? = null
    /**
     * Anchor for navigation; next and previous move it one month at a time and derive month,
     * fromDate and toDate from it.
     */
    private lateinit var selectedDate: Date

    private var totalReceived: Double = 0.0
    /**
     * Summed alongside totalReceived from each balance's netBalanceAmount.
     */
    private var totalNetBalance: Double = 0.0

    /**
     * True when the activity was opened with the "AlarmForDueTodayKey" extra; Up then opens
     * MainActivity before finishing. It is kept across recreation through the saved state.
     */
    private var loadedFromNotification = false
    /**
     * Null until onCreateOptionsMenu runs, so showLoading's safe call simply skips the menu if
     * loading starts first.
     */
    private var optionsMenu: Menu? = null

    // ===================== Adapter =====================

    private var adapter: PaymentBalanceRecyclerViewAdapter? = null

    private var balanceReceiver: BroadcastReceiver? = null

    // ===================== Lifecycle =====================

    override fun onCreate(savedInstanceState: Bundle?) {
        // Views must be bound before any of the lateinit view fields below are touched.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_balance)
        ButterKnife.bind(this)

        // Throws if the theme provides no support action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = resources.getString(R.string.title_statement)
        tvCustomerNameHeader.text = resources.getString(R.string.customer)
        tvReceivedAmountHeader.text = resources.getString(R.string.amount_collected)

        viewModel = ViewModelProviders.of(this).get(PaymentBalanceViewModel::class.java)

        // An empty list makes the first loadMonth fetch customers from the view model.
        customers = ArrayList()

        rvBalancePayment.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvBalancePayment.itemAnimator = DefaultItemAnimator()

        month = DateHelper.getCurrentYearMonthKey()
        selectedDate = DateHelper.now()
        fromDate = DateHelper.formatDate(DateHelper.firstDayOfMonth(selectedDate))
        toDate = DateHelper.formatDate(DateHelper.lastDayOfMonth(selectedDate))

        val extras = intent.extras
        loadedFromNotification = false
        if (extras != null && extras.containsKey("AlarmForDueTodayKey")) {
            loadedFromNotification = true
        }

        // The receiver must exist before onStart registers it, and the adapter before loadMonth
        // calls adapter!!.
        createReceiver()
        setupRecyclerView()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Runs on first launch and on every return to the foreground, so the current month is always
     * recomputed from scratch.
     */
    override fun onStart() {
        super.onStart()

        if (balanceReceiver != null) {
            LocalBroadcastManager.getInstance(applicationContext)
                .registerReceiver(balanceReceiver!!, IntentFilter("CUSTOMER_MB_PROCESSED"))
        }

        loadMonth(month, fromDate, toDate)
    }

    override fun onStop() {
        super.onStop()

        // Balances broadcast while stopped are not received; the reload in onStart makes up for
        // them.
        if (balanceReceiver != null) {
            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(balanceReceiver!!)
        }
    }

    // ===================== Navigation =====================

    @OnClick(R.id.ivNext)
    fun onNextClicked(view: View) {
        // Both arrows are disabled during a load, so a new month cannot be requested until the
        // previous one finishes.
        selectedDate = DateHelper.addMonths(selectedDate, 1)
        month = DateHelper.getYearMonthKey(selectedDate)
        fromDate = DateHelper.formatDate(DateHelper.firstDayOfMonth(selectedDate))
        toDate = DateHelper.formatDate(DateHelper.lastDayOfMonth(selectedDate))
        loadMonth(month, fromDate, toDate)
    }

    @OnClick(R.id.ivPrevious)
    fun onPreviousClicked(view: View) {
        selectedDate = DateHelper.addMonths(selectedDate, -1)
        month = DateHelper.getYearMonthKey(selectedDate)
        fromDate = DateHelper.formatDate(DateHelper.firstDayOfMonth(selectedDate))
        toDate = DateHelper.formatDate(DateHelper.lastDayOfMonth(selectedDate))
        loadMonth(month, fromDate, toDate)
    }

    // ===================== Recycler View =====================

    private fun setupRecyclerView() {
        // Starts with an empty list; the month passed is the one set in onCreate.
        adapter = PaymentBalanceRecyclerViewAdapter(
            applicationContext,
            ArrayList(),
            month,
            this
        )
        rvBalancePayment.adapter = adapter
    }

    // ===================== Menu =====================

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_payment_balance, menu)
        optionsMenu = menu
        // If the menu is built while a load is in progress, export starts disabled;
        // showLoading(false) enables it later.
        menu.findItem(R.id.action_export)?.isEnabled = pbProgress.visibility != View.VISIBLE
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            R.id.action_export -> {

                // Agents get an access-restricted message instead of the export.
                if (CommonService.isAgent(applicationContext)) {
                    CommonService.showAccessRestricted(applicationContext)
                    return true
                }

                exportCsv()
                return true
            }

            android.R.id.home -> {
                // Opened from a notification there may be no screen underneath, so MainActivity is
                // started before finishing.
                if (loadedFromNotification) {
                    startActivity(Intent(this, MainActivity::class.java))
                }
                finish()
                return true
            }

        }
        return super.onOptionsItemSelected(item)
    }

    // ===================== Ui Update =====================

    private fun showLoading(loading: Boolean) {

        if (loading) {
            pbProgress.visibility = View.VISIBLE
            row_recyclerView.visibility = View.GONE
        } else {
            pbProgress.visibility = View.GONE
            row_recyclerView.visibility = View.VISIBLE
        }

        // Enable / disable export option in ActionBar menu
        val exportItem = optionsMenu?.findItem(R.id.action_export)
        // Exporting mid-load would write a partial monthlyBalances list, so export is available
        // only when idle.
        exportItem?.isEnabled = !loading

    }

    private fun updateNavButtons(loading: Boolean) {

        // Disable / enable clicks
        ivNext.isEnabled = !loading
        ivPrevious.isEnabled = !loading

        // The color filters mirror the enabled state so the arrows look inactive while they ignore
        // clicks.
        if (loading) {
            // Grey out icons
            ivNext.setColorFilter(
                ColorHelper.getThemeColor(applicationContext, R.attr.colorIconDisabled)
            )
            ivPrevious.setColorFilter(
                ColorHelper.getThemeColor(applicationContext, R.attr.colorIconDisabled)
            )
        } else {
            // Restore accent color
            ivNext.setColorFilter(
                ColorHelper.getThemeColor(ivNext.context, android.R.attr.colorAccent)
            )
            ivPrevious.setColorFilter(
                ColorHelper.getThemeColor(ivNext.context, android.R.attr.colorAccent)
            )
        }
    }

    // ===================== Logic =====================

    private fun loadMonth(
        month: Int?,
        fromDate: String?,
        toDate: String?
    ) {
        // Locks navigation and export first; both are unlocked either by the receiver on
        // completion or by processBalances when there are no customers.
        updateNavButtons(true)
        showLoading(true)

        this.month = month
        this.fromDate = fromDate
        this.toDate = toDate
        tvMonthName.text = "Processing ${DateHelper.formatYearMonthLabel(this.month)} Data"

        // Drops the previous month's balances before any new broadcast can be counted toward
        // completion.
        monthlyBalances = mutableListOf()
        adapter!!.clearBalances()

        // Customers are fetched only while the list is empty; later months reuse the same list.
        if (customers.isNullOrEmpty()) {

            viewModel.loadCustomers()

            viewModel.getCustomers.observe(
                this,
                Observer { list ->
                    customers = list.toList()
                    // Runs on every emission of the LiveData, each time starting processing for
                    // the current month.
                    processBalances()
                }
            )
        } else {
            processBalances()
        }
    }

    private fun processBalances() {

        // With no customers no broadcast is ever counted, so the load is finished here directly
        // with zero totals.
        if (customers.isEmpty()) {
            tvMonthName.text = DateHelper.formatYearMonthLabel(month)
            calculateTotals()
            tvTotalReceivedAmount.text = FormatHelper.padDecimalZeros(
                totalReceived.toString()
            )
            showLoading(false)
            updateNavButtons(false)
            return
        }

        // Passes the current monthlyBalances list, which is still empty at this point because
        // loadMonth just replaced it.
        viewModel?.startProcessing(
            customers = customers,
            month = month,
            receiptTotals = monthlyBalances,
            fromDate = this.fromDate!!,
            toDate = this.toDate!!
        )
    }

    /**
     * Sums over every balance received; for balances of 100 and 50.5, totalReceived becomes 150.5.
     */
    private fun calculateTotals() {
        totalReceived = 0.0
        totalNetBalance = 0.0

        monthlyBalances?.forEach {
            totalReceived += it.receivedAmount.toDouble()
            totalNetBalance += it.netBalanceAmount.toDouble()
        }
    }

    private fun createReceiver() {
        balanceReceiver = object : BroadcastReceiver() {

            override fun onReceive(context: Context, intent: Intent) {
                // Each broadcast carries one MonthlyBalance wrapped with Parceler under the "MB"
                // extra.
                val balance: MonthlyBalance = Parcels.unwrap(
                    intent.getParcelableExtra<Parcelable>("MB")
                )

                monthlyBalances!!.add(balance)
                addBalanceToAdapter(balance)

                // All customers processed for this month
                if (customers!!.size == monthlyBalances!!.size) {
                    tvMonthName.text = DateHelper.formatYearMonthLabel(month)
                    calculateTotals()
                    tvTotalReceivedAmount.text = FormatHelper.padDecimalZeros(
                        totalReceived.toString()
                    )
                    showLoading(false)
                    lavReportReady.setVisibility(View.VISIBLE)
                    lavReportReady.playAnimation()

                    // Navigation stays locked until the animation is hidden, 1500 ms after
                    // completion.
                    Handler().postDelayed({
                        lavReportReady.cancelAnimation()
                        lavReportReady.setVisibility(View.GONE)
                        updateNavButtons(false)
                    }, 1500)
                }
            }
        }
    }

    private fun exportCsv() {
        val rows = buildExportRows()

        val dir = ExportHelper.getExportDirectory(applicationContext)
        // Named from the month key, so exporting the same month again writes to the same file
        // name.
        val fileName = "BalancePayment" + month + ".csv"

        try {

            val file = File(dir, fileName)
            // Both streams are closed by use before sharing. The header's ten columns follow the
            // order in which buildExportRows adds values.
            FileOutputStream(file).use { fos ->
                FileWriter(fos.fd).use { writer ->
                    ExportHelper.writeValues(
                        writer,
                        Arrays.asList("Customer Code",
                            "Name",
                            "MobileNumber",
                            "accountNumber",
                            "dateOpened",
                            "bankBranch",
                            "bankName",
                            "bankCity",
                            "Received",
                            "Customer Guid")
                    )

                    for (string in rows) {
                        ExportHelper.writeValues(writer, string)
                    }
                }
            }

            // The authority string has to match a FileProvider declared for the app, or
            // getUriForFile throws and the catch below shows the error.
            AppHelper.shareFile(
                this,
                file.path,
                FileProvider.getUriForFile(
                    applicationContext,
                    "com.vallabex.collpy.premium.fileprovider",
                    file
                )
            )
        } catch (e: Exception) {
            // Any failure in writing or sharing ends here, showing the exception message or, if
            // there is none, its text.
            Toast.makeText(
                applicationContext,
                "Export failed: " + (e.message ?: e.toString()),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Builds one row per received balance, in arrival order. Bank details come from the matching
     * customer, and a missing field becomes an empty string.
     */
    private fun buildExportRows(): List<List<String>> {
        val rows = mutableListOf<List<String>>()

        monthlyBalances?.forEach {
            val row = mutableListOf<String>()

            val customer = findCustomer(it.customerGuid)

            row.add(CommonService.withTrailingSpace(it.customerCode))         // Customer Code
            row.add(it.customerName)         // Name
            row.add(it.customerMobileNumber)             // Phone
            row.add(customer.accountNumber ?: "")               // Account Number
            row.add(customer.dateOpened ?: "")               // Date Opened
            row.add(customer.bankBranch ?: "")                 // Bank Branch
            row.add(customer.bankName ?: "")                 // Bank Name
            row.add(customer.bankCity ?: "")                 // Bank City
            row.add(FormatHelper.padDecimalZeros(it.receivedAmount.toString()))                // Received
            row.add(it.customerGuid)             // Customer Guid

            rows.add(row)
        }
        return rows
    }

    /**
     * Compares GUIDs ignoring case and surrounding whitespace; if several match, the last one
     * wins, and if none match an empty Customer() is returned.
     */
    private fun findCustomer(customerGuid: String): Customer {
        val list = customers
        val searchCustomerGuid = customerGuid
        var requiredCustomer = Customer()
        for (customer in list) {
            if (customer!!.customerGuid != null &&
                customer.customerGuid.lowercase().trim { it <= ' ' } == searchCustomerGuid.lowercase().trim { it <= ' ' }
            ) {
                requiredCustomer = customer
            }
        }
        return requiredCustomer
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restores the notification flag, which onCreate has just reset to false because recreated
        // intents may lack the extra.
        loadedFromNotification = savedInstanceState.getBoolean(Static_Key_IsLoadedFromNotification)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(Static_Key_IsLoadedFromNotification, loadedFromNotification)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only request code 1 is handled, and a denial just shows a toast.
        if (requestCode == 1) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Permission Denied
                Toast.makeText(
                    applicationContext,
                    "SMS Permission is required to send SMS to customer.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun addBalanceToAdapter(balance: MonthlyBalance) {
        adapter!!.addBalance(balance)
    }

    /**
     * Gives read access to the current state. setCustomers replaces the list, and a non-empty list
     * makes the next loadMonth skip fetching.
     */
    fun getCustomers(): List<Customer> = customers
    fun getMonthlyBalances(): List<MonthlyBalance>? = monthlyBalances
    fun getTotalReceived(): Double = totalReceived
    fun getMonth() = month
    fun setCustomers(customers: List<Customer>) {
        this.customers = customers
    }

    companion object {
        /**
         * Bundle key for saving loadedFromNotification across recreation.
         */
        private const val Static_Key_IsLoadedFromNotification = "IS_LOADED_FROM_NOTIFICATION"
    }
}
