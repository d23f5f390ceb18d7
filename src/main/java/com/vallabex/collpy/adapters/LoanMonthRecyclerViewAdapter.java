/*
 * Shows one row per month of a customer's loan recoveries, with the month total, bold text for the
 * current month and an expandable grid of daily amounts. The adapter binds month data into
 * viewHolder and hands each holder the shared month list and the adapter itself. A header click
 * collapses every month, asks the adapter to redraw any other open row, then toggles its own grid.
 * Expanding calls loadRecoveries, which fetches that month's recoveries from RecoveryDataService,
 * builds one PigmyDay per calendar day and gives both to a MonthlyRecoveryRecyclerViewAdapter.
 */
package com.vallabex.collpy.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallabex.andurbcloudmodule.DateHelper;
import com.vallabex.collpy.activities.LoanStatementActivity;
import com.vallabex.collpy.common.FormatHelper;
import com.vallabex.collpy.dataservices.RecoveryDataService;
import com.vallabex.collpy.fragments.RecoveryEntriesDialogFragment;
import com.vallabex.collpy.helpers.AnimationHelper;
import com.vallabex.collpy.models.Customer;
import com.vallabex.collpy.models.LoanRecovery;
import com.vallabex.collpy.models.PigmyDay;
import com.vallabex.collpy.models.PigmyMonth;
import com.vallabex.collpy.premium.R;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class LoanMonthRecyclerViewAdapter extends RecyclerView.Adapter<LoanMonthRecyclerViewAdapter.viewHolder> {

    List<PigmyMonth> pigmyMonths;
    List<LoanRecovery> loanRecoveries;
    Context context;
    LoanStatementActivity activity;

    Customer customer;
    
    private RecoveryDataService dataService;

    /**
     * The lists are stored as passed. loanRecoveries feeds only the month totals, while the daily
     * grid fetches its recoveries again through dataService.
     */
    public LoanMonthRecyclerViewAdapter(Context context, LoanStatementActivity activity, Customer customer, List<PigmyMonth> months, List<LoanRecovery> loanRecoveries, RecoveryDataService dataService) {
        this.context = context;
        this.activity = activity;
        this.customer = customer;
        this.pigmyMonths = months;
        this.loanRecoveries = loanRecoveries;
        this.dataService = dataService;
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {
        PigmyMonth item = pigmyMonths.get(position);

        // Holders are recycled, so every field the click handlers read (month list, month,
        // adapter, customer) must be reset on each bind, not only when the holder is created.
        holder.months = pigmyMonths;
        holder.context = this.context;
        holder.customer = this.customer;
        holder.month = item;
        holder.adapter = this;
        holder.tvYearMonth.setText(item.yearMonthText);
        holder.tvReceivedAmount.setText(FormatHelper.padDecimalZeros(String.valueOf(totalRecovered(this.loanRecoveries, item.yearMonth))));

        // The row whose key equals DateHelper's current month key is bold. The else branch
        // restores normal weight because a recycled view may still be bold from an earlier row.
        if (item.yearMonth.equals(DateHelper.getCurrentYearMonthKey())) {
            holder.tvYearMonth.setTypeface(null, Typeface.BOLD);
            holder.tvReceivedAmount.setTypeface(null, Typeface.BOLD);
        } else {
            holder.tvYearMonth.setTypeface(null, Typeface.NORMAL);
            holder.tvReceivedAmount.setTypeface(null, Typeface.NORMAL);
        }

        // The expansion state lives on the PigmyMonth, so a rebound row reopens its grid and
        // fetches its recoveries again if its month was left expanded.
        if (holder.month.isExpanded) {
            holder.rvPigmyReceipts.setLayoutManager(new GridLayoutManager(context, 3));
            holder.loadRecoveries();
            holder.rvPigmyReceipts.setVisibility(View.VISIBLE);
        } else {
            holder.rvPigmyReceipts.setVisibility(View.GONE);
        }
        new AnimationHelper().rotateArrow(holder.ivArrow, holder.month.isExpanded);
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.row_pigmy_month, parent, false);

        viewHolder viewHolder = new viewHolder(view, this.activity, this.dataService);

        return viewHolder;

    }

    @Override
    public int getItemCount() {

        return pigmyMonths.size();

    }

    /**
     * Adds the recoveredAmount of every recovery whose yearMonth equals the key. A month with no
     * matching entries totals 0. For example, recoveries of 100.0 and 50.5 in the month give
     * 150.5.
     */
    private Float totalRecovered(List<LoanRecovery> loanRecoveries, Integer yearMonth) {
        Float totalAmount = Float.parseFloat("0.00");

        for (LoanRecovery r :
                loanRecoveries) {
            if (r.yearMonth.equals(yearMonth)) {
                totalAmount += r.recoveredAmount;
            }
        }

        return totalAmount;
    }

    /**
     * Holder for one month row. Apart from the bound views, its fields are set by the adapter on
     * each bind and read by the click handlers.
     */
    public static class viewHolder extends RecyclerView.ViewHolder {

        Context context;

        List<LoanRecovery> recoveries;
        List<PigmyMonth> months;

        Customer customer;
        PigmyMonth month;
        MonthlyRecoveryRecyclerViewAdapter monthlyAdapter;
        LoanMonthRecyclerViewAdapter adapter;

        @BindView(R.id.tvReceiptDate)
        TextView tvYearMonth;
        @BindView(R.id.topLayout)
        LinearLayout topLayout;
        @BindView(R.id.rvPigmyReceipts)
        RecyclerView rvPigmyReceipts;
        @BindView(R.id.tvReceivedAmount)
        TextView tvReceivedAmount;
        @BindView(R.id.btnJournal)
        MaterialButton btnJournal;
        @BindView(R.id.ivArrow)
        ImageView ivArrow;

        LoanStatementActivity activity;
        private RecoveryDataService dataService;

        public viewHolder(View itemView, LoanStatementActivity activity, RecoveryDataService dataService) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.activity = activity;
            this.dataService = dataService;
        }

        @OnClick(R.id.topLayout)
        public void topLayoutClicked(View view) {

            // Every month is collapsed first, so at most one stays open. Other rows that were open
            // get notifyItemChanged; their rebind happens later, after the flag below has been
            // cleared, so they redraw as collapsed.
            for (PigmyMonth pm :
                    months) {
                if (pm.isExpanded && pm != this.month) {
                    adapter.notifyItemChanged(months.indexOf(pm));
                }
                pm.isExpanded = false;
            }

            // The grid's visibility decides whether this tap closes or opens the row, because the
            // month flag was just cleared by the loop.
            if (rvPigmyReceipts.getVisibility() == View.VISIBLE) {
                rvPigmyReceipts.setVisibility(View.GONE);
                this.month.isExpanded = false;
                AnimationHelper animationHelper = new AnimationHelper();
                animationHelper.rotateArrow(ivArrow, false);
            } else {
                this.month.isExpanded = true;
                GridLayoutManager layoutManager
                        = new GridLayoutManager(context,
                        3);
                rvPigmyReceipts.setLayoutManager(layoutManager);
                rvPigmyReceipts.setItemAnimator(
                        new DefaultItemAnimator());
                loadRecoveries();

                rvPigmyReceipts.setVisibility(View.VISIBLE);
                AnimationHelper animationHelper = new AnimationHelper();
                animationHelper.rotateArrow(ivArrow, true);
            }
        }

        /**
         * Each call fetches fresh recoveries and builds a new grid adapter, so entries added since
         * the last expansion appear. The grid gets null for both its receive action and its
         * activity.
         */
        private void loadRecoveries() {
            this.recoveries = dataService.getRecoveriesForCustomerByMonth(context, customer.customerGuid, this.month.yearMonth);
            List<PigmyDay> pigmyDays = buildDays(this.month.yearMonth);
            monthlyAdapter = new MonthlyRecoveryRecyclerViewAdapter(context, customer, pigmyDays, this.recoveries, null, null);
            rvPigmyReceipts.setAdapter(monthlyAdapter);
        }

        /**
         * Reads the key as four year digits followed by two month digits, then makes one PigmyDay
         * for each day of that month. GregorianCalendar supplies the month length, so February
         * follows leap years. For month digits 02 in a leap year the loop runs 29 times, and day 5
         * gets day "5/2" and fullDate "05/02/" followed by the year. fullDate must match the
         * recoveryDate format that the grid compares against.
         */
        private List<PigmyDay> buildDays(Integer yearMonth) {
            List<PigmyDay> days = new ArrayList<>();
            String strYearMonth = String.valueOf(yearMonth);
            Integer yearNum = Integer.parseInt(strYearMonth.substring(0, 4));
            Integer monthNum = Integer.parseInt(String.valueOf(yearMonth).substring(4, 6)) - 1;   // -1 since GC has Jan=0
            GregorianCalendar gc = new GregorianCalendar(yearNum, monthNum, 1);

            int monthMaxDays = gc.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
            for (int i = 0; i < monthMaxDays; i++) {
                PigmyDay d = new PigmyDay();
                d.day = String.valueOf(i + 1) + "/" + String.valueOf(monthNum + 1);
                d.fullDate = padTwoDigits(String.valueOf(i + 1)) + "/" + padTwoDigits(String.valueOf((monthNum + 1))) + "/" + String.valueOf(yearNum);
                days.add(d);
            }
            return days;
        }

        /**
         * Adds a leading zero only to one-character values, so "7" becomes "07" and "12" is
         * returned unchanged.
         */
        private String padTwoDigits(String value) {
            if (value.trim().length() == 1) {
                return "0" + value;
            }
            return value;
        }

        /**
         * Opens the recovery entries dialog for this row's customer and month.
         * setCancelable(false) means back presses and taps outside the dialog do not close it.
         */
        @OnClick(R.id.btnJournal)
        public void onJournalClicked(View view) {
            RecoveryEntriesDialogFragment recoveryEntriesDialogFragment = RecoveryEntriesDialogFragment.createInstance(customer, this.month.yearMonth);
            recoveryEntriesDialogFragment.setCancelable(false);
            recoveryEntriesDialogFragment.setViewContext(view.getContext());
            recoveryEntriesDialogFragment.show(activity.getSupportFragmentManager(), "");
        }
    }
}
