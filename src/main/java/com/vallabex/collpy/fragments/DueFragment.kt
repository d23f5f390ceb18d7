/*
 * Presents one category of dues as a full-screen dialog list and can export that list to an Excel
 * file. onCreate restores the type and title and sets the full-screen style. onViewCreated then
 * gets the view model, sets the labels and toolbar, builds the adapter and observes the LiveData
 * that matches the type. Each emission replaces the adapter's contents. The export button checks
 * the user's role and opens ExportFragment with this fragment as its IDataExporter. exportData
 * turns the rows currently held by the adapter into one sheet and writes it to the export
 * directory.
 */
package com.vallabex.collpy.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.adapters.DueRecyclerViewAdapter
import com.vallabex.collpy.common.FormatHelper
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.helpers.ExcelHelper
import com.vallabex.collpy.helpers.ExportHelper
import com.vallabex.collpy.interfaces.IDataExporter
import com.vallabex.collpy.models.DueData
import com.vallabex.collpy.models.ExportModel
import com.vallabex.collpy.premium.R
import com.vallabex.collpy.printermodule.Constants
import com.vallabex.collpy.viewmodels.DueViewModel
import java.io.File

/**
 * The type chooses which due list is observed and must be one of Constants.loanType, rdType,
 * pigmyType or dcType. The title is used as the toolbar title, the sheet name and the export file
 * name prefix. A fragment that the system recreates gets both back from its saved state.
 */
class DueFragment(i: Int = 0, t: String = "") : DialogFragment(), IDataExporter {

    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so it survives configuration
     * changes while the fragment lives.
     */
    private lateinit var viewModel: DueViewModel
    /**
     * Holds the rows currently shown. exportData reads adapter.dues, so an export contains exactly
     * what the list displays.
     */
    private lateinit var adapter: DueRecyclerViewAdapter
    /**
     * If this matches none of the four type constants, observeData attaches no observer and the
     * list stays empty.
     */
    private var type = 0
    private var title = ""

    companion object {

        fun newInstance(type: Int, title: String): DueFragment {
            return DueFragment(type, title)
        }

    }

    /**
     * Copies the constructor arguments into the fields. onCreate overwrites them when saved state
     * exists.
     */
    init {
        type = i
        title = t
    }

    /**
     * Must run before observeData, because every show method writes into the lateinit adapter.
     */
    private fun setupRecyclerView() {

        adapter = DueRecyclerViewAdapter()
        view!!.findViewById<RecyclerView>(R.id.dueRecyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        view!!.findViewById<RecyclerView>(R.id.dueRecyclerView).adapter = adapter
    }

    // Region - Interface Settings
    private fun setupToolbar(v: View) {

        val t = this
        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { t.onNavigationClick(it) }
        view!!.findViewById<Toolbar>(R.id.toolbar).title = title
        view!!.findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(ContextCompat.getColor(v.context, R.color.colorWhite))
    }

    /**
     * The toolbar's navigation icon closes the dialog.
     */
    private fun onNavigationClick(view: View) {

        dismissDialog()
    }

    private fun dismissDialog() {

        dismiss()
    }

    /**
     * At most one branch matches, so exactly one list is observed, with this fragment as the
     * lifecycle owner.
     */
    private fun observeData() {

        if (type == Constants.loanType) {

            viewModel.getLoanDueList().observe(this, Observer {
                showLoanDues(it)
            })
        } else if (type == Constants.rdType) {

            viewModel.getRDDueList().observe(this, Observer {
                showRdDues(it)
            })
        } else if (type == Constants.pigmyType) {

            viewModel.getPigmyDueList().observe(this, Observer {
                showPigmyDues(it)
            })
        } else if (type == Constants.dcType) {

            viewModel.getDCDueList().observe(this, Observer {
                showDcDues(it)
            })
        }
    }

    // PRAGMA MARK- Loan
    private fun showLoanDues(dues: List<DueData>) {

        adapter.clearDues()

        for (due in dues) {
            adapter.addDue(due)
        }
    }

    // PRAGMA MARK- Rd

    private fun showRdDues(dues: List<DueData>) {

        adapter.clearDues()

        for (due in dues) {
            adapter.addDue(due)
        }
    }

    // Pigmy

    private fun showPigmyDues(dues: List<DueData>) {

        adapter.clearDues()

        for (due in dues) {
            adapter.addDue(due)
        }
    }

    // DC

    private fun showDcDues(dues: List<DueData>) {

        adapter.clearDues()

        for (due in dues) {
            adapter.addDue(due)
        }
    }


    // Export

    private fun onExportClick(view: View) {

        if (CommonService.isAgent(context)) {
            CommonService.showAccessRestricted(context)
            return
        }

        showExportDialog()
    }

    /**
     * Builds one row per due, in adapter order: customer guid, customer name, and due amount
     * passed through formatTwoDecimals. This column order must match the three headers set in
     * exportData.
     */
    private fun buildExportRows(): List<List<String>> {
        val headers = mutableListOf<String>()
        val data = mutableListOf<List<String>>()
        for (dueData in adapter.dues) {
            val row = mutableListOf<String>()
            row.add(dueData.customerGuid)
            row.add(dueData.customerName)

            val dueAmount = FormatHelper.formatTwoDecimals(dueData.dueAmount.toString())
            row.add(dueAmount)
            data.add(row)
        }
        return data
    }

    /**
     * Hands ExportFragment the current context and this fragment as its IDataExporter.
     */
    fun showExportDialog() {
        val exportDialog = ExportFragment()
        exportDialog.isCancelable = false
        exportDialog.exportContext = context
        exportDialog.dataExporter = this
        exportDialog.show(fragmentManager!!, "")
    }

    // IDataExporter implementation
    override fun exportData(): String? {

        var exportModels = mutableListOf<ExportModel>()
        val exportModel = ExportModel()
        exportModel.sheetIndex = 0
        exportModel.sheetName = title
        exportModel.headers = listOf("Customer Guid", "Customer Name", "Due Amount")
        exportModel.data = buildExportRows()
        exportModels.add(exportModel)

        // Takes the context from the toolbar, so the fragment's view must still exist when export
        // runs.
        val context = view!!.findViewById<Toolbar>(R.id.toolbar).context
        val folder: File = ExportHelper.getExportDirectory(context)
        // The file name is the title, then DateHelper's timestamp id, then ".XLS". For example,
        // the title "RD Due" followed by id X gives "RD DueX.XLS".
        val exportFileName = title + DateHelper.timestampId() + ".XLS"

        try {
            val myDirectory = File(folder, exportFileName)
            return ExcelHelper.exportToExcel(this.context, exportFileName, myDirectory, exportModels, true)
        } catch (e: Exception) {
            var message = "Collpy-exportToExcel"
            message += e.message
            println(message)
            return null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Saved values take priority over the constructor arguments when the system recreates the
        // fragment.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type")
            title = savedInstanceState.getString("title", "")
        }

        setStyle(STYLE_NORMAL, App.getFullScreenDialogStyle())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read in onCreate.
        outState.putInt("type", type)
        outState.putString("title", title)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Back presses dismiss the dialog here, even though callers set isCancelable to false.
        return object : Dialog(activity!!, theme) {

            override fun onBackPressed() {

                dismissDialog()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // All four due types share this one layout.
        return inflater.inflate(R.layout.fragment_loan_due, container, false)
    }

    override fun onStart() {

        super.onStart()
        // Stretches the dialog window to full screen and applies the slide animation. This is
        // skipped when no dialog exists.
        val dialog = dialog

        if (dialog != null) {

            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog.window!!.setWindowAnimations(R.style.AppTheme_Slide)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(DueViewModel::class.java)

        view!!.findViewById<TextView>(R.id.customerLabel).text = resources.getString(R.string.customer)
        view!!.findViewById<TextView>(R.id.dueAmountLabel).text = resources.getString(R.string.due_amount)

        setupToolbar(view)
        setupRecyclerView()
        // Must come after setupRecyclerView, since any LiveData value already present is delivered
        // to an observer that writes into the adapter.
        observeData()

        view!!.findViewById<ImageButton>(R.id.exportButton).setOnClickListener { v -> onExportClick(v) }
    }


}
