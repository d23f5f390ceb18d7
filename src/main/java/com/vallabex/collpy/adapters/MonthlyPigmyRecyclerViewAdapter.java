/*
 * Fills a calendar grid of one month's days for a pigmy account. Each day shows the total of the
 * receipts whose receivedDate matches that day's fullDate. The caller supplies the day list and
 * the receipt list, and the adapter stores both as given. getSelectedReceipts walks the same
 * receipt list for entries flagged as selected and stamps each one with the customer and today's
 * date.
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

import com.vallabex.andurbcloudmodule.DateHelper;
import com.vallabex.collpy.activities.PigmyStatementActivity;
import com.vallabex.collpy.common.FormatHelper;
import com.vallabex.collpy.interfaces.IReceiveAction;
import com.vallabex.collpy.models.Customer;
import com.vallabex.collpy.models.PigmyDay;
import com.vallabex.collpy.models.PigmyReceipt;
import com.vallabex.collpy.premium.R;

import java.util.ArrayList;
import java.util.List;

public class MonthlyPigmyRecyclerViewAdapter extends RecyclerView.Adapter<MonthlyPigmyRecyclerViewAdapter.viewHolder>  {

    List<PigmyReceipt> receipts;
    List<PigmyDay> days;
    Context context;

    Customer customer;
    IReceiveAction receiveAction;
    PigmyStatementActivity activity;

    public MonthlyPigmyRecyclerViewAdapter(Context context, Customer customer, List<PigmyDay> days, List<PigmyReceipt> receipts, IReceiveAction receiveAction, PigmyStatementActivity activity) {

        this.context = context;
        this.customer = customer;
        this.days = days;
        this.receipts = receipts;
        this.receiveAction = receiveAction;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {

        // Each bind scans the whole receipt list, so the work grows with days times receipts. A
        // receipt counts toward a day only when its receivedDate string exactly equals fullDate,
        // so both must use the same day/month/year format.
        PigmyDay item = days.get(position);
        holder.customer = this.customer;
        holder.dayView.setText(item.fullDate);
        Float totalAmount = Float.parseFloat("0");

        for (PigmyReceipt r :
                receipts) {
            if (r.receivedDate.equals(item.fullDate)) {
                totalAmount += r.receivedAmount;
            }
        }
        // Days without receipts get null text, which also clears any amount left over from a
        // recycled cell.
        holder.amountView.setText(totalAmount > 0 ? FormatHelper.padDecimalZeros(String.valueOf(totalAmount)) : null);
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.row_calendar_date, parent, false);

        viewHolder viewHolder = new viewHolder(view, this.receipts, this.receiveAction, this.activity);
        return viewHolder;
    }

    /**
     * Returns the selected receipts after changing them in place. customerGuid is set from this
     * adapter's customer, and receivedDate is overwritten with DateHelper.today(), so a later bind
     * totals that receipt under today's date instead of its original day. If nothing is selected,
     * an empty list is returned.
     */
    public List<PigmyReceipt> getSelectedReceipts() {
        List<PigmyReceipt> selectedReceipts = new ArrayList<>();

        for (PigmyReceipt selectedReceipt :
                this.receipts) {
            if (selectedReceipt.isSelected) {
                selectedReceipt.customerGuid = this.customer.customerGuid;
                selectedReceipt.receivedDate = DateHelper.today();
                selectedReceipts.add(selectedReceipt);
            }
        }
        return selectedReceipts;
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
        PigmyStatementActivity activity;

        List<PigmyReceipt> receipts;

        /**
         * ButterKnife.bind runs, but the views are looked up directly by id just after it. tvDay,
         * tvReceivedAmount and chkSelect must therefore exist in row_calendar_date.
         */
        public viewHolder(View itemView, List<PigmyReceipt> receipts, IReceiveAction receiveAction, PigmyStatementActivity activity) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.receipts = receipts;

            dayView = itemView.findViewById(R.id.tvDay);
            amountView = itemView.findViewById(R.id.tvReceivedAmount);
            checkBox = itemView.findViewById(R.id.chkSelect);
            this.receiveAction = receiveAction;
            this.activity = activity;
        }
    }
}
