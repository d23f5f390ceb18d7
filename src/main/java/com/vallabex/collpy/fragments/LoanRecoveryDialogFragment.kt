/*
 * Records one loan recovery for a customer in a bottom sheet, then stores it, offers a Bluetooth
 * print and sends an SMS. The caller fills the customer and amount fields and shows the sheet.
 * onViewCreated loads the customer's recoveries and fills in the repaid, balance and due figures,
 * and the date picker can change the recovery date. Saving builds a LoanRecovery, inserts it and
 * reloads the customer with its recoveries. It then offers a print when a printer is connected,
 * and 1.5 seconds later sends the SMS and closes the sheet. The fields survive recreation through
 * the saved-state bundle, and closing the sheet refreshes a PigmyStatementActivity host.
 */
package com.vallabex.collpy.fragments

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentTransaction
import butterknife.ButterKnife
import butterknife.OnClick
import com.airbnb.lottie.LottieAnimationView
import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.andurbcloudmodule.Constants
import com.vallabex.andurbcloudmodule.DateHelper
import com.vallabex.collpy.activities.PigmyStatementActivity
import com.vallabex.collpy.common.FormatHelper
import com.vallabex.collpy.communication.SmsService
import com.vallabex.collpy.dataservices.CustomerDataService
import com.vallabex.collpy.dataservices.RecoveryDataService
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.helpers.CommonService
import com.vallabex.collpy.models.Customer
import com.vallabex.collpy.models.LoanRecovery
import com.vallabex.collpy.premium.R
import com.vallabex.collpy.security.PermissionService
import com.vallabex.collpy.transformers.CustomerTransformer
import com.vallabex.collpy.transformers.LoanRecoveryTransformer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.card.MaterialCardView
import org.parceler.Parcels
import java.util.Calendar
import java.util.Date
import java.util.UUID

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * When the system recreates the fragment it uses that constructor, and the sheet gets a fresh
 * RecoveryDataService. This service is used only for the total recovered and last loan amount in
 * onViewCreated; other lookups create their own instance.
 */
class LoanRecoveryDialogFragment(private val recoveryDataService: RecoveryDataService = RecoveryDataService()) :
    BottomSheetDialogFragment(), DatePickerDialog.OnDateSetListener {
    /**
     * customer, ctx, recoveryDate, yearMonth, loanAmount and emiAmount are assigned by the caller
     * before showing. onViewCreated reads them and the save path uses loanAmount and emiAmount
     * with !!. A sheet that the system recreates gets them back from its saved state.
     */
    lateinit var customer: Customer
    /**
     * Serves as the context for the date picker, the print confirmation and the printer and
     * profile lookups. On recreation onCreate sets it from requireContext().
     */
    lateinit var ctx: Context
    var recoveryDate: String? = null
    var yearMonth: Int? = null
    var loanAmount: Float? = null
    var emiAmount: Double? = null
    /**
     * Set only in onFabSaveClicked. saveAndDismiss and printLoanRecovery read it afterwards, so it
     * must not be touched before a save.
     */
    private lateinit var loanRecovery: LoanRecovery

    /**
     * Restores the caller-set fields from the bundle written by onSaveInstanceState. The keys here
     * must match the keys written there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // The customer is stored as a Parceler wrapper, so it has to be unwrapped to get the
            // model back.
            customer = Parcels.unwrap(savedInstanceState.getParcelable("customer"))
            ctx = requireContext()
            recoveryDate = savedInstanceState.getString("recoveryDate")
            // These values go through putSerializable, so each may come back null and is cast to a
            // nullable type.
            yearMonth = savedInstanceState.getSerializable("yearMonth") as Int?
            loanAmount = savedInstanceState.getSerializable("loanAmount") as Float?
            emiAmount = savedInstanceState.getSerializable("emiAmount") as Double?
        }
    }

    /**
     * Writes every caller-set field except ctx, which onCreate rebuilds from the host context.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("customer", Parcels.wrap(customer))
        outState.putString("recoveryDate", recoveryDate)
        outState.putSerializable("yearMonth", yearMonth)
        outState.putSerializable("loanAmount", loanAmount)
        outState.putSerializable("emiAmount", emiAmount)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Opens the sheet fully expanded rather than at its collapsed peek height, so the whole
        // form shows at once.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_loan_recovery_dialog,
            container, false
        )
        // Binds the @OnClick handlers below (save, close, date icon) to the views in this layout.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (customer != null) {
            val recoveryDataService = RecoveryDataService()
            // Loads the customer's recoveries from storage. The repaid and balance figures below
            // are computed from this list.
            customer.loanRecoveries =
                recoveryDataService.getRecoveriesForSync2(requireView().findViewById<TextView>(R.id.tvRepaidLoanAmount).context, customer.customerGuid)
            requireView().findViewById<TextView>(R.id.tvRecoveryDate).text = recoveryDate
            requireView().findViewById<TextView>(R.id.tvLoanAmount).text = FormatHelper.padDecimalZeros(loanAmount.toString())
            // recoveryDate must be parseable by DateHelper. The sum covers the recoveries in the
            // list that fall up to that date.
            val recoveredTotal = recoveredTotal(
                customer.loanRecoveries,
                DateHelper.parseDate(recoveryDate)
            )
            requireView().findViewById<TextView>(R.id.tvRepaidLoanAmount).text = FormatHelper.padDecimalZeros(recoveredTotal.toString())
            requireView().findViewById<TextView>(R.id.tvEmiAmount).text = FormatHelper.padDecimalZeros(emiAmount.toString())
            // Balance is the loan amount minus the repaid total: a loanAmount of 10000 with 2500
            // repaid shows 7500.0 after padding.
            requireView().findViewById<TextView>(R.id.tvLoanBalance).text = FormatHelper.padDecimalZeros(
                (loanAmount!! - recoveredTotal!!).toString()
            )
            // These figures come from the injected service and feed the due-amount card, apart
            // from the date-based repaid total above.
            val totalRecovered = this.recoveryDataService.getTotalRecoveredAmount(customer)
            val lastLoanAmount = this.recoveryDataService.getLastLoanAmount(customer)
            // The due card stays hidden unless something is still owed. For example, a last loan
            // of 12000 with 9000 recovered shows a due amount of 3000.
            if (totalRecovered < lastLoanAmount) {
                requireView().findViewById<MaterialCardView>(R.id.cardDueAmount).visibility = View.VISIBLE
                val dueAmount = FormatHelper.padDecimalZeros((lastLoanAmount - totalRecovered).toString())
                requireView().findViewById<TextView>(R.id.tvDueAmount).text = "Total due amount is Rs.$dueAmount"
            }
            showDetailsFragment()
        }
    }

    private fun showDetailsFragment() {
        // Puts the customer summary into the sheet's header container. It uses
        // childFragmentManager so the summary is tied to this sheet's lifecycle.
        val fragment = CustomerDataSnapshotFragment.newInstance("Loan Recovery Book", customer)
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_title_details, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.commit()
    }

    @OnClick(R.id.ivRecoveryDateClicked)
    fun onivRecoveryDateClicked(view: View) {
        // Agents may not change the recovery date, so they get the access-restricted notice and no
        // picker.
        if (CommonService.isAgent(view.context)) {
            CommonService.showAccessRestricted(view.context)
            return
        }
        // The picker opens on today's date, and this fragment receives the choice through
        // onDateSet.
        val datePickerDialog = DatePickerDialog(
            ctx, this, DateHelper.getYearOf(
                DateHelper.today()
            ), DateHelper.getMonthIndex(
                DateHelper.now()
            ), DateHelper.getDayOfMonth(DateHelper.today())
        )
        datePickerDialog.setCancelable(true)
        // Dates are limited to the day after the account was opened up to the present moment. When
        // dateOpened is empty, only the upper limit applies.
        if (customer.dateOpened.isNotEmpty()) {
            val calendar = Calendar.getInstance()
            calendar.time = DateHelper.parseDate(customer.dateOpened)
            calendar.add(Calendar.DATE, 1)
            datePickerDialog.datePicker.minDate = calendar.timeInMillis
        }
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
        datePickerDialog.show()
    }

    /**
     * DatePicker months are zero-based, hence the +1.
     */
    override fun onDateSet(datePicker: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        var month = (monthOfYear + 1).toString()
        var day = dayOfMonth.toString()
        month = month.trim { it <= ' ' }
        day = day.trim { it <= ' ' }
        // Day and month are padded to two digits. For example, monthOfYear 2 and dayOfMonth 5 give
        // "03" and "05", and the date text becomes 05/03/ followed by the year.
        if (month.length == 1) {
            month = "0$month"
        }
        if (day.length == 1) {
            day = "0$day"
        }
        val fullDate = "$day/$month/$year"
        requireView().findViewById<TextView>(R.id.tvRecoveryDate).text = fullDate
        // The new date is stored in the field because the save path reads recoveryDate, not the
        // TextView.
        recoveryDate = fullDate
    }

    /**
     * Refreshes the statement so a recovery saved here shows up once the sheet closes, whether it
     * closes by the close button, by a save or by swiping it away.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val activity = activity
        if (activity is PigmyStatementActivity) {
            activity.refreshStatement()
        }
    }

    @OnClick(R.id.fabClose)
    fun onFabCloseClicked(view: View) {
        dismiss()
    }

    @OnClick(R.id.fabSave)
    fun onFabSaveClicked(view: View) {
        // Blank, whitespace-only or non-numeric input shows the required-amount error and saves nothing.
        if (requireView().findViewById<EditText>(R.id.etRecoveryAmount).text != null && requireView().findViewById<EditText>(R.id.etRecoveryAmount).text.toString().trim { it <= ' ' }.isNotEmpty() &&
            requireView().findViewById<EditText>(R.id.etRecoveryAmount).text.toString().toFloatOrNull() != null) {
            // A fresh GUID is created on every save, so pressing save twice stores two separate
            // recoveries.
            loanRecovery = LoanRecovery()
            loanRecovery.recoveryGuid = (UUID.randomUUID().toString())
            loanRecovery.recoveryDate = (recoveryDate)
            loanRecovery.nowRecoveredAmount = (requireView().findViewById<EditText>(R.id.etRecoveryAmount).text.toString().toFloat())
            loanRecovery.customerGuid = (customer.customerGuid)
            loanRecovery.yearMonth =(yearMonth)
            loanRecovery.loanAmount =(loanAmount!!)
            loanRecovery.emiAmount =(emiAmount!!)
            loanRecovery.receiverToken =(CommonService.getClientToken(view.context))
            // Marked with Constants.noneStatus and a timestamp id, which keeps the synced status
            // separate from the database row id set below.
            loanRecovery.isSynced =(Constants.noneStatus)
            loanRecovery.timestamp =(DateHelper.timestampId())
            val standardDate: String = DateHelper.convertToIsoDate(loanRecovery.recoveryDate)
            // dateKey is the ISO form of the date with its dashes removed, read as a Long. Any
            // other non-digit left in the string makes toLong throw.
            loanRecovery.dateKey = standardDate.replace("-", "").toLong()
            // insertRecovery returns the new row id, which is kept on the in-memory recovery.
            loanRecovery.id =(saveRecovery(view.context, loanRecovery))
            // The customer is reloaded after the insert, and index 0 is taken, so the search must
            // return at least one match.
            customer = CustomerDataService.searchCustomers(
                view.context,
                null,
                customer.customerGuid
            )[0]
            val recoveryDataService = RecoveryDataService()
            // These recoveries now include the one just inserted. Both the print and the SMS
            // balance read this list.
            customer.loanRecoveries =
                recoveryDataService.getRecoveriesForSync2(view.context, customer.customerGuid)
            val recoveryDate = DateHelper.parseDate(recoveryDate)
            // Runs before the form is hidden. It may only ask for Bluetooth permission, or do
            // nothing when no printer is connected.
            showPrintConfirmation(
                customer,
                recoveryDate,
                loanRecovery.nowRecoveredAmount,
                loanRecovery
            )
            // UI Updates
            requireView().findViewById<RelativeLayout>(R.id.rlRecoveryForm).visibility = View.GONE
            requireView().findViewById<MaterialCardView>(R.id.cardDueAmount).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.animationSuccess).visibility = View.VISIBLE
            // The success animation plays for 1.5 seconds before the SMS is sent and the sheet
            // closes. The Handler posts to the current thread's looper, which is the main thread
            // for a click.
            Handler().postDelayed({ saveAndDismiss(this, view) }, 1500)
        } else {
            requireView().findViewById<EditText>(R.id.etRecoveryAmount).error =
                view.context.resources.getString(R.string.amount_required)
            Toast.makeText(
                view.context,
                view.context.resources.getString(R.string.fill_required_details),
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    private fun saveAndDismiss(dialog: LoanRecoveryDialogFragment, view: View) {
        // Uses the customer reloaded during the save and the recovery just built, so the balance
        // in the message includes this payment.
        sendRecoverySms(
            view.context, dialog.customer, DateHelper.parseDate(
                dialog.recoveryDate
            ), dialog.loanRecovery.nowRecoveredAmount, dialog.loanRecovery
        )
        // The app may be in the background by now.
        dialog.dismissAllowingStateLoss()
    }

    private fun showPrintConfirmation(
        customer: Customer,
        recoveryDate: Date?,
        nowRecoveredAmount: Float?,
        currentLoanRecovery: LoanRecovery
    ) {
        // Without Bluetooth permission it only requests the permission and skips printing for this
        // save. The user is not asked again later.
        if (!PermissionService.hasBluetoothPermission(
                activity
            )
        ) {
            PermissionService.requestBluetoothPermission(activity)
            return
        }

        // Asks to print only when a printer exists and its connectionState equals 1.
        if (App.getPrinter(ctx) == null || App.getPrinter(ctx)!!.connectionState != 1) {
            return
        }

        run {
            val builder = AlertDialog.Builder(ctx)
            builder.setTitle(
                activity?.resources?.getString(R.string.confirm_print_loan_recovery)
            )
            builder.setIcon(R.drawable.ic_sms_alert)
            // The Yes button prints at once. Not now just closes the dialog, because its handler
            // is empty.
            builder.setPositiveButton(ctx.resources.getString(R.string.yes)) { dialog: DialogInterface?, which: Int ->
                printLoanRecovery(
                    this,
                    currentLoanRecovery,
                    customer,
                    recoveryDate,
                    nowRecoveredAmount,
                    dialog,
                    which
                )
            }
            builder.setNegativeButton(ctx.resources.getString(R.string.not_now)) { dialog: DialogInterface?, which: Int ->
                ignoreDialogClick(
                    dialog,
                    which
                )
            }
            builder.show()
        }
    }

    private fun printLoanRecovery(
        dialog: LoanRecoveryDialogFragment,
        currentLoanRecovery: LoanRecovery,
        customer: Customer,
        recoveryDate: Date?,
        nowRecoveredAmount: Float?,
        diDialog: DialogInterface?,
        which: Int
    ) {
        // The printer is looked up again at click time, since it may have gone away after the
        // confirmation was shown.
        if (App.getPrinter(ctx) == null) {
            Toast.makeText(
                ctx,
                ctx.resources.getString(R.string.printer_not_connected),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        if (App.getPrinter(ctx) != null) {
            // The running recovered total is worked out from the stored recoveries and the
            // recovery this sheet just saved, as of the recovery date.
            val recoveredAmount = dialog.computeRecoveredAmount(
                ctx,
                DateHelper.parseDate(
                    currentLoanRecovery.recoveryDate
                ), dialog.loanRecovery
            )

            val customerTransformer = CustomerTransformer()
            val loanRecoveryTransformer = LoanRecoveryTransformer()

            val bluetoothPrinter = App.getPrinter(dialog.ctx)!!

            // The printer module has its own models, mapped from the app's models
            val customerForPrinter =
                customerTransformer.transform(customer, com.vallabex.collpy.printermodule.models.Customer())
            val recoveryForPrinter = loanRecoveryTransformer.transform(
                currentLoanRecovery,
                com.vallabex.collpy.printermodule.models.LoanRecovery()
            )

            // Requires a saved profile, because the !! throws when getProfile returns null.
            val profile =
                CommonService.toPrinterProfile(CommonService.getProfile(dialog.ctx)!!)
            val logoPath = AppHelper.getSetting(dialog.ctx, "logoPathKey")

            // The date, amount and running total are forced non-null, so a recovery date that
            // cannot be parsed fails here.
            bluetoothPrinter.printSummary(
                "PrintInstantLoanRecovery",
                customerForPrinter,
                recoveryDate!!,
                nowRecoveredAmount!!,
                recoveryForPrinter,
                profile,
                logoPath,
                0f,
                recoveredAmount!!,
                customer.customerType
            )
        }
    }

    private fun ignoreDialogClick(dialog: DialogInterface?, btnId: Int) {}

    /**
     * A new RecoveryDataService is created for each call, so no state is kept between calls.
     */
    private fun computeRecoveredAmount(ctx: Context, date: Date, newRecovery: LoanRecovery): Float? {
        val recoveryDataService = RecoveryDataService()
        return recoveryDataService.getCumulativeRecoveredAmount(ctx, date, newRecovery)
    }

    private fun sendRecoverySms(
        context: Context,
        customer: Customer,
        recoveryDate: Date,
        nowRecoveredAmount: Float?,
        recovery: LoanRecovery
    ) {
        // The SMS is sent unless the sendAutoSMSSwitchState setting is turned off; when the
        // setting is missing, it counts as on.
        val sendSmsSwitchState =
            AppHelper.isFlagOrDefaultTrue(context, "sendAutoSMSSwitchState")
        if (!sendSmsSwitchState) {
            return
        }
        // Balance is the loanAmount of the last loanStructure entry minus the recoveries on or
        // before the recovery date. loanStructure must not be empty.
        val calculatedBalance = (customer.loanStructure[customer.loanStructure.size - 1].loanAmount
                - recoveredTotalBefore(customer.loanRecoveries, recoveryDate)!!)
        val balance = calculatedBalance.toString()
        val profile = CommonService.getProfile(context)
        // The message takes the amount and date from the recovery just saved, and the sender's
        // name from the profile, which must exist.
        val recoveryMsg = ("Dear Shri/Smt, " + customer.fullName.toString()
                + ", received with thanks Rs." + recovery.nowRecoveredAmount + " on " + recovery.recoveryDate.toString() + "."
                + " Your current Loan Balance is Rs." + balance + "." + " Thanks."
                + profile!!.propName + "," + profile.firmName)
        SmsService.sendSms(context, customer.mobileNumber, recoveryMsg, customer.fullName)
    }

    private fun saveRecovery(context: Context, recovery: LoanRecovery): Long {
        return RecoveryDataService().insertRecovery(context, recovery)
    }

    companion object {
        /**
         * Passes the given service to the constructor. A sheet the system recreates still gets the
         * default service.
         */
        fun newInstance(recoveryDataService: RecoveryDataService): LoanRecoveryDialogFragment {
            return LoanRecoveryDialogFragment(recoveryDataService)
        }

        /**
         * Used for the repaid figure when the sheet opens. It delegates to sumAmountUpTo.
         */
        private fun recoveredTotal(loanRecoveries: List<LoanRecovery>, sDate: Date): Float? {
            return RecoveryDataService().sumAmountUpTo(loanRecoveries, sDate)
        }

        /**
         * Used only for the SMS balance. It delegates to sumAmountOnOrBefore.
         */
        private fun recoveredTotalBefore(loanRecoveries: List<LoanRecovery>, sDate: Date): Float? {
            return RecoveryDataService().sumAmountOnOrBefore(loanRecoveries, sDate)
        }
    }
}
