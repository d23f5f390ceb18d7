/*
 * Fills a calendar grid of one month's days for a loan. Each day shows the total of LoanRecovery
 * amounts whose recoveryDate matches that day's fullDate. LoanMonthRecyclerViewAdapter creates it
 * when a month row is expanded, passing the days built for that month and the recoveries fetched
 * for it.
 */
package com.vallabex.collpy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.vallabex.collpy.activities.LoanStatementActivity;
import com.vallabex.collpy.common.FormatHelper;
import com.vallabex.collpy.interfaces.IReceiveAction;
import com.vallabex.collpy.models.Customer;
import com.vallabex.collpy.models.LoanRecovery;
import com.vallabex.collpy.models.PigmyDay;
import com.vallabex.collpy.premium.R;

import java.util.List;

public class MonthlyRecoveryRecyclerViewAdapter extends RecyclerView.Adapter<MonthlyRecoveryRecyclerViewAdapter.viewHolder>  {

    List<LoanRecovery> recoveries;
    List<PigmyDay> days;
    Context context;

    Customer customer;
    IReceiveAction receiveAction;
    LoanStatementActivity activity;

    /**
     * The receipts parameter is stored as recoveries. receiveAction and activity may be null,
     * which is what the loan month rows pass.
     */
    public MonthlyRecoveryRecyclerViewAdapter(Context context, Customer customer, List<PigmyDay> days, List<LoanRecovery> receipts, IReceiveAction receiveAction, LoanStatementActivity activity) {

        this.context = context;
        this.customer = customer;
        this.days = days;
        this.recoveries = receipts;
        this.receiveAction = receiveAction;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {

        // Totals come from exact string comparison of recoveryDate with fullDate, scanning every
        // recovery on each bind. A recovery whose date is in another format is not counted toward
        // any day.
        PigmyDay item = days.get(position);
        holder.customer = this.customer;
        holder.dayView.setText(item.fullDate);
        Float totalAmount = Float.parseFloat("0");

        for (LoanRecovery r :
                recoveries) {
            if (r.recoveryDate.equals(item.fullDate)) {
                totalAmount += r.recoveredAmount;
            }
        }
        // Only totals above 0 are formatted. Zero, or a negative sum, shows empty text, which also
        // clears amounts left in recycled cells.
        holder.amountView.setText(totalAmount > 0 ? FormatHelper.padDecimalZeros(String.valueOf(totalAmount)) : null);
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.row_calendar_date, parent, false);

        viewHolder viewHolder = new viewHolder(view, this.recoveries, this.receiveAction, this.activity);
        return viewHolder;
    }

    @Override
    public int getItemCount() {

        return days.size();

    }

    public static class viewHolder extends RecyclerView.ViewHolder {

        Customer customer;
        TextView dayView;
        TextView amountView;
        CheckBox checkBox;
        IReceiveAction receiveAction;
        LoanStatementActivity activity;

        List<LoanRecovery> recoveries;

        /**
         * The views are found by id in row_calendar_date, the same row layout the pigmy grid uses,
         * so both grids depend on tvDay, tvReceivedAmount and chkSelect keeping those ids.
         */
        public viewHolder(View itemView, List<LoanRecovery> recoveries, IReceiveAction receiveAction, LoanStatementActivity activity) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.recoveries = recoveries;

            dayView = itemView.findViewById(R.id.tvDay);
            amountView = itemView.findViewById(R.id.tvReceivedAmount);
            checkBox = itemView.findViewById(R.id.chkSelect);
            this.receiveAction = receiveAction;
            this.activity = activity;
        }

    }
}
