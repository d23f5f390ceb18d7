/*
 * Shows a bottom sheet where the user records an amount received from a customer and saves it as a
 * new receipt. After saving, it offers to print the receipt and then sends an SMS. The public
 * fields customer, pigmyAmount, receiptDate, yearMonth and context are read here but only
 * restored, picked or reloaded in this class, so they must already hold values when the views are
 * built; onCreateView reads customer.customerType at once. Saving checks the amount, builds and
 * inserts the receipt, and reloads the customer with its receipts. It then shows the print prompt,
 * swaps the form for a success animation, and 1500 ms later sends the SMS and dismisses the sheet.
 * The state fields go into the saved-instance bundle, so a recreated sheet gets them back.
 */
package com.vallabex.collpy.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.andurbcloudmodule.Constants;
import com.vallabex.andurbcloudmodule.DateHelper;
import com.vallabex.collpy.activities.PigmyStatementActivity;
import com.vallabex.collpy.common.FormatHelper;
import com.vallabex.collpy.communication.SmsService;
import com.vallabex.collpy.dataservices.CustomerDataService;
import com.vallabex.collpy.dataservices.ReceiptDataService;
import com.vallabex.collpy.helpers.AdapterHelper;
import com.vallabex.collpy.helpers.App;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.models.Customer;
import com.vallabex.collpy.models.PigmyReceipt;
import com.vallabex.collpy.models.Profile;
import com.vallabex.collpy.premium.R;
import com.vallabex.collpy.printermodule.IBluetoothPrinter;
import com.vallabex.collpy.security.PermissionService;
import com.vallabex.collpy.transformers.CustomerTransformer;
import com.vallabex.collpy.transformers.ITransformer;
import com.vallabex.collpy.transformers.PigmyReceiptTransformer;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.parceler.Parcels;

/**
 * Also acts as the DatePickerDialog listener, so a picked date comes back through onDateSet into
 * receiptDate and the date label.
 */
public class ReceivePigmyDialogFragment extends BottomSheetDialogFragment implements
        DatePickerDialog.OnDateSetListener {

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.tvReceiptDate)
    TextView tvReceiptDate;

    @BindView(R.id.ivReceiptDate)
    ImageView ivReceiptDate;

    @BindView(R.id.tvPigmyAmount)
    TextView tvPigmyAmount;

    @BindView(R.id.tvPigmyAmountText)
    TextView tvPigmyAmountText;

    @BindView(R.id.etAmountReceived)
    EditText etAmountReceived;

    @BindView(R.id.lavSuccess)
    LottieAnimationView lavSuccess;

    @BindView(R.id.rlWorkArea)
    RelativeLayout rlWorkArea;

    private String firstArgument;

    private String secondArgument;

    /* Start of Fields */

    public Customer customer;

    /**
     * Expected amount, shown padded in tvPigmyAmount and copied into each receipt built on save.
     */
    public Double pigmyAmount;

    /**
     * Receipt built by the most recent save and read later by the print callback and the delayed
     * SMS task; it is null until the first valid save.
     */
    public PigmyReceipt pigmyReceipt;

    /**
     * Receipt date in the dd/MM/yyyy text that onDateSet produces; save stores it as receivedDate
     * and parses it with DateHelper.parseDate for printing and SMS.
     */
    public String receiptDate;

    /**
     * Copied into each saved receipt and kept across recreation.
     */
    public Integer yearMonth;

    /**
     * Used for the printer lookups, the print toasts and the date picker; nothing in this class
     * assigns it.
     */
    public Context context;

    /**
     * The framework recreates fragments through this no-argument constructor, so all state must
     * come from fields set later or from the saved bundle.
     */
    public ReceivePigmyDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Puts a CustomerDataSnapshotFragment for the current customer into fragment_title_details
     * through the child fragment manager, so it goes away with this sheet; replace rather than add
     * leaves one copy when this runs again after recreation.
     */
    private void showCustomerDetailsFragment() {
        CustomerDataSnapshotFragment customerDataSnapshotFragment = CustomerDataSnapshotFragment.newInstance(
                "Loan Recovery Book",
                customer);

        getChildFragmentManager().beginTransaction().replace(R.id.fragment_title_details, customerDataSnapshotFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    }

    /**
     * Asks ReceiptDataService for the amount received before the given date; the print callback
     * passes the receipt's own receivedDate.
     */
    private Float calculateReceivedAmount(Context context,
                                          Date receiptDate,
                                          PigmyReceipt receipt) {

        return ReceiptDataService.INSTANCE.receivedBeforeReceipt(context, receiptDate, receipt);
    }

    /**
     * Sums receipts dated before currentReceiptDate and turns the number into text with
     * String.valueOf, with no padding, for the SMS body.
     */
    private static String formatTotalReceipts(List<PigmyReceipt> pigmyReceipts, Date currentReceiptDate) {
        return String.valueOf(ReceiptDataService.INSTANCE.sumReceivedBefore(pigmyReceipts,
                currentReceiptDate));
    }

    /**
     * Offers to print the receipt. No dialog appears when Bluetooth permission is missing, when
     * there is no printer, or when its connection state is anything other than 1.
     */
    private void promptPrintReceipt(final Customer customer,
                                    final Date receiptDate,
                                    final Float currentReceivedAmount,
                                    final PigmyReceipt receipt) {

        // Without permission, the request is made and the method returns, so this save gets no
        // print prompt even if permission is granted afterwards.
        if (PermissionService.hasBluetoothPermission(getActivity())) {
            // Only offer printing when a printer is connected
            if (App.Companion.getPrinter(context) == null ||
                    App.Companion.getPrinter(context).getConnectionState() != 1) {
                return;
            }
        } else {
            PermissionService.requestBluetoothPermission(getActivity());
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getResources().getString(R.string.do_you_wish_to_print_pigmy_receipt));
        builder.setIcon(R.drawable.ic_sms_alert);

        builder.setPositiveButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // The printer is looked up again when Yes is tapped instead of reusing the
                        // earlier check; a null result shows the printer_not_connected toast.
                        if (App.Companion.getPrinter(context) == null) {
                            Toast.makeText(context, context.getResources().getString(R.string.printer_not_connected), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        final IBluetoothPrinter bluetoothPrinter = App.Companion.getPrinter(context);

                        if (bluetoothPrinter == null) {
                            return;
                        }

                        // Total received before this receipt's date, printed next to this
                        // receipt's own amount.
                        Float receivedAmount = calculateReceivedAmount(
                                context,
                                DateHelper.parseDate(receipt.receivedDate),
                                receipt);

                        // Transform objects to what printer can
                        // understand
                        ITransformer<Customer, com.vallabex.collpy.printermodule.models.Customer> customerITransformer = new CustomerTransformer();
                        // These transformers fill fresh instances of the printer module's own
                        // Customer and PigmyReceipt classes, which are separate from the app
                        // models.
                        ITransformer<PigmyReceipt, com.vallabex.collpy.printermodule.models.PigmyReceipt> receiptITransformer = new PigmyReceiptTransformer();

                        // receipt.receivedAmount is already set because onFabSaveClicked assigns
                        // it before calling this method. The arguments are the template name, the
                        // converted customer, the date, this amount, the converted receipt, the
                        // printer profile, the logo path setting, the earlier total, a fixed 0f
                        // and the customer type.
                        bluetoothPrinter.printSummary(
                                "PrintInstantPigmyReceipt",
                                customerITransformer.transform(customer, new com.vallabex.collpy.printermodule.models.Customer()),
                                DateHelper.parseDate(receipt.receivedDate),
                                receipt.receivedAmount,
                                receiptITransformer.transform(receipt, new com.vallabex.collpy.printermodule.models.PigmyReceipt()),
                                CommonService.toPrinterProfile(CommonService.getProfile(context)),
                                AppHelper.getSetting(context, "logoPathKey"),
                                receivedAmount,
                                0f,
                                customer.customerType);
                    }
                });

        // Not now only closes the dialog; the receipt is already stored.
        builder.setNegativeButton(getResources().getString(R.string.not_now),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        builder.show();
    }

    /**
     * Returns the row id from ReceiptDataService.saveReceipt, which the caller keeps as the
     * receipt's id.
     */
    private Long insertReceipt(final Context context, final PigmyReceipt receipt) {

        return ReceiptDataService.INSTANCE.saveReceipt(context, receipt);
    }

    /**
     * Returns early when the sendAutoSMSSwitchState flag is off; isFlagOrDefaultTrue treats an
     * unset flag as on.
     */
    private void sendReceiptSms(final Context context,
                                Customer customer,
                                Date currentReceiptDate,
                                Float newReceivedAmount,
                                PigmyReceipt receipt) {

        if (!AppHelper.isFlagOrDefaultTrue(context, "sendAutoSMSSwitchState")) {
            return;
        }

        // Needs customer.pigmyReceipts loaded; onFabSaveClicked fills it from listReceiptsForSync
        // before it schedules this call.
        String totalReceipts = formatTotalReceipts(customer.pigmyReceipts, currentReceiptDate);

        Profile profile = CommonService.getProfile(context);

        String message = AdapterHelper.Companion.buildPigmyReceiptMessage(context, customer, currentReceiptDate, receipt, totalReceipts, profile);


        // The number and name come from the customer reloaded after the insert.
        SmsService.INSTANCE.sendSms(context, customer.mobileNumber, message, customer.fullName);
    }

    /**
     * Restores the state fields from the bundle when there is one, fills the date and amount
     * labels, and adds the customer summary.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restore saved values.
        if (savedInstanceState != null) {
            // Each key is checked first, so a missing entry leaves the field with whatever value
            // it already had.
            if (savedInstanceState.containsKey("customer")) {
                customer = Parcels.unwrap(savedInstanceState.getParcelable("customer"));
            }

            if (savedInstanceState.containsKey("pigmyAmount")) {
                pigmyAmount = savedInstanceState.getDouble("pigmyAmount");
            }

            if (savedInstanceState.containsKey("receiptDate")) {
                receiptDate = savedInstanceState.getString("receiptDate");
            }

            if (savedInstanceState.containsKey("pigmyReceipt")) {
                pigmyReceipt = Parcels.unwrap(savedInstanceState.getParcelable("pigmyReceipt"));
            }

            if (savedInstanceState.containsKey("yearMonth")) {
                yearMonth = savedInstanceState.getInt("yearMonth");
            }
        }

        // With no customer the two labels keep their layout text, but the summary fragment is
        // still added below.
        if (customer != null) {

            tvReceiptDate.setText(receiptDate);

            // String.valueOf on a Double gives text such as "50.0", which padDecimalZeros then
            // formats for display.
            tvPigmyAmount.setText(FormatHelper.padDecimalZeros(String.valueOf(pigmyAmount)));
        }

        // Runs on every activity creation, including recreation; the replace inside keeps one
        // child.
        showCustomerDetailsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArgument = getArguments().getString("param1");
            secondArgument = getArguments().getString("param2");
        }
    }

    /**
     * Inflates the sheet, binds the views, and picks the title and amount label from the customer
     * type.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_receive_pigmy_dialog, container, false);

        // Bind the UI Views
        ButterKnife.bind(this, view);

        // After recreation, customer can still be null here, because onActivityCreated restores it
        // later; this earlier restore lets the type check below run.
        if (customer == null && savedInstanceState != null && savedInstanceState.containsKey("customer")) {
            customer = Parcels.unwrap(savedInstanceState.getParcelable("customer"));
        }

        // Types 1, 3, 5, 4, 6 and 7 each pick their own title and label strings; any other type
        // leaves the layout's text.
        if (customer.customerType == 1) {
            tvTitle.setText(getResources().getString(R.string.receive_pigmy));
            tvPigmyAmountText.setText(getResources().getString(R.string.pigmy_amount));
        } else if (customer.customerType == 3) {
            tvTitle.setText(getResources().getString(R.string.daily_collection));
            tvPigmyAmountText.setText(getResources().getString(R.string.dc_amount));
        } else if (customer.customerType == 5) {
            tvTitle.setText(getResources().getString(R.string.fd));
            tvPigmyAmountText.setText(getResources().getString(R.string.fd_amount));
        } else if (customer.customerType == 4) {
            tvTitle.setText(getResources().getString(R.string.rd));
            tvPigmyAmountText.setText(getResources().getString(R.string.rd_amount));
        } else if (customer.customerType == 6) {
            tvTitle.setText(getResources().getString(R.string.weekly_collection));
            tvPigmyAmountText.setText(getResources().getString(R.string.wc_amount));
        } else if (customer.customerType == 7) {
            tvTitle.setText(getResources().getString(R.string.monthly_collection));
            tvPigmyAmountText.setText(getResources().getString(R.string.mc_amount));
        }

        return view;
    }

    /**
     * Dismisses without saving; onDismiss still tells the host.
     */
    @OnClick(R.id.btnCancel)
    public void onFabCloseClicked(View view) {
        dismiss();
    }

    /**
     * Checks the input, builds and stores a receipt, then starts the print and SMS steps. Blank or
     * unparseable input shows a toast and stores nothing, which leaves the sheet open.
     */
    @OnClick(R.id.btnSave)
    public void onFabSaveClicked(final View view) {

        // Trimming makes whitespace-only input count as blank, which sets a type-specific error on
        // the field.
        if (etAmountReceived.getText() == null ||
                etAmountReceived.getText().toString().trim().isEmpty()) {

            if (customer.customerType == 1) {
                etAmountReceived.setError(view.getContext().getResources().getString(R.string.pigmy_amount_required));
            } else if (customer.customerType == 3) {
                etAmountReceived.setError(view.getContext().getResources().getString(R.string.dc_amount_required));
            } else if (customer.customerType == 5) {
                etAmountReceived.setError(view.getContext().getResources().getString(R.string.fd_amount_required));
            } else if (customer.customerType == 4) {
                etAmountReceived.setError(view.getContext().getResources().getString(R.string.rd_amount_required));
            } else if (customer.customerType == 6) {
                etAmountReceived.setError(view.getContext().getResources().getString(R.string.wc_amount_required));
            } else if (customer.customerType == 7) {
                etAmountReceived.setError(view.getContext().getResources().getString(R.string.mc_amount_required));
            }

            Toast.makeText(view.getContext(), view.getContext().getResources().getString(R.string.fill_required_details), Toast.LENGTH_SHORT).show();
            return;
        }

        // Each valid save makes a new receipt with a random UUID guid, replacing any earlier
        // receipt in the field.
        pigmyReceipt = new PigmyReceipt();
        pigmyReceipt.receiptGuid = UUID.randomUUID().toString();

        pigmyReceipt.receivedDate = receiptDate;

        try {
            // For example, "120.5" parses to 120.5f, while "12,5" throws and the method returns
            // before anything is stored.
            pigmyReceipt.nowReceivedAmount = Float.parseFloat(etAmountReceived.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(view.getContext(), view.getContext().getResources().getString(R.string.fill_required_details), Toast.LENGTH_SHORT).show();
            return;
        }

        pigmyReceipt.customerGuid = customer.customerGuid;

        pigmyReceipt.yearMonth = yearMonth;

        pigmyReceipt.pigmyAmount = pigmyAmount;

        pigmyReceipt.receiverToken = CommonService.getClientToken(view.getContext());

        pigmyReceipt.isSynced = Constants.noneStatus;

        // Next, dateKey removes the dashes from the ISO form of the date, so the year-first digits
        // parse as a Long.
        pigmyReceipt.timestamp = DateHelper.timestampId();

        // Numeric date key built from the ISO date without dashes
        pigmyReceipt.dateKey = Long.valueOf(DateHelper.convertToIsoDate(pigmyReceipt.receivedDate).replace("-", ""));

        // The row is stored here, and the returned id is kept on the in-memory receipt; a failure
        // after this point does not undo the insert.
        pigmyReceipt.id = insertReceipt(view.getContext(), pigmyReceipt);

        // The customer is reloaded by guid and replaced with the first match, and its receipts are
        // reloaded, so the SMS total comes from stored data.
        List<Customer> customers = CustomerDataService.searchCustomers(view.getContext(), null, customer.customerGuid);

        customer = customers.get(0);

        customer.pigmyReceipts = ReceiptDataService.INSTANCE.listReceiptsForSync(view.getContext(),
                customer.customerGuid);

        // Set after the insert from the same text as nowReceivedAmount; the print callback reads
        // this field.
        pigmyReceipt.receivedAmount = Float.parseFloat(etAmountReceived.getText().toString());

        // The print prompt appears right away, while the SMS and the dismiss wait for the delayed
        // task.
        promptPrintReceipt(customer,
                DateHelper.parseDate(receiptDate),
                pigmyReceipt.nowReceivedAmount,
                pigmyReceipt);

        // Hides the form and shows the success animation during the 1500 ms wait.
        rlWorkArea.setVisibility(android.view.View.GONE);
        lavSuccess.setVisibility(android.view.View.VISIBLE);

        // A Handler created here uses the calling thread's Looper, which is the main thread
        // because this runs from a click.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    sendReceiptSms(view.getContext(),
                            customer,
                            DateHelper.parseDate(receiptDate),
                            pigmyReceipt.nowReceivedAmount,
                            pigmyReceipt);

                    // Inside the try, so a failure while sending the SMS skips dismiss and leaves
                    // the sheet open on the animation. The app may be in the background by now.
                    dismissAllowingStateLoss();
                } catch (Exception ex) {
                    // Only a fixed message naming this class is logged; the exception object is
                    // not passed on.
                    App.Companion.logHandledException("Error Occurred in run() of " + ReceivePigmyDialogFragment.class.getSimpleName());
                }
            }
        }, 1500);
    }

    /**
     * The picked month is zero-based. For example, pickedMonth=2 and pickedDay=5 give month "03"
     * and day "05", which forms "05/03/" followed by the year.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int pickedYear, int pickedMonth, int pickedDay) {
        String day = String.valueOf(pickedDay);
        String month = String.valueOf(pickedMonth + 1);
        String year = String.valueOf(pickedYear);

        if (month.trim().length() == 1)
            month = "0" + month;

        if (day.trim().length() == 1)
            day = "0" + day;

        // Gives the same dd/MM/yyyy text that tvReceiptDate shows and that save stores.
        String selectedReceiptDate = day + "/" + month + "/" + year;

        tvReceiptDate.setText(selectedReceiptDate);

        // The next save uses this picked date.
        receiptDate = selectedReceiptDate;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Runs on every dismissal, including cancel and the delayed dismiss after saving, and notifies
     * the host only when it is a PigmyStatementActivity.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity instanceof PigmyStatementActivity) {
            ((PigmyStatementActivity) activity).onReceiptDialogDismissed();
        }
    }

    /**
     * Agents get an access-restricted notice instead of a picker, so they save with the date
     * already set.
     */
    @OnClick(R.id.ivReceiptDate)
    public void onivReceiptDateClicked(View view) {
        if (CommonService.isAgent(view.getContext())) {
            CommonService.showAccessRestricted(view.getContext());
            return;
        }

        // Opens on today; getMonthIndex supplies the zero-based month that DatePickerDialog
        // expects.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, this,
                DateHelper.getYearOf(DateHelper.today()),
                DateHelper.getMonthIndex(DateHelper.now()),
                DateHelper.getDayOfMonth(DateHelper.today()));

        datePickerDialog.setCancelable(true);

        // Earliest selectable date is the day after the account was opened
        if (!customer.dateOpened.isEmpty()) {
            // Calendar.add rolls over month ends, so an account opened on the last day of a month
            // allows dates from the 1st of the next month.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateHelper.parseDate(customer.dateOpened));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        }

        // Capping at the current time blocks future dates.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        datePickerDialog.show();
    }

    /**
     * Writes the five state fields under the keys that onActivityCreated and onCreateView read
     * back, with Customer and PigmyReceipt wrapped by Parceler.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putParcelable("customer", Parcels.wrap(customer));
            outState.putDouble("pigmyAmount", pigmyAmount);
            outState.putString("receiptDate", receiptDate);
            outState.putParcelable("pigmyReceipt", Parcels.wrap(pigmyReceipt));
            outState.putInt("yearMonth", yearMonth);
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
