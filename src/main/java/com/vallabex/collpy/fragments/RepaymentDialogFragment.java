/*
 * A bottom-sheet dialog that records one loan repayment for a customer from the customer,
 * netBalance, repaymentDate and yearMonth held in its fields. onSaveInstanceState writes those
 * fields to the bundle and onActivityCreated reads them back, then fills the labels and shows a
 * customer snapshot. On save it checks the entered amount and builds a Repayment with a new GUID,
 * timestamp and numeric date key. It stores the repayment through ReceiptDataService, reloads the
 * customer with its receipts, plays a success animation and dismisses itself. Dismissal calls
 * onRepaymentDialogDismissed on the host when the host is a PigmyStatementActivity.
 */
package com.vallabex.collpy.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.vallabex.andurbcloudmodule.Constants;
import com.vallabex.andurbcloudmodule.DateHelper;
import com.vallabex.collpy.activities.PigmyStatementActivity;
import com.vallabex.collpy.common.FormatHelper;
import com.vallabex.collpy.dataservices.CustomerDataService;
import com.vallabex.collpy.dataservices.ReceiptDataService;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.models.Customer;
import com.vallabex.collpy.models.Repayment;
import com.vallabex.collpy.premium.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.UUID;

import org.parceler.Parcels;

public class RepaymentDialogFragment extends BottomSheetDialogFragment {

    /**
     * Must be non-null before save, because save reads its customerGuid; after a save it is
     * replaced by a freshly searched copy that carries its receipts.
     */
    public Customer customer;
    /**
     * Shown padded in tvNetBalance and copied into each repayment; it is stored in the bundle as a
     * primitive float.
     */
    public Float netBalance;
    public String repaymentDate;
    public Context context;
    public Integer yearMonth;
    @BindView(R.id.etAmountRepaid)
    EditText etAmountRepaid;
    @BindView(R.id.lavSuccess)
    LottieAnimationView lavSuccess;
    @BindView(R.id.rlWorkArea)
    RelativeLayout rlWorkArea;
    @BindView(R.id.tvRepaymentDate)
    TextView tvRepaymentDate;
    @BindView(R.id.tvNetBalance)
    TextView tvNetBalance;
    /**
     * The last repayment built by a save, together with its stored row id; null until the first
     * save, and carried in saved state through Parcels.
     */
    private Repayment repayment;
    private String firstArgument;
    private String secondArgument;

    public RepaymentDialogFragment() {
    }

    private void showDataSnapshot() {
        // Uses the child fragment manager, so the snapshot lives inside this dialog's
        // fragment_title_details container and is replaced, not stacked, on each call.
        CustomerDataSnapshotFragment customerDataSnapshotFragment = CustomerDataSnapshotFragment.newInstance("Loan Recovery Book", customer);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_title_details, customerDataSnapshotFragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    private Long saveRepayment(Context context, Repayment repayment) {
        // Returns the id of the stored row, which the save handler assigns to repayment.id.
        return ReceiptDataService.INSTANCE.saveRepayment(context, repayment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each key matches one written in onSaveInstanceState and is checked on its own, so a
        // missing key leaves that field's current value untouched.
        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey("customer")) {
                this.customer = Parcels.unwrap(savedInstanceState.getParcelable("customer"));
            }

            if (savedInstanceState.containsKey("netBalance")) {
                this.netBalance = savedInstanceState.getFloat("netBalance");
            }

            if (savedInstanceState.containsKey("repaymentDate")) {
                this.repaymentDate = savedInstanceState.getString("repaymentDate");
            }

            if (savedInstanceState.containsKey("repayment")) {
                this.repayment = Parcels.unwrap(savedInstanceState.getParcelable("repayment"));
            }

            if (savedInstanceState.containsKey("yearMonth")) {
                this.yearMonth = savedInstanceState.getInt("yearMonth");
            }
        }

        // Runs after the saved fields are restored, so the labels and the snapshot use the restored
        // customer on recreation. The labels are filled only if there is a customer.
        if (customer != null) {
            tvRepaymentDate.setText(repaymentDate);
            tvNetBalance.setText(FormatHelper.padDecimalZeros(String.valueOf(netBalance)));
        }
        // Called even when customer is null, unlike the label updates above.
        showDataSnapshot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArgument = getArguments().getString("param1");
            secondArgument = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repayment_dialog, container, false);
        // Fills the @BindView fields and wires the two @OnClick handlers; onActivityCreated relies
        // on tvRepaymentDate and tvNetBalance already being set here.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();

        // Any other host activity gets no notice of the dismissal.
        if (activity instanceof PigmyStatementActivity)
            ((PigmyStatementActivity) activity).onRepaymentDialogDismissed();
    }

    @OnClick(R.id.btnCancel)
    public void onFabCloseClicked(View view) {
        dismiss();
    }

    @OnClick(R.id.btnSave)
    public void onFabSaveClicked(View view) {
        // A blank or whitespace-only amount puts an error on the field and stops before anything
        // is built or stored.
        if (etAmountRepaid.getText() == null || etAmountRepaid.getText().toString().trim().isEmpty()) {
            etAmountRepaid.setError(view.getContext().getResources().getString(R.string.repayment_amount_required));
            Toast.makeText(view.getContext(), view.getContext().getResources().getString(R.string.fill_required_details), Toast.LENGTH_SHORT).show();
            return;
        }

        repayment = new Repayment();
        repayment.repaymentGuid = UUID.randomUUID().toString();
        repayment.repaymentDate = repaymentDate;
        // Float.parseFloat ignores surrounding whitespace, so " 12.5 " gives 12.5f; text such as
        // "12,5" throws and ends the save with only a toast.
        try {
            repayment.nowRepaidAmount = Float.parseFloat(etAmountRepaid.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(view.getContext(), view.getContext().getResources().getString(R.string.fill_required_details), Toast.LENGTH_SHORT).show();
            return;
        }
        repayment.customerGuid = customer.customerGuid;
        repayment.yearMonth = yearMonth;
        repayment.netBalanceAmount = netBalance;
        repayment.repayerToken = CommonService.getClientToken(view.getContext());
        repayment.isSynced = Constants.noneStatus;
        repayment.timestamp = DateHelper.timestampId();
        // Removes the dashes from the date returned by convertToIsoDate and parses the digits as a
        // Long, so a yyyy-MM-dd date becomes the number yyyyMMdd, which sorts in date order; any
        // other non-digit left over makes Long.valueOf throw.
        repayment.dateKey = Long.valueOf(DateHelper.convertToIsoDate(repayment.repaymentDate).replace("-", ""));
        repayment.id = saveRepayment(view.getContext(), repayment);

        // Takes the first match for the customer's GUID, so the search must return at least one
        // entry.
        customer = CustomerDataService.searchCustomers(view.getContext(), null, customer.customerGuid).get(0);
        // Reload with collection of receipts
        customer.pigmyReceipts = ReceiptDataService.INSTANCE.listReceiptsForSync(view.getContext(), customer.customerGuid);


        // Hides the form and shows the success animation, then dismisses after 1500 ms, also when
        // the app has gone to the background meanwhile. Dismissing triggers the onDismiss callback.
        rlWorkArea.setVisibility(View.GONE);
        lavSuccess.setVisibility(View.VISIBLE);
        // new Handler() attaches to the looper of the click thread, the main thread, so the
        // delayed dismiss runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        }, 1500);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys mirror those read in onActivityCreated; putFloat and putInt unbox netBalance and
        // yearMonth, so both must be set by the time state is saved.
        if (outState != null) {
            outState.putParcelable("customer", Parcels.wrap(customer));
            outState.putFloat("netBalance", netBalance);
            outState.putString("repaymentDate", repaymentDate);
            outState.putParcelable("repayment", Parcels.wrap(repayment));
            outState.putInt("yearMonth", yearMonth);
        }
    }
}
