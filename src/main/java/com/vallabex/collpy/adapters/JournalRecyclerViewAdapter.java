/*
 * Lists a customer's pigmy receipts in a RecyclerView, one row per receipt with its date, pigmy
 * amount and received amount, plus print, SMS and undo buttons. The constructor collects, once,
 * the guids that other receipts reverse. Binding uses that set to grey out reversed pairs and to
 * decide which rows may be undone. Each holder keeps its row's receipt, customer, activity and
 * delete callback. Its button handlers confirm through an AlertDialog and then print on the app's
 * Bluetooth printer, send a receipt SMS, or save a reversal entry and report the row to the delete
 * callback.
 */
package com.vallabex.collpy.adapters;

import android.content.Context;
import android.content.DialogInterface;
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
import com.vallabex.collpy.activities.PigmyStatementActivity;
import com.vallabex.collpy.common.FormatHelper;
import com.vallabex.collpy.communication.SmsService;
import com.vallabex.collpy.dataservices.ReceiptDataService;
import com.vallabex.collpy.helpers.AdapterHelper;
import com.vallabex.collpy.helpers.App;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.interfaces.IReceiveAction;
import com.vallabex.collpy.interfaces.IRowDeleteAction;
import com.vallabex.collpy.models.Customer;
import com.vallabex.collpy.models.PigmyReceipt;
import com.vallabex.collpy.models.Profile;
import com.vallabex.collpy.premium.R;
import com.vallabex.collpy.printermodule.IBluetoothPrinter;
import com.vallabex.collpy.security.PermissionService;
import com.vallabex.collpy.transformers.CustomerTransformer;
import com.vallabex.collpy.transformers.ITransformer;
import com.vallabex.collpy.transformers.PigmyReceiptTransformer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JournalRecyclerViewAdapter extends RecyclerView.Adapter<JournalRecyclerViewAdapter.viewHolder> {

    /**
     * Shared with every holder; adapter positions index into this list.
     */
    List<PigmyReceipt> receipts;
    IReceiveAction receiveAction;
    IRowDeleteAction rowDeleteAction;

    Customer customer;
    PigmyStatementActivity activity;
    /**
     * Theme colours are resolved while rows are inflated and reused for every bound row. Both stay
     * 0 until the first holder is created.
     */
    int iconColor = 0;
    int textColor = 0;

    /**
     * Guids that some receipt in the list reverses. The set is built from the list passed to the
     * constructor, so entries added to that list later are not reflected.
     */
    List<String> reversedReceiptGuids;

    public JournalRecyclerViewAdapter(Customer customer, List<PigmyReceipt> receipts, PigmyStatementActivity activity) {
        this.customer = customer;
        this.receipts = receipts;
        this.receiveAction = receiveAction;
        this.activity = activity;
        collectReversedGuids(receipts);
    }


    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_journal_entry, parent, false);

        // Every holder receives the same receipts list, receiveAction and activity.
        viewHolder holder = new viewHolder(view, receipts, receiveAction, activity);
        TypedValue typedValue = new TypedValue();
        // The theme's colorIcon value is read into typedValue and kept as iconColor. The same
        // TypedValue is then reused for the text colour.
        view.getContext().getTheme().resolveAttribute(R.attr.colorIcon, typedValue, true);
        iconColor = typedValue.data;

        view.getContext().getTheme().resolveAttribute(android.R.attr.textColor, typedValue, true);
        textColor = typedValue.data;

        return holder;
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {

        PigmyReceipt receipt = receipts.get(position);

        holder.receipt = receipt;
        // Copied on each bind, so a callback set later through setRowDeleteAction reaches a row
        // only once that row is bound again.
        holder.rowDeleteAction = rowDeleteAction;
        holder.customer = customer;
        holder.dateText.setText(String.valueOf(receipt.receivedDate));
        holder.pigmyAmountText.setText(FormatHelper.padDecimalZeros(String.valueOf(receipt.pigmyAmount)));
        holder.receivedAmountText.setText(FormatHelper.padDecimalZeros(String.valueOf(receipt.receivedAmount)));

        // && binds tighter than ||. A row is greyed when it is a reversal entry (negative amount
        // with a non-empty reversedReceiptGuid) or when another receipt reverses its guid. For
        // example, receipt g1 for 100 and an entry for -100 with reversedReceiptGuid g1 are both
        // drawn in iconColor, with print and SMS hidden.
        if( (receipt.receivedAmount < 0) && (receipt.reversedReceiptGuid != null) && (receipt.reversedReceiptGuid.length() > 0) ||
                reversedReceiptGuids.contains(receipt.receiptGuid) ) {
            holder.dateText.setTextColor(iconColor);
            holder.pigmyAmountText.setTextColor(iconColor);
            holder.receivedAmountText.setTextColor(iconColor);
            // INVISIBLE, not GONE, so the buttons keep their space in the row.
            holder.ibtnPrint.setVisibility(View.INVISIBLE);
            holder.ibtnSms.setVisibility(View.INVISIBLE);

        } else {
            // Both branches set every colour and visibility, because a recycled row still carries
            // the previous receipt's settings.
            holder.dateText.setTextColor(textColor);
            holder.pigmyAmountText.setTextColor(textColor);
            holder.receivedAmountText.setTextColor(textColor);
            holder.ibtnPrint.setVisibility(View.VISIBLE);
            holder.ibtnSms.setVisibility(View.VISIBLE);
        }


        // Undo is offered only for a positive receipt dated today that no other entry reverses,
        // and only when CommonService.isAgent returns false for this context.
        if (receipt.receivedDate.equals(DateHelper.today())
                && (receipt.receivedAmount > 0)
                && !reversedReceiptGuids.contains(receipt.receiptGuid)
                && !CommonService.isAgent(holder.ibtnUndoReceiptEntry.getContext())) {
            holder.ibtnUndoReceiptEntry.setVisibility(View.VISIBLE);
        } else {
            holder.ibtnUndoReceiptEntry.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public int getItemCount() {
        return receipts.size();
    }

    public void setRowDeleteAction(IRowDeleteAction rowDeleteAction) {
        this.rowDeleteAction = rowDeleteAction;
    }

    /**
     * Skips null and empty reversedReceiptGuid values. Duplicates are kept, which does not change
     * the contains checks.
     */
    private void collectReversedGuids(List<PigmyReceipt> receipts) {

        reversedReceiptGuids = new ArrayList<>();
        for (PigmyReceipt receipt : receipts) {
            if (receipt.reversedReceiptGuid != null && !receipt.reversedReceiptGuid.isEmpty())
                reversedReceiptGuids.add(receipt.reversedReceiptGuid);
        }
    }

    /**
     * Some views come from findViewById in the constructor and the buttons from ButterKnife
     * fields. receipt, customer and rowDeleteAction are filled by onBindViewHolder.
     */
    public static class viewHolder extends RecyclerView.ViewHolder {
        PigmyReceipt receipt;
        TextView dateText;
        TextView pigmyAmountText;
        TextView receivedAmountText;

        List<PigmyReceipt> receipts;
        IReceiveAction receiveAction;
        IRowDeleteAction rowDeleteAction;
        Customer customer;
        PigmyStatementActivity activity;

        @BindView(R.id.topLayout) LinearLayout topLayout;
        @BindView(R.id.ibtnPrint) ImageButton ibtnPrint;
        @BindView(R.id.ibtnSms) ImageButton ibtnSms;
        @BindView(R.id.ibtnUndoReceiptEntry) ImageButton ibtnUndoReceiptEntry;

        public viewHolder(View itemView, List<PigmyReceipt> receipts, IReceiveAction receiveAction, PigmyStatementActivity activity) {
            super(itemView);
            // Binds the annotated button fields and their click handlers before the plain lookups
            // below.
            ButterKnife.bind(this, itemView);
            this.receipts = receipts;
            dateText = itemView.findViewById(R.id.tvReceiptDate);
            pigmyAmountText = itemView.findViewById(R.id.tvMonthlyPigmy);
            receivedAmountText = itemView.findViewById(R.id.tvReceivedAmount);
            this.receiveAction = receiveAction;
            this.activity = activity;
        }


        /**
         * Confirms the undo in a dialog whose message joins the confirmation text, the receipt
         * date, the currency and the padded amount. Only the positive button calls
         * reverseReceiptEntry, and its boolean result is not used.
         */
        @OnClick(R.id.ibtnUndoReceiptEntry)
        public void onDeleteReceiptEntryClicked(View view) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Undo Confirmation");

            builder.setMessage(view.getContext().getString(R.string.confirm_reverse_receipt_entry) +
                    receipt.receivedDate + " " + CommonService.getCurrency(view.getContext()) + " " +
                    FormatHelper.padDecimalZeros(String.valueOf(receipt.receivedAmount)) + " ?\n\n" +

                    "Caution : You cannot undo this action!"
            );


            builder.setIcon(R.drawable.ic_sms_alert);
            builder.setPositiveButton(view.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    reverseReceiptEntry(view.getContext());
                }
            });

            builder.setNegativeButton(view.getResources().getString(R.string.not_now), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            builder.show();
        }


        /**
         * Reads receipt and customer at click time, so it acts on whatever the row is bound to
         * now.
         */
        @OnClick(R.id.ibtnPrint)
        public void onPrintClicked(View view) {
            printReceipt(view.getContext(), customer ,receipt);
        }


        @OnClick(R.id.ibtnSms)
        public void onSendSmsClicked(View view) {

            // Without the permission, the request flow starts and nothing is sent; the user has to
            // tap again after granting it.
            if(PermissionService.checkPigmyStatementPermission(activity)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Collpy SMS");
                builder.setMessage(activity.getResources().getString(R.string.confirm_send_sms_to) +
                        customer.fullName + " ?\n\n" + "( " + view.getContext().getResources().getString(R.string.local_sms_charges_apply)+" )"
                );
                builder.setIcon(R.drawable.ic_sms_alert);
                builder.setPositiveButton(view.getContext().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendReceiptSms(view.getContext());
                    }
                });

                builder.setNegativeButton(view.getContext().getResources().getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                builder.show();
            } else{
                PermissionService.handlePigmyStatementPermission(activity);
            }
        }

        /**
         * Changes the bound receipt in place. The client token becomes receiverToken, and
         * nowReceivedAmount is the negated receivedAmount (250 becomes -250) while receivedAmount
         * itself stays unchanged. The old guid moves to reversedReceiptGuid. The method always
         * returns true.
         */
        private boolean reverseReceiptEntry(Context context) {
            // turn this receipt into its reversal entry (negated amount, no own guid) and save it.

            receipt.receiverToken = CommonService.getClientToken(context);
            List<PigmyReceipt> modifiedReceipts =  new ArrayList<>();
            receipt.nowReceivedAmount = receipt.receivedAmount * -1;
            receipt.reversedReceiptGuid = receipt.receiptGuid;
            receipt.receiptGuid = null;
            modifiedReceipts.add(receipt);

            // The receipt is wrapped in a list because the save call takes a batch; the third
            // argument is passed as null.
            ReceiptDataService.INSTANCE.saveReceiptsAndMarkSynced(context, modifiedReceipts, null);
            Toast.makeText(context, "Receipt entry reversed!!", Toast.LENGTH_SHORT).show();

            // Runs after the save and needs a non-null rowDeleteAction, so the callback must have
            // been set before this row was bound. The position is read at this moment.
            rowDeleteAction.onRowDelete(receipt, getAdapterPosition());
            return true;
        }

        /**
         * AdapterHelper builds the text from the customer, the parsed receipt date, this receipt,
         * the precomputed dues string and the profile.
         */
        private String buildReceiptMessage(Context context, String customerTotalDues, Profile profile) {

            return AdapterHelper.Companion.buildPigmyReceiptMessage(context, customer, DateHelper.parseDate(receipt.receivedDate), receipt, customerTotalDues, profile);
        }

        /**
         * Asks ReceiptDataService for the amount that is printed as the customer's total for this
         * receipt's date.
         */
        private Float computeReceiptAmount(Context context, Date forReceiptDate, PigmyReceipt receipt) {

            return ReceiptDataService.INSTANCE.receivedBeforeReceipt(context, forReceiptDate, receipt);
        }

        /**
         * Static, so it uses only its arguments. It returns as text whatever
         * ReceiptDataService.sumReceivedBefore gives for the list and date.
         */
        private static String totalReceiptAmount(List<PigmyReceipt> receipts, Date forReceiptDate) {

            return String.valueOf(ReceiptDataService.INSTANCE.sumReceivedBefore(receipts, forReceiptDate));
        }

        private void printReceipt(Context context, Customer customer, PigmyReceipt r) {


            // Checked first, so a missing printer is reported before any permission request or
            // dialog.
            if(App.Companion.getPrinter(context) == null) {
                Toast.makeText(context, "Printer not connected/selected", Toast.LENGTH_SHORT).show();
                return;
            }

            // Without Bluetooth permission, the request is started and nothing prints on this tap.
            if(PermissionService.hasBluetoothPermission(activity)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getResources().getString(R.string.confirm_print_pigmy_receipt));
                builder.setIcon(R.drawable.ic_sms_alert);

                builder.setPositiveButton(activity.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {

                                App.Companion appCompanion = App.Companion;
                                // The printer is looked up again at confirmation time, since it
                                // may have changed while the dialog was open.
                                if(appCompanion.getPrinter(context) == null) {
                                    Toast.makeText(context, activity.getResources().getString(R.string.printer_not_connected), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                IBluetoothPrinter printer = appCompanion.getPrinter(context);
                                if (printer != null) {
                                    // The total is computed only after the user confirms, from the
                                    // receipt's parsed date.
                                    Float customerTotalReceiptAmount = computeReceiptAmount(context, DateHelper.parseDate(r.receivedDate), r);
                                    ITransformer<Customer, com.vallabex.collpy.printermodule.models.Customer> customerTransformer = new CustomerTransformer();
                                    ITransformer<PigmyReceipt, com.vallabex.collpy.printermodule.models.PigmyReceipt> printReceiptTransformer = new PigmyReceiptTransformer();
                                    // Customer and receipt are copied into the printer module's
                                    // own models through the transformers, and the profile is
                                    // converted through CommonService. The logo path comes from
                                    // the logoPathKey setting, and 0f is passed as a fixed value.
                                    printer.printSummary(
                                            "PrintInstantPigmyReceipt",
                                            customerTransformer.transform(customer, new com.vallabex.collpy.printermodule.models.Customer()),
                                            DateHelper.parseDate(r.receivedDate),
                                            r.receivedAmount,
                                            printReceiptTransformer.transform(r, new com.vallabex.collpy.printermodule.models.PigmyReceipt()),
                                            CommonService.toPrinterProfile(CommonService.getProfile(context)),
                                            AppHelper.getSetting(context, "logoPathKey"),
                                            customerTotalReceiptAmount,
                                            0f,
                                            customer.customerType);
                                }

                            }
                        });

                builder.setNegativeButton(activity.getResources().getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                builder.show();
            } else {
                PermissionService.requestBluetoothPermission(activity);
            }
        }

        private void sendReceiptSms(Context context) {

            String message, customerTotalDues;
            Profile profile = CommonService.getProfile(context);
            String smsFormat = AppHelper.getSetting(context, "SmsFormatKey");

            Customer c = customer;
            String mobileNumber = c.mobileNumber;
            // Dues are summed over the customer's own pigmyReceipts list, not the adapter's list,
            // for the receipt's date, and then padded with decimal zeros.
            customerTotalDues = FormatHelper.padDecimalZeros(totalReceiptAmount(c.pigmyReceipts, DateHelper.parseDate(receipt.receivedDate)));
            message = buildReceiptMessage(context, customerTotalDues, profile);

            // The message is built before this check, but when the customer has no mobile number
            // the method ends without sending or showing anything.
            if (mobileNumber != null && !mobileNumber.isEmpty()) {
                SmsService.INSTANCE.sendSms(context, mobileNumber, message, customer.fullName);
            }
        }

    }
}
