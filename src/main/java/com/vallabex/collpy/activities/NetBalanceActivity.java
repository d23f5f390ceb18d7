/*
 * Builds a per-customer net balance report. For every customer it sums the pigmy due and the
 * receipts month by month from a fixed start date, lists the rows with grand totals, and can
 * export them as a shared CSV. onCreate fixes the date range and calls reloadBalances, which loads
 * the customers and starts one background task per customer. Each task appends its NetBalance to
 * the shared balances list, and each completion reaches onCustomerLoaded on the UI thread. Once
 * the list holds as many rows as there are customers, showResults fills the list and totals, and
 * setLoading(true) re-enables the refresh button and the export item.
 */
package com.vallabex.collpy.activities;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.andurbcloudmodule.BaseActivity;
import com.vallabex.andurbcloudmodule.DateHelper;
import com.vallabex.collpy.adapters.NetBalanceRecyclerViewAdapter;
import com.vallabex.collpy.dataservices.CustomerDataService;
import com.vallabex.collpy.dataservices.PigmyWaiverDataService;
import com.vallabex.collpy.dataservices.ReceiptDataService;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.helpers.ExportHelper;
import com.vallabex.collpy.models.Customer;
import com.vallabex.collpy.models.NetBalance;
import com.vallabex.collpy.models.Pigmy;
import com.vallabex.collpy.models.PigmyReceipt;
import com.vallabex.collpy.models.PigmyWaiver;
import com.vallabex.collpy.premium.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class NetBalanceActivity extends BaseActivity {

    /**
     * Grand totals shown under the list. Callers reset them to zero before summing, so repeated
     * sums do not pile up.
     */
    Float totalReceived = Float.valueOf(0), totalBalance = Float.valueOf(0);
    /**
     * startDate is the first boundary of the month walk, and endDate only feeds the month count.
     * cursorDate is the month pointer that computeBalance advances; it is an activity field, so
     * every task reads and writes the same variable.
     */
    Date startDate, endDate, cursorDate;
    Integer yearMonth;
    /**
     * Rows filled by the background tasks. Comparing its size with customers.size() is the
     * completion test used by onCustomerLoaded and onCreateOptionsMenu.
     */
    List<NetBalance> balances;
    NetBalanceRecyclerViewAdapter adapter;
    List<Customer> customers;

    @BindView(R.id.rvBalancePayment)
    RecyclerView rvBalancePayment;
    @BindView(R.id.tvCustomerNameHeader)
    TextView tvCustomerNameHeader;

    @BindView(R.id.tvMonthlyPigmyHeader)
    TextView tvMonthlyPigmyHeader;
    @BindView(R.id.tvReceivedAmountHeader)
    TextView tvReceivedAmountHeader;
    @BindView(R.id.tvBalanceAmountHeader)
    TextView tvBalanceAmountHeader;
    @BindView(R.id.tvTotalReceivedAmount)
    TextView tvTotalReceivedAmount;
    @BindView(R.id.tvTotalBalance)
    TextView tvTotalBalance;
    @BindView(R.id.tvAsOnDate)
    TextView tvAsOnDate;

    @BindView(R.id.row_recyclerView)
    RelativeLayout row_recyclerView;
    @BindView(R.id.pbProgress)
    ProgressBar pbProgress;
    @BindView(R.id.fab)
    FloatingActionButton fab;


    /**
     * Kept from onCreateOptionsMenu so that setLoading can toggle the export item. It stays null
     * until the menu exists, and until then setLoading only updates the views.
     */
    private Menu optionsMenu;

    /**
     * This is called when the row count equals the customer count, so the adapter and totals cover
     * every customer.
     */
    private void showResults() {
        adapter = new NetBalanceRecyclerViewAdapter(this, balances, this);
        rvBalancePayment.setAdapter(adapter);
        // Replaces the "Processed..." text that onCustomerLoaded shows while tasks run.
        tvAsOnDate.setText("As On " + DateHelper.today());
        // Two tasks can finish before the first completion reaches the UI thread, so this may run
        // twice: the totals start from zero each time.
        totalReceived = Float.valueOf(0);
        totalBalance = Float.valueOf(0);
        sumTotals();
        tvTotalReceivedAmount.setText(String.valueOf(totalReceived));
        tvTotalBalance.setText(String.valueOf(totalBalance));
    }

    /**
     * Starts one processAsyncTask per customer, and every task writes into the same fresh list.
     * Each task walks the months from startDate.
     */
    private void loadBalances(Integer yearMonth) {
        // false puts the screen into its loading state: the progress bar is shown with one step
        // per customer, the list is hidden, and refresh and export are disabled. customers was
        // just loaded by reloadBalances, so the maximum uses the current count.
        setLoading(false);
        customers = CustomerDataService.getCustomers(getApplicationContext());

        // The number of months each task steps through. endDate lies 18 months past now, so
        // receipts entered for future months are counted too.
        Integer monthCount = DateHelper.monthsBetween(startDate, endDate);
        // A new list on each load, so a refresh discards the old rows. Each task receives this
        // reference.
        balances = new ArrayList<>();
        totalBalance = Float.valueOf(0);
        totalReceived = Float.valueOf(0);

        for (Customer customer : customers) {
            NetBalanceActivity.processAsyncTask task = new NetBalanceActivity.processAsyncTask();
            task.monthCount = monthCount;
            task.customer = customer;
            task.balances = balances;
            task.execute();
        }
        // With no customers no task runs, so onCustomerLoaded would never fire. The empty list and
        // zero totals are shown directly instead.
        if (customers.isEmpty()) {
            showResults();
            setLoading(true);
        }
    }
    /**
     * Adds each row's receivedAmount and netBalanceAmount into the fields. netBalanceAmount is
     * received minus due, so a negative total means more is due than was received.
     */
    private void sumTotals() {
        if (balances != null) {
            for (NetBalance balance :
                    balances) {
                totalReceived += balance.receivedAmount;
                totalBalance += balance.netBalanceAmount;
            }
        }
    }

    /**
     * Entry point both at startup and from the refresh button.
     */
    private void reloadBalances(Integer yearMonth) {
        customers = CustomerDataService.getCustomers(getApplicationContext());
        loadBalances(yearMonth);
    }

    /**
     * The flag means loading has finished. true hides the progress bar and shows the list; false
     * does the opposite. The refresh button and export item are enabled only when it is true.
     */
    private void setLoading(boolean isFirstTimeLoading) {
        fab.setEnabled(isFirstTimeLoading);
        if (isFirstTimeLoading) {
            pbProgress.setVisibility(View.GONE);
            row_recyclerView.setVisibility(View.VISIBLE);
        }
        else {
                if (customers != null && customers.size() > 0) {
                    pbProgress.setMax(customers.size());
                }
            pbProgress.setVisibility(View.VISIBLE);
            row_recyclerView.setVisibility(View.GONE);
        }
        if (optionsMenu == null) {
            return;
        }
        MenuItem exportMenuItem = optionsMenu.findItem(R.id.action_export);
        if (exportMenuItem != null) {
            exportMenuItem.setEnabled(isFirstTimeLoading);
        }
    }

    /**
     * Writes the current rows to a CSV named after today's date, with slashes replaced by
     * underscores so the name is a valid file name. It then shares the file through the
     * FileProvider authority. Any exception, including one from sharing, ends in an "Export
     * failed." toast.
     */
    private void exportStatement() {
        List<List<String>> exportRows = buildExportRows();
        File exportDirectory = ExportHelper.getExportDirectory(this.getApplicationContext());
        String fileName = "NetBalanceStatement" + DateHelper.today().replace("/", "_") + ".csv";

        try {
            final File exportFile = new File(exportDirectory, fileName);
            // The writer writes to the stream's file descriptor. Both are closed before the block
            // ends, so the file is complete before it is shared.
            try (FileOutputStream fileOutputStream = new FileOutputStream(exportFile);
                 FileWriter writer = new FileWriter(fileOutputStream.getFD())) {

                // Header order must match the cell order in buildExportRows.
                List<String> headerLines = Arrays.asList("Customer Code", "Customer Name",
                        "Mobile Number", "Total Monthly Pigmy", "Received Amount",
                        "Net Balance", "Customer Guid");
                ExportHelper.INSTANCE.writeLine(writer, headerLines);
                for (List<String> row : exportRows) {
                    ExportHelper.INSTANCE.writeLine(writer, row);
                }
                writer.close();
                fileOutputStream.close();
            }

            AppHelper.shareFile(this,
                    exportFile.getPath(),
                    FileProvider.getUriForFile(this.getApplicationContext(),
                            "com.vallabex.collpy.premium.fileprovider",
                            exportFile));
        }
        catch (Exception e) {
            e.getMessage();
            Toast.makeText(getApplicationContext(), "Export failed.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Takes the pigmyAmount of the last structure entry, in list order, whose startMonth is at or
     * before yearMonth, then subtracts that month's total waiver. Example: entries (startMonth 10,
     * amount 500) and (startMonth 20, amount 700) give 700 for month key 25 and 500 for key 15.
     * With a 100 waiver, key 25 returns "600.0". The string is parsed back by computeBalance.
     */
    private String getPigmyDue(Customer activeCustomer, Integer yearMonth) {
        Double pigmyAmount = 0.00d;
        for (Pigmy structure : activeCustomer.pigmyStructure) {
            if (structure.startMonth <= yearMonth) {
                pigmyAmount = structure.pigmyAmount;
            }
        }
        PigmyWaiver totalWaiver = PigmyWaiverDataService.getTotalWaiver(getApplicationContext(), activeCustomer.customerGuid, yearMonth);
        return String.valueOf(pigmyAmount - totalWaiver.pigmyWaivedAmount);
    }

    /**
     * Sums the receivedAmount of the listed receipts whose yearMonth matches the requested month.
     * The == test compares Integer references, so equals is needed for equal values held in
     * different objects.
     */
    private String getReceivedTotal(Customer activeCustomer, Integer yearMonth) {
        List<PigmyReceipt> receipts = ReceiptDataService.INSTANCE.listCustomerReceiptsForMonth(
            getApplicationContext(), activeCustomer.customerGuid, yearMonth);
        Float totalReceived = Float.parseFloat("0");
        for (PigmyReceipt receipt : receipts) {
            if (receipt.yearMonth == yearMonth || receipt.yearMonth.equals(yearMonth))
                totalReceived += receipt.receivedAmount;
        }

        return String.valueOf(totalReceived);
    }

    /**
     * Runs on the UI thread after each task. Until every customer has a row, it shows the name
     * just processed and sets the progress bar to the row count. For example, with 40 customers
     * and 12 rows the bar stands at 12 of 40.
     */
    private void onCustomerLoaded(Customer result) {
        if (customers != null && balances != null &&
                customers.size() == balances.size()) {
            showResults();
            setLoading(true);
        }
        else {
            tvAsOnDate.setText("Processed..." + result.fullName);
            if (balances != null && balances.size() > 0) {
                pbProgress.setProgress(balances.size());
            }
        }
    }

    /**
     * Produces one row per balance, in the list's order, which is the order the tasks completed.
     * Null due or received amounts become empty cells. The Net Balance column is recomputed as
     * received minus due, the same difference computeBalance stores.
     */
    private List<List<String>> buildExportRows() {
        List<String> additionalCellValue = new ArrayList<>();
        List<List<String>> cellValues = new ArrayList<>();
        for (NetBalance balance : balances) {
            List<String> cellValue = new ArrayList<>();
            cellValue.add(CommonService.withTrailingSpace(balance.customerCode));
            cellValue.add(balance.customerName);
            cellValue.add(balance.customerMobileNumber);
            cellValue.add(balance.monthlyPigmy==null?"" : String.valueOf(balance.monthlyPigmy));
            cellValue.add(balance.receivedAmount==null?"" : String.valueOf(balance.receivedAmount));
            cellValue.add(String.valueOf(balance.receivedAmount - balance.monthlyPigmy));
            cellValue.add(balance.customerGuid);
            cellValues.add(cellValue);
        }
        return cellValues;
    }


    @OnClick(R.id.fab)
    public void fabClicked(View view) {
        reloadBalances(yearMonth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_balance);
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Net Balance");

        tvCustomerNameHeader.setText("Customer");
        tvMonthlyPigmyHeader.setText("Pigmy");
        tvReceivedAmountHeader.setText("Recd");
        tvBalanceAmountHeader.setText("Bal");

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvBalancePayment.setLayoutManager(mLayoutManager);
        rvBalancePayment.setItemAnimator(new DefaultItemAnimator());

        // yearMonth holds the current month key. The balance walk spans January 2016 to 18 months
        // past today.
        yearMonth = DateHelper.getCurrentYearMonthKey();
        startDate = DateHelper.parseDate("01/01/2016");
        cursorDate = DateHelper.now();
        endDate = DateHelper.addMonths(cursorDate, 18);

        reloadBalances(yearMonth);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_net_balance, menu);
        this.optionsMenu = menu;
        // The menu can be created while tasks are still running, so export starts disabled unless
        // every customer already has a row.
        setLoading(customers != null && balances != null && customers.size() == balances.size());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        else if (id == R.id.action_export) {
            // Agents see an access-restricted message instead of the export.
            if (CommonService.isAgent((getApplicationContext()))) {
                CommonService.showAccessRestricted((getApplicationContext()));
            }
            else {
                exportStatement();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request code 1 is the SMS permission. An empty result array, which Android gives for an
        // interrupted request, is treated as a denial.
        switch (requestCode) {
            // SMS permission request
            case 1:
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast toast = Toast.makeText(getApplicationContext(), "SMS Permission is required to send SMS to customer.", Toast.LENGTH_LONG);
                    toast.show();
                }
        }
    }

    /**
     * Computes one customer's balance off the UI thread and hands the customer to onPostExecute.
     * customer, monthCount and balances must be set before execute().
     */
    class processAsyncTask extends AsyncTask {
        public Customer customer;
        public Integer monthCount;
        public List<NetBalance> balances;

        /**
         * The cursor is advanced before each month is read, so the first month counted is the one
         * after startDate. Dues are added only for months up to the current month key, while
         * receipts count for every month in range, so advance payments lower the balance.
         * Customers without a pigmy structure get an all-zero row.
         */
        private void computeBalance(Integer monthCount, Customer activeCustomer, List<NetBalance> balances) {
            cursorDate = startDate;
            NetBalance balance = new NetBalance();

            balance.customerGuid = activeCustomer.customerGuid;
            balance.customerCode = activeCustomer.customerCode;
            balance.customerName = activeCustomer.fullName;
            balance.customerMobileNumber = activeCustomer.mobileNumber;
            balance.monthlyPigmy = Float.parseFloat("0.00");
            balance.receivedAmount = Float.parseFloat("0.00");
            balance.netBalanceAmount = Float.parseFloat("0.00");

            if (activeCustomer.pigmyStructure != null && activeCustomer.pigmyStructure.size() > 0) {
                for (int i = 0; i < monthCount; i++) {
                    // Cursor date to increment below
                    cursorDate = DateHelper.addMonths(cursorDate, 1);

                    // Bill is not generated yet. But receipt can be received. So we should
                    // validate yearMonth from future. because we are including next year and months
                    Integer yearMonthReceipt = DateHelper.getYearMonthKey(cursorDate);
                    if (yearMonthReceipt.intValue() <= DateHelper.getCurrentYearMonthKey().intValue()) {
                        balance.monthlyPigmy += Float.parseFloat(getPigmyDue(activeCustomer, yearMonthReceipt));
                    }
                    balance.receivedAmount += Float.parseFloat(getReceivedTotal(activeCustomer, yearMonthReceipt));

                    // Recomputed each month, so after the loop it is total received minus total
                    // due. For example, 3000 due and 2500 received gives -500.
                    balance.netBalanceAmount = balance.receivedAmount - balance.monthlyPigmy;
                }
            }
            else {
                balance.monthlyPigmy = Float.parseFloat("0.00");
                balance.receivedAmount = Float.parseFloat("0.00");
                balance.netBalanceAmount = Float.parseFloat("0.00");
            }
            balances.add(balance);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            computeBalance(this.monthCount, this.customer, this.balances);
            // The customer is returned so that onCustomerLoaded can show its name.
            return this.customer;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            onCustomerLoaded((Customer)o);
        }
    }

}
