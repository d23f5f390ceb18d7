/*
 * Shows a customer's loan recovery entries as rows of date, loan amount and received amount, each
 * with print, SMS and undo buttons. The adapter passes its entry list and the activity to each
 * holder when the holder is created, and sets the entry, customer and delete callback on every
 * bind. The holder keeps the same list object, so removing an entry there also removes it from the
 * adapter. A set of reversed-entry guids, built in the constructor, decides which rows are greyed
 * and whether undo is offered. Each button opens a confirmation dialog whose positive action
 * prints a receipt, sends a balance SMS or saves a reversing entry.
 */
package com.vallabex.collpy.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.andurbcloudmodule.DateHelper;
import com.vallabex.collpy.activities.LoanStatementActivity;
import com.vallabex.collpy.common.FormatHelper;
import com.vallabex.collpy.communication.SmsService;
import com.vallabex.collpy.dataservices.RecoveryDataService;
import com.vallabex.collpy.helpers.AdapterHelper;
import com.vallabex.collpy.helpers.App;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.interfaces.IReceiveAction;
import com.vallabex.collpy.interfaces.IRowDeleteAction;
import com.vallabex.collpy.models.Customer;
import com.vallabex.collpy.models.LoanRecovery;
import com.vallabex.collpy.models.Profile;
import com.vallabex.collpy.premium.R;
import com.vallabex.collpy.security.PermissionService;
import com.vallabex.collpy.transformers.CustomerTransformer;
import com.vallabex.collpy.transformers.ITransformer;
import com.vallabex.collpy.transformers.LoanRecoveryTransformer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecoveryJournalRecyclerViewAdapter extends RecyclerView.Adapter<RecoveryJournalRecyclerViewAdapter.viewHolder>  {

    /**
     * The same list object is handed to every holder, and reverseEntry removes entries from it.
     */
    List<LoanRecovery> recoveries;
    Customer customer;
    IReceiveAction receiveAction;
    LoanStatementActivity activity;
    /**
     * Filled from the theme in onCreateViewHolder and only read in onBindViewHolder, which works
     * because RecyclerView creates a holder before it binds one.
     */
    int iconColor = 0;
    int textColor = 0;
    /**
     * Guids of entries that some other entry reverses, built once from the list passed to the
     * constructor.
     */
    List<String> reversedRecoveryGuids;

    public RecoveryJournalRecyclerViewAdapter(Customer customer, List<LoanRecovery> recoveries, LoanStatementActivity activity) {
        this.customer = customer;
        this.recoveries = recoveries;
        this.receiveAction = receiveAction;
        this.activity = activity;
        collectReversedRecoveryGuids(recoveries);
    }

    /**
     * Collects each non-empty reversedRecoveryGuid. For example, entry A with guid g and amount
     * 100, plus entry B with amount -100 and reversedRecoveryGuid g, gives [g], which later marks
     * A as reversed. Null and empty values are skipped, so entries that reverse nothing add
     * nothing.
     */
    private void collectReversedRecoveryGuids(List<LoanRecovery> recoveries) {
        this.reversedRecoveryGuids = new ArrayList<String>();
        for(LoanRecovery item : recoveries){
            if(item.reversedRecoveryGuid != null && ! item.reversedRecoveryGuid.isEmpty()){
                this.reversedRecoveryGuids.add(item.reversedRecoveryGuid);
            }
        }
    }

    /**
     * Must be set through setRowDeleteAction before rows are bound, because each bind copies it
     * into the holder and reverseEntry calls it.
     */
    IRowDeleteAction rowDeleteAction;

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {
        LoanRecovery loanRecovery = recoveries.get(position);

        // Holder fields are rewritten on every bind because RecyclerView reuses a holder for other
        // positions.
        holder.recovery = loanRecovery;
        holder.rowDeleteAction = rowDeleteAction;

        holder.customer = customer;

        holder.dateText.setText(String.valueOf(loanRecovery.recoveryDate));
        holder.loanAmountText.setText(FormatHelper.padDecimalZeros(String.valueOf(loanRecovery.loanAmount)));

        holder.receivedAmountText.setText(FormatHelper.padDecimalZeros(String.valueOf(loanRecovery.recoveredAmount)));

        // if recovery is undone or reversed, grey out row text
        Log.v("CPY", "recoveredAmount = " + String.valueOf(loanRecovery.recoveredAmount) + " ; reversedRecoveryGuid = " + loanRecovery.reversedRecoveryGuid);
        // Greys a row when it is a reversing entry, meaning a negative amount with a non-empty
        // reversedRecoveryGuid, or when its own guid is in reversedRecoveryGuids. With A and B
        // above, both rows are greyed and lose their print and SMS buttons.
        if((loanRecovery.recoveredAmount < 0 && loanRecovery.reversedRecoveryGuid != null && loanRecovery.reversedRecoveryGuid.length() > 0) || reversedRecoveryGuids.contains(loanRecovery.recoveryGuid)){
            // reversed or reversing entry, so grey out

            holder.dateText.setTextColor(this.iconColor);
            holder.loanAmountText.setTextColor(this.iconColor);
            holder.receivedAmountText.setTextColor(this.iconColor);

            // INVISIBLE keeps the button's space in the layout, so greyed rows stay aligned with
            // active rows.
            holder.ibtnPrint.setVisibility(View.INVISIBLE);
            holder.ibtnSms.setVisibility(View.INVISIBLE);

        } else {
            // active entry
            holder.dateText.setTextColor(this.textColor);
            // Both branches set colors and visibility, so a reused holder does not keep the
            // previous row's state.
            holder.loanAmountText.setTextColor(this.textColor);
            holder.receivedAmountText.setTextColor(this.textColor);

            holder.ibtnPrint.setVisibility(View.VISIBLE);
            holder.ibtnSms.setVisibility(View.VISIBLE);
        }

        // show undoReceiptEntry only if the entry is today's recovery entry
        if(loanRecovery.recoveryDate.equals(DateHelper.today())
                && loanRecovery.recoveredAmount > 0
                && ! reversedRecoveryGuids.contains(loanRecovery.recoveryGuid)
                && ! CommonService.isAgent(holder.ibtnUndoReceiptEntry.getContext())) {

            // Undo shows only when all four conditions hold: the entry's date equals
            // DateHelper.today(), the amount is positive, no entry reverses it, and the user is
            // not an agent. An entry dated yesterday, B with -100, or A once B exists all get
            // INVISIBLE.
            holder.ibtnUndoReceiptEntry.setVisibility(View.VISIBLE);
        } else {
            holder.ibtnUndoReceiptEntry.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_journal_entry, parent, false);
        // Passes the adapter's own list, not a copy.
        RecoveryJournalRecyclerViewAdapter.viewHolder vh = new RecoveryJournalRecyclerViewAdapter.viewHolder(view, this.recoveries, this.receiveAction, this.activity);

        // get theme attribute for text & icon colors
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = view.getContext().getTheme();
        // With resolveRefs set to true, resolveAttribute follows attribute references, and data
        // holds the resolved value. Every created holder overwrites both colors with values from
        // the same theme.
        theme.resolveAttribute(R.attr.colorIcon, typedValue, true);
        iconColor = typedValue.data;
        theme.resolveAttribute(android.R.attr.textColor, typedValue, true);
        textColor = typedValue.data;

        return vh;
    }

    @Override
    public int getItemCount() {
        return recoveries.size();
    }

    /**
     * Holds one row's views together with the entry, customer and callbacks it acts on.
     * ButterKnife binds topLayout and the three buttons and routes their clicks to the OnClick
     * methods, while the three text views are looked up by hand.
     */
    public static class viewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView loanAmountText;
        TextView receivedAmountText;

        IReceiveAction receiveAction;
        IRowDeleteAction rowDeleteAction;

        LoanStatementActivity activity;

        LoanRecovery recovery;
        List<LoanRecovery> recoveries;
        Customer customer;

        @BindView(R.id.topLayout)
        LinearLayout topLayout;

        @BindView(R.id.ibtnPrint)
        ImageButton ibtnPrint;

        @BindView(R.id.ibtnSms)
        ImageButton ibtnSms;

        @BindView(R.id.ibtnUndoReceiptEntry)
        ImageButton ibtnUndoReceiptEntry;

        public viewHolder(View itemView, List<LoanRecovery> recoveries, IReceiveAction receiveAction, LoanStatementActivity activity) {
            super(itemView);

            // Runs the generated binding, which fills the BindView fields and attaches the click
            // handlers.
            ButterKnife.bind(this, itemView);

            this.recoveries = recoveries;

            dateText = (TextView) itemView.findViewById(R.id.tvReceiptDate);
            loanAmountText = (TextView) itemView.findViewById(R.id.tvMonthlyPigmy);
            receivedAmountText = (TextView) itemView.findViewById(R.id.tvReceivedAmount);

            this.receiveAction = receiveAction;
            this.activity = activity;
        }

        /**
         * Turns the bound entry into a reversing entry and saves it. For an amount of 250,
         * nowRecoveredAmount becomes -250, reversedRecoveryGuid takes the old guid and
         * recoveryGuid is cleared, so the saved record points back at the original. The object is
         * changed in place, then removed from the shared list and reported through rowDeleteAction
         * with this holder's position. Always returns true.
         */
        private boolean reverseEntry(Context context)
        {
            // reverse an existing entry to undo a wrong entry
            recovery.receiverToken = CommonService.getClientToken(context);

            List<LoanRecovery> loanRecoveries = new ArrayList<LoanRecovery>();
            recovery.nowRecoveredAmount = recovery.recoveredAmount * -1;
            recovery.reversedRecoveryGuid = recovery.recoveryGuid;
            recovery.recoveryGuid = null;
            loanRecoveries.add(recovery);
            new RecoveryDataService().saveRecoveries(context, loanRecoveries, null);

            Toast.makeText(context, "Recovery entry reversed!!", Toast.LENGTH_SHORT).show();

            recoveries.remove(recovery);
            rowDeleteAction.onRowDelete(recovery, this.getAdapterPosition());
            return true;
        }

        @OnClick(R.id.ibtnUndoReceiptEntry)
        public void onDeleteReceiptEntryClicked(View view) {
            // Nothing is saved until the positive button is pressed; the negative button only
            // closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

            builder.setTitle("Undo Confirmation");
            builder.setMessage(view.getContext().getString(R.string.confirm_reverse_recovery_entry) + recovery.recoveryDate + " " + CommonService.getCurrency(view.getContext()) + " " +
                    FormatHelper.padDecimalZeros(String.valueOf(recovery.recoveredAmount)) + " ?" + "\n\nCaution : You cannot undo this action!");
            builder.setIcon(R.drawable.ic_sms_alert);
            builder.setPositiveButton(view.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // reverse recovery entry
                    reverseEntry(view.getContext());
                }
            });
            builder.setNegativeButton(view.getResources().getString(R.string.not_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }

        private String formatBalanceMessage(Context context,String balanceAmountText, Profile profile)
        {
            // Parses the entry's date string and passes it, with the holder's customer and entry,
            // to the shared message builder.
            return AdapterHelper.Companion.buildLoanRecoveryMessage(context, this.customer, DateHelper.parseDate(recovery.recoveryDate), recovery, balanceAmountText, profile);
        }

        /**
         * Asks RecoveryDataService for the cumulative recovered amount for the entry from
         * fromDate; the result is printed as the receipt's balance.
         */
        private Float computeRecoveredBalance(Context context, Date fromDate, LoanRecovery recovery)
        {
            RecoveryDataService recoveryDataService = new RecoveryDataService();
            return recoveryDataService.getCumulativeRecoveredAmount(context, fromDate, recovery);
        }

        /**
         * Sums the amounts of the given entries dated on or before fromDate, without reading
         * holder state.
         */
        private static Float sumRecoveredAmount(List<LoanRecovery> recoveries, Date fromDate)
        {
            RecoveryDataService recoveryDataService = new RecoveryDataService();
            return recoveryDataService.sumAmountOnOrBefore(recoveries, fromDate);
        }

        private void printRecoveryReceipt(final Context context, Customer customer, LoanRecovery loanRecovery)
        {
            // Printer and Bluetooth permission are checked before the dialog opens. A missing
            // permission triggers a request and returns, so the user must tap print again.
            if (App.Companion.getPrinter(context) == null) {
                Toast.makeText(context, "Printer not connected/selected", Toast.LENGTH_SHORT).show();
                return;
            }

            if (! PermissionService.hasBluetoothPermission(this.activity)) {
                PermissionService.requestBluetoothPermission(this.activity);
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getResources().getString(R.string.confirm_print_loan_recovery));
            builder.setIcon(R.drawable.ic_sms_alert);
            builder.setPositiveButton(activity.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The printer is read again at confirmation time because it may have changed
                    // while the dialog was open.
                    if(App.Companion.getPrinter(context) == null){
                        Toast.makeText(context, activity.getResources().getString(R.string.printer_not_connected), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if(App.Companion.getPrinter(context) != null) {

                        // The balance is computed for the holder's bound entry as of that entry's
                        // date.
                        Float recoveredBalance = computeRecoveredBalance(context, DateHelper.parseDate(loanRecovery.recoveryDate), recovery );

                        ITransformer<Customer, com.vallabex.collpy.printermodule.models.Customer> customerTransformer = new CustomerTransformer();
                        ITransformer<LoanRecovery, com.vallabex.collpy.printermodule.models.LoanRecovery> loanRecoveryTransformer = new LoanRecoveryTransformer();

                        // The transformers copy the app models into new printer-module models,
                        // which printSummary takes along with the profile, logo setting and
                        // balance.
                        App.Companion.getPrinter(context)
                                .printSummary("PrintInstantLoanRecovery",
                                        customerTransformer.transform(customer, new com.vallabex.collpy.printermodule.models.Customer()),
                                        DateHelper.parseDate(loanRecovery.recoveryDate),
                                        loanRecovery.recoveredAmount,
                                        loanRecoveryTransformer.transform(loanRecovery, new com.vallabex.collpy.printermodule.models.LoanRecovery()),
                                        CommonService.toPrinterProfile(CommonService.getProfile(context)),
                                        AppHelper.getSetting(context, "logoPathKey"),
                                        0.0F,
                                        recoveredBalance,
                                        customer.customerType
                                );
                    }
                }
            });
            builder.setNegativeButton(activity.getResources().getString(R.string.not_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }

        /**
         * The balance is the loan amount of the last loanStructure element minus the customer's
         * recoveries on or before this entry's date. For example, 10000 minus 3500 gives the text
         * "6500.0" through String.valueOf. An empty loanStructure throws. The message is built
         * first, and nothing is sent if the mobile number is null or empty.
         */
        private void sendBalanceSms(Context context)
        {
            Profile profile = CommonService.getProfile(context);

            // todo : should figure out how to handle this field!?
            String smsFormat = AppHelper.getSetting(context, "SmsFormatKey");

            String balanceAmountText = "";
            String customerMobileNumber = customer.mobileNumber;

            Float loanAmount = Float.valueOf(customer.loanStructure.get(customer.loanStructure.size() - 1).loanAmount);

            Float totalRecoveredAmount = sumRecoveredAmount(customer.loanRecoveries, DateHelper.parseDate(recovery.recoveryDate));
            Float balanceAmount = loanAmount - totalRecoveredAmount;

            balanceAmountText = String.valueOf(balanceAmount);

            String smsMessage = formatBalanceMessage(context, balanceAmountText, profile);

            if (customerMobileNumber == null || customerMobileNumber.isEmpty()) {
                return;
            }

            SmsService.INSTANCE.sendSms(context, customerMobileNumber, smsMessage, customer.fullName);

        }

        @OnClick(R.id.ibtnSms)
        public void onSendSmsClicked(View view) {

            // Without the loan statement permission, this only requests it and returns; the SMS
            // dialog appears on a later tap.
            if(!PermissionService.checkLoanStatementPermission(activity)){
                PermissionService.handleLoanStatementPermission(activity);
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Collpy SMS");
            builder.setMessage(activity.getResources().getString(R.string.confirm_send_sms_to)  + customer.fullName + " ?" + "\n\n( " + view.getContext().getResources().getString(R.string.local_sms_charges_apply) + " )" );
            builder.setIcon(R.drawable.ic_sms_alert);
            builder.setPositiveButton(view.getContext().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Send SMS message
                    sendBalanceSms(view.getContext());

                }
            });
            builder.setNegativeButton(view.getContext().getResources().getString(R.string.not_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }

        @OnClick(R.id.ibtnPrint)
        public void onPrintClicked(View view) {
            // The clicked view's context is used for the toasts, printer lookup and settings reads
            // in printRecoveryReceipt.
            Context targetContext = view.getContext();
            printRecoveryReceipt(targetContext, customer, recovery);
        }

    }

    /**
     * Must be called before the list is displayed, because the holders only receive the action
     * when rows are bound.
     */
    public void setRowDeleteAction(IRowDeleteAction rowDeleteAction) {

        this.rowDeleteAction = rowDeleteAction;
    }
}
