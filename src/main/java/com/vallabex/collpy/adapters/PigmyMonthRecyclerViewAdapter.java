/*
 * Shows a customer's statement as a list of month rows, each with the total received that month
 * and a grid of days that can be expanded. onBindViewHolder sums the receipts for the row's
 * yearMonth, bolds the current month and shows or hides the grid according to the isExpanded flag.
 * That flag lives on the PigmyMonth objects in the shared months list. Tapping a header clears
 * every flag, redraws other rows that were open, then toggles this row, loading the month's
 * receipts and one PigmyDay per calendar day. The journal button opens a dialog of entries for the
 * month.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallabex.andurbcloudmodule.DateHelper;
import com.vallabex.collpy.activities.PigmyStatementActivity;
import com.vallabex.collpy.common.FormatHelper;
import com.vallabex.collpy.dataservices.ReceiptDataService;
import com.vallabex.collpy.fragments.ReceiptEntriesDialogFragment;
import com.vallabex.collpy.helpers.AnimationHelper;
import com.vallabex.collpy.models.Customer;
import com.vallabex.collpy.models.PigmyDay;
import com.vallabex.collpy.models.PigmyMonth;
import com.vallabex.collpy.models.PigmyReceipt;
import com.vallabex.collpy.premium.R;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class PigmyMonthRecyclerViewAdapter extends RecyclerView.Adapter<PigmyMonthRecyclerViewAdapter.viewHolder> {
    Context context;
    PigmyStatementActivity activity;
    List<PigmyMonth> months;
    Customer customer;
    /**
     * Used only for the month totals; an expanded grid fetches its own list for the month.
     */
    List<PigmyReceipt> receipts;

    public PigmyMonthRecyclerViewAdapter(Context context, PigmyStatementActivity activity, Customer customer, List<PigmyMonth> months,List<PigmyReceipt> receipts){
        this.context = context;
        this.activity= activity;
        this.customer= customer;
        this.months= months;
        this.receipts= receipts;
    }

    /**
     * Adds receivedAmount for each receipt whose yearMonth equals the key and returns 0.0 when the
     * list is empty or nothing matches.
     */
    private Float sumReceivedAmount(List<PigmyReceipt> list, Integer yearMonth){
        Float value = Float.parseFloat("0.00");
        for (PigmyReceipt receipt: list) {
            if (receipt.yearMonth.equals(yearMonth))
                value = value + receipt.receivedAmount;
        }
        return value;
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {

        PigmyMonth month = months.get(position);

        // The holder gets the shared months list and this adapter so that its click handler can
        // collapse other rows and notify them.
        holder.months = months;
        holder.context = context;
        holder.customer= customer;
        holder.month= month;
        holder.adapter= this;
        // set month-year
        holder.tvYearMonth.setText(month.yearMonthText);

        //set total received
        holder.tvReceivedAmount.setText(FormatHelper.padDecimalZeros( String.valueOf(sumReceivedAmount(receipts, month.yearMonth))));

        // Bold for current month
        if (month.yearMonth.equals(DateHelper.getCurrentYearMonthKey())){
            // Both branches set a typeface because a recycled holder may still carry the bold
            // style from an earlier row.
            holder.tvYearMonth.setTypeface(null, Typeface.BOLD);
            holder.tvReceivedAmount.setTypeface(null, Typeface.BOLD);
        }else{
            holder.tvYearMonth.setTypeface(null, Typeface.NORMAL);
            holder.tvReceivedAmount.setTypeface(null, Typeface.NORMAL);
        }

        //turn on off rec view
        if(holder.month.isExpanded == false){
            // A collapsed row only hides the grid and leaves any adapter already attached to it in
            // place.
            holder.rvPigmyReceipts.setVisibility(View.GONE);
        }else{
            // Expanded rows rebuild the grid and reload receipts on every bind, so a row scrolled
            // back into view still shows its days.
            holder.rvPigmyReceipts.setLayoutManager(new GridLayoutManager(context,3));
            holder.loadReceipts();
            holder.rvPigmyReceipts.setVisibility(View.VISIBLE);
        }
        // The arrow is set to match the flag on every bind, again because holders are recycled.
        new AnimationHelper().rotateArrow(holder.ivArrow, holder.month.isExpanded);

    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_pigmy_month,parent,false);
        return new viewHolder(view, activity);
    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    /**
     * context, customer, month and months are filled in by onBindViewHolder, so loadReceipts and
     * the click handlers depend on a bind having run first. Only activity comes from the
     * constructor.
     */
    public static class viewHolder extends RecyclerView.ViewHolder{
        Context context;
        PigmyStatementActivity activity;
        PigmyMonth month;
        List<PigmyMonth> months;
        Customer customer;
        List<PigmyReceipt> receipts;
        MonthlyPigmyRecyclerViewAdapter monthlyAdapter;
        PigmyMonthRecyclerViewAdapter adapter;

        @BindView(R.id.tvReceiptDate) TextView tvYearMonth;
        @BindView(R.id.topLayout) LinearLayout topLayout;
        @BindView(R.id.rvPigmyReceipts) RecyclerView rvPigmyReceipts;
        @BindView(R.id.tvReceivedAmount) TextView tvReceivedAmount;
        @BindView(R.id.btnJournal) MaterialButton btnJournal;
        @BindView(R.id.ivArrow) ImageView ivArrow;


        public viewHolder(@NonNull View itemView, PigmyStatementActivity activity) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            this.activity= activity;
        }

        private void loadReceipts(){
            // Replaces the holder's receipt list with a fresh query for this customer and month
            // each time the grid is loaded.
            receipts= ReceiptDataService.INSTANCE.listCustomerReceiptsForMonth(context, customer.customerGuid, month.yearMonth);
            List<PigmyDay> days= buildDays(month.yearMonth);

            monthlyAdapter= new MonthlyPigmyRecyclerViewAdapter(context, customer, days, receipts, null, null );

            rvPigmyReceipts.setAdapter(monthlyAdapter);

        }
        private String padTwoDigits(String data){
            // A single digit gets a leading zero, so "7" becomes "07"; longer strings are returned
            // unchanged.
            if(data.trim().length() ==1)
                data= "0".concat(data);

            return data;
        }
        /**
         * Expects yearMonth as six digits with the year first and the month after it, so a key
         * ending in 02 gives Calendar month index 1. getActualMaximum then returns 28 or 29
         * depending on the year.
         */
        private List<PigmyDay> buildDays(Integer yearMonth){
            List<PigmyDay> list = new ArrayList<>();
            String strYearMonth = String.valueOf(yearMonth);
            int year = Integer.parseInt(strYearMonth.substring(0,4));
            int month= Integer.parseInt(String.valueOf(yearMonth).substring(4,6)) - 1;
            int totalDays = new GregorianCalendar(year,month,1).getActualMaximum(Calendar.DAY_OF_MONTH);


            for (int i=0; i<totalDays; i++){
                PigmyDay day = new PigmyDay();
                 // Day 5 of month index 1 is labelled "5/2", while fullDate is padded to "05/02/"
                 // followed by the year.
                 day.day= String.valueOf(i+1) + "/"+String.valueOf(month+1);
                day.fullDate= padTwoDigits(String.valueOf(i+1))+ "/" + padTwoDigits(String.valueOf(month+1)) +"/"+ String.valueOf(year);
                 list.add(day);
            }


            return list;
        }

        @OnClick(R.id.topLayout)
        public void topLayoutClicked(View view){

           // turn off all expanded

            for(PigmyMonth monthItem: months){
                // Only other rows that were open are notified so that they redraw collapsed; this
                // row is handled below.
                if(monthItem.isExpanded && monthItem != month){
                    monthItem.isExpanded= false;
                    adapter.notifyItemChanged(months.indexOf(monthItem));
                }
                // After the loop every flag is false, this row's included, so the branch below
                // decides from the grid's visibility and not from the flag.
                monthItem.isExpanded= false;
            }

            if(rvPigmyReceipts.getVisibility() == View.VISIBLE){
                rvPigmyReceipts.setVisibility(View.GONE);
                month.isExpanded= false;

                //Arrow
                AnimationHelper animationHelper = new AnimationHelper();
                animationHelper.rotateArrow(ivArrow, false);

            }else{
                month.isExpanded= true;
                GridLayoutManager layoutManager= new GridLayoutManager(context,3);
                rvPigmyReceipts.setLayoutManager(layoutManager);
                rvPigmyReceipts.setItemAnimator(new DefaultItemAnimator());

                loadReceipts();

                rvPigmyReceipts.setVisibility(View.VISIBLE);

                //Arrow
                AnimationHelper animationHelper = new AnimationHelper();
                animationHelper.rotateArrow(ivArrow, true);
            }
        }

        @OnClick(R.id.btnJournal)
        public void onJournalClicked(View view){

            // Passes the month key so the dialog lists that month's entries. Because the dialog is
            // not cancelable, it has to be closed through its own controls.
            ReceiptEntriesDialogFragment dialogFragment =ReceiptEntriesDialogFragment.newInstance(customer, month.yearMonth);
            dialogFragment.setCancelable(false);
            // The fragment's context field is set directly before show, using the context of the
            // clicked button.
            dialogFragment.context =view.getContext();
            dialogFragment.show(activity.getSupportFragmentManager(), "");
        }
    }
}
