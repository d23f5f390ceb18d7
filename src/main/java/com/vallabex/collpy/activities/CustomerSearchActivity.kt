/*
 * Shows a searchable customer list in which chips, the bottom navigation bar, barcode scans and
 * typing all write into one search field, and every text change starts a search. A search filters
 * the in-memory App.customers through the view model when sync is off and that list is non-empty;
 * otherwise it queues DataLoaderJobIntentService with a ServiceResultReceiver whose onResult later
 * calls the view model. Loaded customers and agents arrive in a local broadcast, whose receiver
 * rebuilds both lists and pushes them into the adapter, with customers sorted by the view model.
 * Adapter selection callbacks control whether one menu item is shown, and the menu actions add,
 * sort, export every stored customer to an .xls workbook with Apache POI, or send the selected
 * customers' GUIDs to an agent picker. The companion keeps a static reference to the latest
 * instance from onCreate until that instance's onDestroy.
 */
package com.vallabex.collpy.activities

import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Parcelable
import android.util.Log
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnTextChanged

import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.andurbcloudmodule.BaseActivity
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.premium.BuildConfig
import com.vallabex.collpy.premium.R
import com.vallabex.collpy.adapters.CustomerSearchRecyclerViewAdapter
import com.vallabex.collpy.core.UpdateService
import com.vallabex.collpy.dataservices.AppUserDataService
import com.vallabex.collpy.dataservices.CustomerDataService
import com.vallabex.collpy.dataservices.RecoveryDataService
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.helpers.ExportHelper
import com.vallabex.collpy.interfaces.ICustomerAction
import com.vallabex.collpy.interfaces.ISelectionListener
import com.vallabex.collpy.models.Agent
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.services.DataLoaderJobIntentService
import com.vallabex.collpy.services.ServiceResultReceiver
import com.vallabex.collpy.viewmodels.CustomerSearchViewModel
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.snackbar.Snackbar

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlin.collections.emptyList

import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.parceler.Parcels

/**
 * The activity passes itself to the adapter it builds, which reports selection changes and
 * customer actions back to it, and to each ServiceResultReceiver it creates, which reports loader
 * progress back to it.
 */
class CustomerSearchActivity : BaseActivity(), ISelectionListener, ICustomerAction, ServiceResultReceiver.IReceiver {
    /**
     * Set by onSelectionChanged and read in onCreateOptionsMenu, which then resets it to false, so
     * each menu rebuild shows item 2 only if the last selection change reported a non-empty list.
     */
    private var hasCustomers: Boolean = false
    /**
     * Read from the IS_FROM_DASHBOARD extra; when true, onCreate skips the first search and only
     * focuses the search field.
     */
    private var fromDashboard: Boolean = false
    lateinit var viewModel: CustomerSearchViewModel
    /**
     * Null until the first data-loaded broadcast arrives. initAdapter runs before that, so the
     * adapter receives its agents through showAgents.
     */
    var agents: MutableList<Agent>? = null
    lateinit var adapter: CustomerSearchRecyclerViewAdapter
    @JvmField @BindView(R.id.etSearchKey) var etSearchKey: EditText? = null
    @BindView(R.id.rvSearchResult) lateinit var rvSearchResult: RecyclerView
    @JvmField @BindView(R.id.progressbar) var progressbar: ProgressBar? = null
    @JvmField @BindView(R.id.rlClip) var rlClip: RelativeLayout? = null
    lateinit var broadcastReceiver: BroadcastReceiver
    /**
     * Replaced on every selection change; the send action reads it to build its list of GUIDs.
     */
    lateinit var selectedCustomers: List<Customer>
    /**
     * Holds the receiver created by the most recent search that went through the background
     * loader.
     */
    lateinit var resultReceiver: ServiceResultReceiver
    /**
     * Replaced as a whole by each broadcast; loadCustomers replaces it with a filtered copy.
     */
    lateinit var customers: MutableList<Customer>

    companion object {
        private var currentActivity : BaseActivity? = null

        // Returns the instance recorded in onCreate, or null once onDestroy has cleared it.
        fun getBaseActivity(): BaseActivity? {
            return currentActivity
        }

        // A read-only mount reports MEDIA_MOUNTED_READ_ONLY rather than MEDIA_MOUNTED, so this
        // returns false in that case as well.
        fun isExternalStorageMounted(): Boolean {
            val state = Environment.getExternalStorageState()
            return Environment.MEDIA_MOUNTED == state
        }

        fun isExternalStorageReadOnly(): Boolean {
            val state = Environment.getExternalStorageState()
            return Environment.MEDIA_MOUNTED_READ_ONLY == state
        }

        // Returns true as soon as the workbook bytes are written, even if sharing fails
        // afterwards. It returns false when storage cannot be written or when creating or writing
        // the file throws.
        private fun writeAndShareWorkbook(context: Context,
                                  customerFile: File, customers: List<Customer>) : Boolean {
            // Stops before any work unless storage is mounted read-write; the caller then shows
            // "Export failed".
            if (!isExternalStorageMounted() || CustomerSearchActivity.isExternalStorageReadOnly()) {
                return false
            }
            var success = false
            var excelFileOutputStream: FileOutputStream? = null

            // The whole HSSF (.xls) workbook is built in memory, and the file is not touched until
            // the try block below.
            val hssfwb = HSSFWorkbook()
            val sheet = hssfwb.createSheet("Customers List")

            // Row 0 holds the headers for columns 0 to 16, in the same order the data loop fills
            // them. Adding a column means changing both places and the range of the width loop.
            val mainRow = sheet.createRow(0)
            val dateCell = mainRow.createCell(0)
            dateCell.setCellValue("Customer Name")

            val descCell = mainRow.createCell(1)
            descCell.setCellValue("Door Number")

            val ACCell = mainRow.createCell(2)
            ACCell.setCellValue("Apartment Name")

            val amountCell = mainRow.createCell(3)
            amountCell.setCellValue("Main Road")

            val fromCell = mainRow.createCell(4)
            fromCell.setCellValue("Cross Road")

            val toCell = mainRow.createCell(5)
            toCell.setCellValue("Colony")

            val categoryCell = mainRow.createCell(6)
            categoryCell.setCellValue("Area")

            val dateCell1 = mainRow.createCell(7)
            dateCell1.setCellValue("Mobile Number")

            val descCell1 = mainRow.createCell(8)
            descCell1.setCellValue("Account Number")

            val ACCell1 = mainRow.createCell(9)
            ACCell1.setCellValue("Date Opened")

            val amountCell1 = mainRow.createCell(10)
            amountCell1.setCellValue("Bank Name")

            val fromCell1 = mainRow.createCell(11)
            fromCell1.setCellValue("Bank Branch")

            val toCell1 = mainRow.createCell(12)
            toCell1.setCellValue("Bank City")

            val categoryCell1 = mainRow.createCell(13)
            categoryCell1.setCellValue("Customer Code")

            val categoryCell2 = mainRow.createCell(14)
            categoryCell2.setCellValue("Pigmy Amount")

            val categoryCell3 = mainRow.createCell(15)
            categoryCell3.setCellValue("Loan Amount")

            val categoryCell4 = mainRow.createCell(16)
            categoryCell4.setCellValue("Loan EMI")

            // POI measures column width in 1/256ths of a character, so 7500 gives each of the 17
            // columns about 29 characters.
            for(i in 0..16) {
                sheet.setColumnWidth(i, 7500)
            }

            // Customer k in the list (counting from 0) goes to row k+1 under the header; for
            // example, three customers fill rows 1 to 3.
            var i = 1

            for (customer in customers) {
                val row = sheet.createRow(i)

                // Columns 0 to 13 copy customer fields straight across. Note that customer.layout
                // fills the Colony column and customer.extension fills the Area column.
                val featureCell = row.createCell(0)
                featureCell.setCellValue(customer.fullName)

                val rewardCell = row.createCell(1)
                rewardCell.setCellValue(customer.doorNumber)

                val effortCell = row.createCell(2)
                effortCell.setCellValue(customer.apartmentName)

                val priceCell = row.createCell(3)
                priceCell.setCellValue(customer.mainRoad)

                val countCell = row.createCell(4)
                countCell.setCellValue(customer.crossRoad)

                val costCell = row.createCell(5)
                costCell.setCellValue(customer.layout)

                val rankCell = row.createCell(6)
                rankCell.setCellValue(customer.extension)

                val dateCell2 = row.createCell(7)
                dateCell2.setCellValue(customer.mobileNumber)

                val descCell2 = row.createCell(8)
                descCell2.setCellValue(customer.accountNumber)

                val ACCell2 = row.createCell(9)
                ACCell2.setCellValue(customer.dateOpened)

                val amountCell2 = row.createCell(10)
                amountCell2.setCellValue(customer.bankName)

                val fromCell2 = row.createCell(11)
                fromCell2.setCellValue(customer.bankBranch)

                val toCell2 = row.createCell(12)
                toCell2.setCellValue(customer.bankCity)

                val categoryCell5 = row.createCell(13)
                categoryCell5.setCellValue(customer.customerCode)

                // Pigmy amount only applies to deposit-type customers
                val categoryCell6 = row.createCell(14)
                // Only these six customerType values get a value in this cell; every other type
                // gets an empty string.
                if(customer.customerType == 1
                    || customer.customerType == 6
                    || customer.customerType == 3
                    || customer.customerType == 5
                    || customer.customerType == 7
                    || customer.customerType == 4) {
                    val pigmyStructure = customer.pigmyStructure
                    if(pigmyStructure != null && pigmyStructure.isNotEmpty() ){
                        // Takes pigmyAmount from the last element of the list; with three entries
                        // that is index 2. A null or empty list leaves the cell as an empty
                        // string.
                        categoryCell6.setCellValue(pigmyStructure[pigmyStructure.size - 1].pigmyAmount.toString())
                    }
                    else {
                        categoryCell6.setCellValue("")
                    }
                }
                else {
                    categoryCell6.setCellValue("")
                }

                // Loan amount and EMI only apply to loan-type customers
                val categoryCell7 = row.createCell(15)
                // Only types 2, 8 and 9 get a loan amount; the EMI column below repeats the same
                // test.
                if(customer.customerType == 2
                    || customer.customerType == 8
                    || customer.customerType == 9) {
                    val loanStructure = customer.loanStructure
                    if(loanStructure != null && loanStructure.isNotEmpty()) {
                        // Uses the last loanStructure element, converted to a string; a null or
                        // empty list gives an empty string.
                        categoryCell7.setCellValue(loanStructure[loanStructure.size - 1].loanAmount.toString())
                    }
                    else {
                        categoryCell7.setCellValue("")
                    }
                }
                else {
                    categoryCell7.setCellValue("")
                }

                val categoryCell8 = row.createCell(16)
                // The if-expression yields either the last loanStructure element's emiAmount as a
                // string or an empty string, using the same type test as column 15.
                categoryCell8.setCellValue(
                    if (customer.customerType == 2
                        || customer.customerType == 8
                        || customer.customerType == 9) {
                        val loanStructure = customer.loanStructure
                        if(loanStructure != null && loanStructure.isNotEmpty()) {
                            loanStructure[loanStructure.size - 1].emiAmount.toString()
                        }
                        else {
                            ""
                        }
                    }
                    else {
                        ""
                    })

                i++
            }

            // createNewFile runs only when the file is missing. FileOutputStream truncates an
            // existing file, so a second export on the same date string overwrites the first.
            try {
                if (!customerFile.exists()) {
                    customerFile.createNewFile()
                }

                excelFileOutputStream = FileOutputStream(customerFile)
                hssfwb.write(excelFileOutputStream)
                // success becomes true before sharing is attempted, so errors from sharing are
                // only logged and the caller never sees them.
                success = true

                try {
                    val fileSavePath = customerFile.path
                    // The authority string must match a FileProvider declared in the manifest;
                    // otherwise getUriForFile throws, and the inner catch logs it.
                    val URIPath = FileProvider.getUriForFile(context, "com.vallabex.collpy.premium.fileprovider", customerFile)
                    AppHelper.shareFile(context, fileSavePath, URIPath)
                } catch (e: IOException) {
                    Log.w("FileUtils", "Error writing $customerFile", e)
                } catch (e: Exception) {
                    Log.w("FileUtils", "Failed to save file", e)
                }

            }
            catch (e : IOException) {
                Log.w("FileUtils", "Error writing $customerFile", e)
            }
            catch (e : Exception) {
                Log.w("FileUtils", "Failed to save file", e)
            }
            finally {
                // Closes the stream only if it was opened. Errors from close are swallowed and do
                // not change the returned success.
                try {
                    excelFileOutputStream?.close()
                }
                catch (ex : Exception) {
                }
            }
            return success
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_search)
        ButterKnife.bind(this)

        // Holds the most recently created instance; getBaseActivity returns it, or null before any
        // onCreate or once that instance is destroyed.
        CustomerSearchActivity.currentActivity = this
        fromDashboard = intent.getBooleanExtra("IS_FROM_DASHBOARD", false)

        val actionBar: ActionBar? = supportActionBar
        actionBar!!.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.elevation = resources.getDimension(R.dimen.dimen0dp)
        }
        title = resources.getString(R.string.title_customer_search_activity)
        // The premium flavor shows the clip layout, and any other flavor hides it while keeping
        // its space (INVISIBLE, not GONE); showCustomers resizes it in both cases.
        if(BuildConfig.FLAVOR == "premium"){
            rlClip!!.visibility = View.VISIBLE
        }
        else{
            rlClip!!.visibility = View.INVISIBLE
        }

        findViewById<HorizontalScrollView>(R.id.hsvChips).isHorizontalScrollBarEnabled = false
        findViewById<HorizontalScrollView>(R.id.hsvChips).isVerticalScrollBarEnabled = false

        val llm = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvSearchResult.layoutManager = llm

        // The view model is scoped to this activity, so it survives configuration changes such as
        // rotation.
        viewModel = ViewModelProviders.of(this).get(CustomerSearchViewModel::class.java)
        initAdapter(ArrayList())

        // Each broadcast rebuilds both lists from Parceler-wrapped extras. The CUSTOMERS and CBOYS
        // extras must both be present, because the !! assertions throw when either is null.
        broadcastReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                customers = ArrayList()
                val parcelledCustomers = intent.getParcelableArrayListExtra<Parcelable>("CUSTOMERS")
                parcelledCustomers!!.forEach{ parcelledCustomer -> customers.add(Parcels.unwrap<Any>(parcelledCustomer) as Customer) }

                agents = ArrayList()
                val parcelledCboys = intent.getParcelableArrayListExtra<Parcelable>("CBOYS")
                parcelledCboys!!.forEach{ parcelledAgent -> agents?.let { it.add(Parcels.unwrap<Any>(parcelledAgent) as Agent)} }

                // agents was just assigned a new list, so the emptyList fallback only satisfies
                // the nullable type.
                agents.let { showAgents(it ?: emptyList()) }
                showCustomers(customers)
            }
        }

        // Registered on the application context's LocalBroadcastManager for
        // actionCustomerSearchDataLoaded, and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(broadcastReceiver,
            IntentFilter("actionCustomerSearchDataLoaded"))

        // A normal launch searches at once with whatever the field holds; a launch from the
        // dashboard waits for the user to type.
        if(!fromDashboard){
            var searchKey: String = etSearchKey!!.text.toString()
            searchCustomers(searchKey)
        }
        else {
            etSearchKey!!.requestFocus()
        }

        checkForUpdate()
        animateChipGroup()
        // Each item only sets the search text. setText fires onTextFilterChanged, which runs the
        // search, so these branches never call searchCustomers themselves. Any unlisted item
        // clears the field, and every branch returns true to mark the item selected.
        findViewById<BottomNavigationView>(R.id.bottomNavigation).setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.menu_dc -> {
                    etSearchKey?.setText(resources.getString(R.string.dc))
                    true
                }
                R.id.menu_pigmy -> {
                    etSearchKey?.setText(resources.getString(R.string.pigmyEN))
                    true
                }
                R.id.menu_rd -> {
                    etSearchKey?.setText(resources.getString(R.string.rd))
                    true
                }
                R.id.menu_loan -> {
                    etSearchKey?.setText(resources.getString(R.string.loanEN))
                    true
                }
                else -> {
                    etSearchKey?.setText("")
                    true
                }
            }
        }

        // The checked chip's tag becomes the search text. When the listener receives an id that
        // matches no Chip, chipAll is checked and the scroller returns to the start. Checking
        // chipAll fires this listener again with chipAll's id, so its tag then goes into the
        // field.
        findViewById<ChipGroup>(R.id.chipGroup).setOnCheckedChangeListener { group, checkedId ->
            val chip: CheckBox? = group.findViewById<Chip>(checkedId)
            if(chip != null){
                val searchKey = chip.tag.toString()
                etSearchKey?.setText(searchKey)
            }
            else{
                findViewById<Chip>(R.id.chipAll).isChecked = true
                findViewById<HorizontalScrollView>(R.id.hsvChips).smoothScrollTo(0,0)
            }
        }
    }

    private fun animateChipGroup() {
        // Both animators start together, but their delays put them in sequence: the group slides
        // from x 0 to 148 pixels between 1 s and 2 s, then back to 0 between 2 s and 3 s.
        ObjectAnimator.ofFloat(findViewById<ChipGroup>(R.id.chipGroup), "x", 0f, 148f).apply {
            duration = 1000
            startDelay = 1000
            start()
        }
        ObjectAnimator.ofFloat(findViewById<ChipGroup>(R.id.chipGroup), "x", 148f, 0f).apply {
            duration = 1000
            startDelay = 2000
            start()
        }
    }

    /**
     * Chooses the path per call. If sync is off and App.customers holds at least one customer, the
     * view model filters in place; in every other case, such as whenever sync is on, a background
     * load is queued. Both paths show the progress bar first.
     */
    private fun searchCustomers(searchKey: String) {
        progressbar!!.visibility = View.VISIBLE
        if(!App.isSyncEnabled && App.customers!= null && !App.customers!!.isEmpty()) {
            viewModel.loadSearchResults(searchKey)
        } else {
            // The receiver gets a main-looper Handler and the search key; onResult later receives
            // a searchKey and passes it to the view model.
            val receiver = ServiceResultReceiver(Handler(mainLooper), searchKey)
            receiver.setReceiver(this)

            startDataLoader(this.applicationContext, receiver)
            resultReceiver = receiver
        }
    }

    private fun startDataLoader(context: Context, receiver: ServiceResultReceiver) {
        showSnackbarWithDuration("Loading Customers", rvSearchResult, 0)
        // The job itself runs in the service; results come back through onResult and the
        // data-loaded broadcast.
        DataLoaderJobIntentService.enqueueLoad(context, receiver)
    }

    private fun checkForUpdate() {
        val updateService = UpdateService()
        // The callback only shows a snackbar; its UPDATE action opens the store listing.
        updateService.checkForUpdate(this.applicationContext, object : UpdateService.IUpdateProvider {
            override fun onUpdateAvailable() {
                showUpdateSnackbar()
            }
        })
    }

    private fun initAdapter(customers: MutableList<Customer>) {
        // The list starts empty and is filled through addCustomer in showCustomers. The activity
        // is passed twice as a callback target, together with a new RecoveryDataService.
        adapter = CustomerSearchRecyclerViewAdapter(this, agents, ArrayList<Customer>(),
                this, this, RecoveryDataService())
        rvSearchResult.adapter = adapter
    }

    private fun exportCustomers() {
        // Exports every customer returned by CustomerDataService, not just the search results on
        // screen.
        val customersDir = ExportHelper.getExportDirectory(applicationContext)
        val date = DateHelper.today()
        // Each '/' in the date string becomes '_' for the file name; for example, a date string
        // a/b/c gives CustomersList_a_b_c.xls.
        val fileName = "${"CustomersList_"}${date.replace("/", "_")}.xls"
        val customerFile = File(customersDir, fileName)
        val customersList: List<Customer> = CustomerDataService.getCustomers(applicationContext)
        if (!CustomerSearchActivity.writeAndShareWorkbook(this, customerFile, customersList)) {
            Toast.makeText(applicationContext, "Export failed", Toast.LENGTH_SHORT).show()
        }
    }

    override fun handleCustomer(mappingRemovedForCustomer: Customer, context: Context) { }

    override fun onSelectionChanged(customers: List<Customer>, selectedCustomer: Customer) {
        // invalidateOptionsMenu makes onCreateOptionsMenu run again, which reads this flag.
        hasCustomers = customers.size > 0
        this.selectedCustomers = customers
        invalidateOptionsMenu()
    }

    override fun loadCustomers(deletedCustomer: Customer, context: Context, pos: Int): MutableList<Customer> {
        // Removes every entry whose GUID equals the deleted customer's GUID, duplicates included,
        // then replaces the field and returns the new list.
        val updatedCustomers = customers.filter { it.customerGuid != deletedCustomer.customerGuid }.toMutableList()
        Toast.makeText(context, "Deleted " + deletedCustomer.fullName, Toast.LENGTH_SHORT).show()
        customers = updatedCustomers
        return customers
    }

    override fun onResult(resultCode: Int, data: Bundle?, searchKey: String) {
        // Code 124 shows a progress snackbar. Code 123 with non-null data runs the view-model
        // search with the key that travelled with the receiver. Other codes are ignored.
        when (resultCode) {
            124 ->
                showSnackbarWithDuration("Customers Data Loading In-Progress",
                    rvSearchResult, 0)
            123 -> {
                if (data != null) {
                    viewModel.loadSearchResults(searchKey)
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 555 with RESULT_OK shows a snackbar whose action opens the store listing.
        if (requestCode == 555 && resultCode == RESULT_OK) {
            val snackbar = Snackbar.make(rvSearchResult, "Update available", Snackbar.LENGTH_LONG)
            snackbar.setAction("Update Available") { openPlayStore() }
            snackbar.show()
        }

        // 9005 is the request code that onSearchCameraClicked uses. Success here is checked
        // against CommonStatusCodes.SUCCESS rather than RESULT_OK.
        if (requestCode == 9005) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    val barcode = data.getParcelableExtra<Barcode>("Barcode")!!
                    if (requestCode == 9005) {
                        // Putting the scanned value into the field triggers a search through the
                        // text-change handler.
                        etSearchKey!!.setText(barcode.displayValue)
                    }
                }
            }
        }
    }

    private fun showUpdateSnackbar() {
        Snackbar
            .make(rvSearchResult, "Update Available", Snackbar.LENGTH_LONG).setAction("UPDATE") { openPlayStore() }
            .show()
    }

    private fun openPlayStore() {
        val appPackageName = packageName
        try {
            // Tries the store app's market: scheme first. If no activity handles it, the catch
            // opens the web page of the same listing.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        }

    }

    /**
     * Clears the adapter, resizes the clip layout, then appends customers as the sorted LiveData
     * delivers them.
     */
    private fun showCustomers(customers: List<Customer>) {
        adapter.clearCustomers()
        val rl: RelativeLayout = rlClip!!
        val params: ViewGroup.LayoutParams = rl.layoutParams
        // An empty list makes the clip fill its parent. Otherwise the integer resource is treated
        // as dp and converted to pixels, with +0.5 before truncation to round; a value of 100 at
        // density 2.625 gives 262.5 + 0.5 = 263.
        params.height = if (customers.isEmpty()) ViewGroup.LayoutParams.MATCH_PARENT else {
            val retVal = (resources.getInteger(R.integer.int198)).toFloat()
            ((TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, retVal, resources.displayMetrics) + 0.5f).toInt())
        }
        rl.layoutParams = params

        viewModel.getSortedCustomers(customers).observe(this,
            Observer { result -> for(customer in result){adapter.addCustomer(customer)} })
        // Hides the progress bar right away, without waiting for the observer to deliver the
        // sorted list.
        runOnUiThread{ progressbar!!.visibility = View.GONE }
    }

    private fun showAgents(agents: List<Agent>) {
        // Clears the adapter's agents and adds them back one by one from the given list.
        adapter.clearAgents()
        for(agent in agents){
            adapter.addAgent(agent)
        }
    }

    private fun showSortDialog() {
        val options = arrayOf<CharSequence>(resources.getString(R.string.customer_name), resources.getString(R.string.customer_code))
        val builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.choose_sort_order))
        // Saves the label of the chosen option through CommonService, then searches again with the
        // current text so the new order is applied.
        builder.setItems(options) { dialog, item ->
            val sortOrder = options[item].toString()
            CommonService.saveSortOrder(applicationContext, sortOrder)
            searchCustomers(etSearchKey!!.text.toString() )
        }
        builder.show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add_search, menu)
        // Visibility is set by position, so item 2 in menu_add_search must stay the one tied to a
        // selection.
        val item = menu.getItem(2)
        item.isVisible = hasCustomers
        hasCustomers = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(broadcastReceiver)
        // Clears the static reference only if it still points to this instance, so a newer
        // instance created first (for example after rotation) is not cleared.
        if (CustomerSearchActivity.currentActivity === this) {
            CustomerSearchActivity.currentActivity = null
        }
    }

    /**
     * Add and send are refused for agent users and return true after the access-restricted
     * message. The other handled items fall through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_add -> {
                if (CommonService.isAgent(applicationContext)) {
                    CommonService.showAccessRestricted(applicationContext)
                    return true
                }
                val addCustomerIntent = Intent(this@CustomerSearchActivity, AddCustomerActivity::class.java)
                startActivity(addCustomerIntent)
            }
            R.id.action_sort -> {
                showSortDialog()
            }
            R.id.action_export -> {
                exportCustomers()
            }
            R.id.action_send -> {
                if (CommonService.isAgent(applicationContext)) {
                    CommonService.showAccessRestricted(applicationContext)
                    return true
                }
                val agents: MutableList<Agent>? = AppUserDataService.getAgents(applicationContext)
                // Sending needs at least one registered agent; otherwise only a toast is shown.
                if (agents != null && agents.size != 0) {
                    val intent = Intent(this@CustomerSearchActivity, DisplayAgentsActivity::class.java)
                    val customers = mutableListOf<Customer>()
                    for (customer in selectedCustomers)
                        // Each copy carries only the GUID, so the JSON sent to
                        // DisplayAgentsActivity holds GUIDs and no other customer data.
                        customers.add(Customer(customer.customerGuid))
                    intent.putExtra("CUSTOMERS_JSON", CommonService.customersToJson(customers))
                    startActivity(intent)
                }
                else
                    Toast.makeText(applicationContext, "No registered collection boys found.", Toast.LENGTH_SHORT).show()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // With sync on, each resume searches again with the current text so newly synced data
        // appears.
        if(App.isSyncEnabled) {
            var searchKey: String = etSearchKey!!.text.toString()
            searchCustomers(searchKey)
        }
    }

    /**
     * Fires on every change, including programmatic setText from chips, the bottom navigation bar
     * and barcode scans.
     */
    @OnTextChanged(R.id.etSearchKey) fun onTextFilterChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        searchCustomers(etSearchKey!!.text.toString())
    }

    /**
     * Opens barcode capture with autofocus on and flash off; the result arrives in
     * onActivityResult under request code 9005.
     */
    @OnClick(R.id.ibSearchCamera) fun onSearchCameraClicked(v: View) {
        val intent = Intent(this, BarcodeCaptureActivity::class.java)
        intent.putExtra("AutoFocus", true)
        intent.putExtra("UseFlash", false)
        intent.putExtra("SCAN_PURPOSE", "Scanner")
        startActivityForResult(intent, 9005)
    }
}
