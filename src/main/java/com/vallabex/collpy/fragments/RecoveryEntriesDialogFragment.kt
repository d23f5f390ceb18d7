/*
 * A full-screen dialog that lists one customer's loan recovery entries for a single year-month,
 * with a customer-details header and a toolbar action that prints the entries. createInstance
 * packs the customer and year-month into arguments, onCreate unpacks them, and loadRecords uses
 * both to query RecoveryDataService. onViewCreated loads the records, builds the adapter and
 * toolbar, and embeds the customer snapshot. A row deletion comes back through onRowDelete, which
 * reloads the list and rebuilds the adapter. The host must implement
 * OnFragmentInteractionListener, and closeStatement and setupRecyclerView both cast the activity
 * to LoanStatementActivity.
 */
package com.vallabex.collpy.fragments

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.activities.LoanStatementActivity
import com.vallabex.collpy.adapters.RecoveryJournalRecyclerViewAdapter
import com.vallabex.collpy.dataservices.RecoveryDataService
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.interfaces.IRowDeleteAction
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.models.LoanRecovery
import com.vallabex.collpy.premium.R
import com.vallabex.collpy.transformers.ITransformer
import com.vallabex.collpy.transformers.LoanRecoveryTransformer

import org.parceler.Parcels

class RecoveryEntriesDialogFragment : DialogFragment(), IRowDeleteAction {
    private var listener: OnFragmentInteractionListener? = null

    private var customer: Customer? = null
    private var yearMonth: Int? = null
    /**
     * The list currently shown; each reload replaces it with a new list from loadRecords instead
     * of changing it in place.
     */
    private var records: List<LoanRecovery>? = null
    private var adapter: RecoveryJournalRecyclerViewAdapter? = null
    /**
     * Assigned in onCreateView; loadRecords dereferences it with !!, so records can only be loaded
     * after the view has been inflated.
     */
    var viewContext: Context? = null

    @JvmField
    @BindView(R.id.rvPigmyMonths)
    var rvReceipts: RecyclerView? = null

    @JvmField
    @BindView(R.id.tvMonthlyPigmyHeader)
    var tvMonthlyPigmyHeader: TextView? = null

    @JvmField
    @BindView(R.id.tvDateHeader)
    var tvDateHeader: TextView? = null

    @JvmField
    @BindView(R.id.tvReceivedAmountHeader)
    var tvReceivedAmountHeader: TextView? = null

    @JvmField
    @BindView(R.id.toolbar)
    var toolbar: Toolbar? = null

    /**
     * The activity's statement is closed before this dialog is dismissed.
     */
    private fun closeStatement() {
        (activity as LoanStatementActivity).closeStatement()
        dismiss() //Close Dialog
    }

    private fun showCustomerDetails() {
        val customerFragment = CustomerDataSnapshotFragment.newInstance("Loan Recovery Book", customer)
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_title_details, customerFragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast during attach, so a host without the listener interface never gets as far as
        // creating the view.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set here because the dialog, and with it its style, is created only after
        // onCreate.
        setStyle(STYLE_NORMAL, App.getDialogStyle())
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Reverses the Parcels.wrap done in createInstance.
            customer = Parcels.unwrap<Customer>(
                arguments
                    ?.getParcelable<Parcelable>("ArgCustomer")
            )
            yearMonth = arguments?.getInt("ArgYearMonth")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v: View = inflater.inflate(
            R.layout.fragment_recovery_entries_dialog, container,
            false
        )
        // Binding must happen before the header TextViews below are used; their !! throws if the
        // layout lacks any bound id.
        ButterKnife.bind(this, v)
        viewContext = v.context
        tvDateHeader!!.text = viewContext?.resources
                ?.getString(R.string.date)
        tvMonthlyPigmyHeader!!.text = viewContext?.resources
                ?.getString(R.string.loan)
        tvReceivedAmountHeader!!.text = viewContext?.resources
                ?.getString(R.string.amount)
        return v
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // dialog is null when the fragment is not being shown as a dialog, so the window setup is
        // skipped then.
        if (dialog != null) {
            // The window is stretched to fill the screen on every start, so the dialog behaves as
            // a full-screen page.
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            dialog.window!!.setWindowAnimations(R.style.AppTheme_Slide)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Records must be loaded before setupRecyclerView, because the adapter is built from this
        // list.
        records = loadRecords()
        val layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        rvReceipts!!.setLayoutManager(layoutManager)
        rvReceipts!!.setItemAnimator(DefaultItemAnimator())
        setupRecyclerView()
        setupToolbar(view)
        showCustomerDetails()
    }

    private fun setupToolbar(view: View) {
        toolbar!!.setNavigationOnClickListener(View.OnClickListener { closeStatement() })
        toolbar!!.setTitle(view.resources.getString(R.string.recovery_journal))
        toolbar!!.setTitleTextColor(ContextCompat.getColor(view.context, R.color.colorWhite))
        toolbar!!.inflateMenu(R.menu.menu_journal_entries)
        // The listener never checks which menu item was tapped, so any item in
        // menu_journal_entries starts printing.
        toolbar!!.setOnMenuItemClickListener(
            Toolbar.OnMenuItemClickListener {
                printEntries(view.context)
                true
            }
        )
    }

    /**
     * Records are reloaded before printing, so the printout shows stored data rather than whatever
     * list the screen last loaded. Each entry is converted to the printer module's LoanRecovery
     * model, then sent with the customer's name, code and type, today's date, the current time,
     * the printer profile and the logo path setting.
     */
    private fun printEntries(context: Context) {
        if (App.getPrinter(context) == null) {
            Toast.makeText(context, "Printer not connected/selected", Toast.LENGTH_SHORT).show()
            return
        }
        // When loadRecords finds no loan structure it returns an empty list, and that empty list
        // still goes to the printer.
        this.records = loadRecords()
        val transformer: ITransformer<LoanRecovery, com.vallabex.collpy.printermodule.models.LoanRecovery> =
            LoanRecoveryTransformer()
        val res: MutableList<com.vallabex.collpy.printermodule.models.LoanRecovery> = mutableListOf()
        for (p: LoanRecovery in this.records!!) {
            res.add(transformer.transform(p, com.vallabex.collpy.printermodule.models.LoanRecovery()))
        }
        Log.v("COLLPY_LOGS", "In printEntries, records=" + res.size)
        val printer = App.getPrinter(context)!!
        // This local shadows the yearMonth field and holds its formatted label.
        val yearMonth = DateHelper.formatYearMonthLabel(yearMonth)
        printer.printLoanRecoveries(
            yearMonth, res, customer!!.fullName,
            customer!!.customerCode, DateHelper.today(),
            CommonService.toPrinterProfile(CommonService.getProfile(context)),
            AppHelper.getSetting(context, "logoPathKey"),
            DateHelper.currentTime(),
            customer!!.customerType
        )
    }

    /**
     * A new adapter is created on every call instead of notifying the old one; this fragment is
     * registered as its delete callback each time.
     */
    private fun setupRecyclerView() {
        adapter = RecoveryJournalRecyclerViewAdapter(
            customer,
            records, activity as LoanStatementActivity
        )
        adapter!!.setRowDeleteAction(this)
        rvReceipts!!.setAdapter(adapter)
    }

    private fun loadRecords(): List<LoanRecovery> {
        // For a customer whose loanStructure is null or empty, the service is never called and an
        // empty list is returned.
        return if (customer!!.loanStructure == null || customer!!.loanStructure.size <= 0) ArrayList() else RecoveryDataService()
            .getRecoveriesForCustomerByMonth(
                viewContext!!, customer!!.customerGuid,
                yearMonth
            )
    }

    /**
     * The deleted object and row number are ignored; the whole month is reloaded and the adapter
     * is rebuilt.
     */
    override fun onRowDelete(rowObject: Any, rowNumber: Int) {
        records = loadRecords()
        setupRecyclerView()
    }

    /**
     * Declares no methods; onAttach only checks that the host implements it.
     */
    interface OnFragmentInteractionListener
    companion object {
        @JvmStatic
        fun createInstance(
            customer: Customer,
            yearMonth: Int?
        ): RecoveryEntriesDialogFragment {
            val fragment = RecoveryEntriesDialogFragment()
            val args = Bundle()
            args.putParcelable("ArgCustomer", Parcels.wrap(customer))
            // yearMonth must not be null, because !! is applied before it is stored as an int
            // argument.
            args.putInt("ArgYearMonth", yearMonth!!)
            fragment.setArguments(args)
            return fragment
        }
    }
}
