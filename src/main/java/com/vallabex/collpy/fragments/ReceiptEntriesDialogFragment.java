/*
 * Shows one customer's receipts for one year-month full screen, with printing and a reload after
 * an undo. newInstance stores the customer (wrapped with Parceler) and the month in the arguments,
 * and onCreate restores them. onCreateView replaces the context field with the view's context, and
 * onViewCreated loads the records, fills the list and adds a customer summary as a child fragment.
 * Records come from ReceiptDataService by the context field, the customer GUID and yearMonth.
 * Closing through the toolbar asks the hosting PigmyStatementActivity to refresh before the dialog
 * is dismissed.
 */
package com.vallabex.collpy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.andurbcloudmodule.DateHelper;
import com.vallabex.collpy.activities.PigmyStatementActivity;
import com.vallabex.collpy.adapters.JournalRecyclerViewAdapter;
import com.vallabex.collpy.dataservices.ReceiptDataService;
import com.vallabex.collpy.helpers.App;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.interfaces.IRowDeleteAction;
import com.vallabex.collpy.models.Customer;
import com.vallabex.collpy.models.PigmyReceipt;
import com.vallabex.collpy.premium.R;
import com.vallabex.collpy.printermodule.IBluetoothPrinter;
import com.vallabex.collpy.transformers.PigmyReceiptTransformer;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen dialog listing one customer's receipts for a single year-month, hosted by a
 * PigmyStatementActivity. Undoing a receipt reloads the month.
 */
public class ReceiptEntriesDialogFragment extends DialogFragment implements IRowDeleteAction {

    /** Set by the caller before show(). */
    public Context context;

    RecyclerView rvReceipts;
    TextView tvMonthlyPigmyHeader;
    TextView tvDateHeader;
    TextView tvReceivedAmountHeader;
    Toolbar toolbar;

    /**
     * Set only from the arguments in onCreate, which newInstance fills.
     */
    private Customer customer;
    private Integer yearMonth;
    private List<PigmyReceipt> records;

    public static ReceiptEntriesDialogFragment newInstance(Customer customer, Integer yearMonth) {
        ReceiptEntriesDialogFragment fragment = new ReceiptEntriesDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("ArgCustomer", Parcels.wrap(customer));
        // putInt unboxes yearMonth, so it must not be null.
        args.putInt("ArgYearMonth", yearMonth);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before the dialog is built, which happens after onCreate.
        setStyle(STYLE_NORMAL, App.Companion.getFullScreenDialogStyle());
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            customer = Parcels.unwrap(getArguments().getParcelable("ArgCustomer"));
            // getInt gives 0 if the key is absent.
            yearMonth = getArguments().getInt("ArgYearMonth");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recovery_entries_dialog, container, false);
        ButterKnife.bind(this, v);
        // From here on, loadRecords and the data service use the inflated view's context,
        // replacing any context the caller set.
        context = v.getContext();
        tvDateHeader.setText(context.getResources().getString(R.string.date));
        tvMonthlyPigmyHeader.setText(context.getResources().getString(R.string.pigmy));
        tvReceivedAmountHeader.setText(context.getResources().getString(R.string.amount));
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Makes the dialog fill the screen and use the slide animations; both act on the
            // dialog's window.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setWindowAnimations(R.style.AppTheme_Slide);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records are loaded before setupRecyclerView, which passes this list to the adapter.
        records = loadRecords();
        rvReceipts.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        rvReceipts.setItemAnimator(new DefaultItemAnimator());
        setupRecyclerView();
        setupToolbar(view);

        // The customer summary goes into this dialog's fragment_title_details container through
        // the child fragment manager.
        CustomerDataSnapshotFragment customerFragment = CustomerDataSnapshotFragment.newInstance("Pigmy Receipt Book", customer);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_title_details, customerFragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    }

    private void setupToolbar(View view) {
        // Navigation goes through closeStatement, so the host refreshes its statement before this
        // dialog goes away.
        toolbar.setNavigationOnClickListener(v -> closeStatement());
        toolbar.setTitle(view.getResources().getString(R.string.journal));
        toolbar.setTitleTextColor(ContextCompat.getColor(view.getContext(), R.color.colorWhite));
        toolbar.inflateMenu(R.menu.menu_journal_entries);
        // Any menu item prints; the clicked item is not checked.
        toolbar.setOnMenuItemClickListener(item -> {
            printEntries(view.getContext());
            return true;
        });
    }

    private void closeStatement() {
        ((PigmyStatementActivity) getActivity()).refreshStatement();
        dismiss();
    }

    private void printEntries(Context context) {
        // Without a selected printer, only a short toast appears and nothing is printed.
        IBluetoothPrinter printer = App.Companion.getPrinter(context);
        if (printer == null) {
            Toast.makeText(context, "Printer not connected/selected", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reloaded so the printout matches the stored receipts rather than the list as last
        // loaded.
        records = loadRecords();
        List<com.vallabex.collpy.printermodule.models.PigmyReceipt> res = new ArrayList<>();
        // Each receipt is converted, in the same order, to the printer module's own PigmyReceipt
        // type.
        for (PigmyReceipt r : records) {
            res.add(new PigmyReceiptTransformer().transform(r, new com.vallabex.collpy.printermodule.models.PigmyReceipt()));
        }
        // The header gathers the month label, the customer's name, code and type, today's date,
        // the current time, the profile as a printer profile and the logo path setting.
        printer.printPigmyReceipts(
                DateHelper.formatYearMonthLabel(yearMonth), res, customer.fullName,
                customer.customerCode, DateHelper.today(),
                CommonService.toPrinterProfile(CommonService.getProfile(context)),
                AppHelper.getSetting(context, "logoPathKey"),
                DateHelper.currentTime(),
                customer.customerType);
    }

    private void setupRecyclerView() {
        // A new adapter is built on every call instead of updating the old one, with the activity
        // passed as its host.
        JournalRecyclerViewAdapter adapter = new JournalRecyclerViewAdapter(customer, records, (PigmyStatementActivity) getActivity());
        // Registers this fragment so that an undo in a row calls back onRowDelete.
        adapter.setRowDeleteAction(this);
        rvReceipts.setAdapter(adapter);
    }

    private List<PigmyReceipt> loadRecords() {
        // Only this customer's stored receipts for yearMonth are returned.
        return ReceiptDataService.INSTANCE.listCustomerReceiptsForMonth(context, customer.customerGuid, yearMonth);
    }

    /**
     * An undone receipt adds its reversal entry, so the whole month is reloaded.
     */
    @Override
    public void onRowDelete(Object rowObject, int rowNumber) {
        // rowObject and rowNumber are unused; the list is rebuilt from storage.
        records = loadRecords();
        setupRecyclerView();
    }
}
