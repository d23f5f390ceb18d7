/*
 * Lists monthly balances per customer and opens a statement screen when a row is tapped. The
 * adapter owns the balance list and a pigmy type, which it passes to every holder; addBalance and
 * clearBalances change the list and refresh every row. onBindViewHolder stores the MonthlyBalance
 * and its customer type in the holder. The holder's openStatement looks the customer up again by
 * GUID, checks that the loan or pigmy structure the statement needs is present, and starts the
 * statement activity with the customer as JSON.
 */
package com.vallabex.collpy.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallabex.collpy.activities.LoanStatementActivity;
import com.vallabex.collpy.activities.PaymentBalanceActivity;
import com.vallabex.collpy.activities.PigmyStatementActivity;
import com.vallabex.collpy.common.FormatHelper;
import com.vallabex.collpy.dataservices.CustomerDataService;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.models.Customer;
import com.vallabex.collpy.models.MonthlyBalance;
import com.vallabex.collpy.premium.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class PaymentBalanceRecyclerViewAdapter extends RecyclerView.Adapter<PaymentBalanceRecyclerViewAdapter.viewHolder> {

    Context context;
    private List<MonthlyBalance> balances;
    private Integer pigmyType;
    private HashMap<String, List<String>> customerCodeMap;
    PaymentBalanceActivity activity;

    public PaymentBalanceRecyclerViewAdapter(Context context, List<MonthlyBalance> balances, Integer pigmyType, PaymentBalanceActivity activity){
        this.context = context;
        this.balances = balances;
        this.pigmyType = pigmyType;

        customerCodeMap = new HashMap<String, List<String>>();
        this.activity = activity;
    }


    /**
     * notifyDataSetChanged rebinds every visible row. The same list object is shared with the
     * holders.
     */
    public void addBalance(MonthlyBalance balance) {
        balances.add(balance);
        notifyDataSetChanged();
    }

    public void clearBalances() {
        balances.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(viewHolder viewHolder, int position) {

        MonthlyBalance model = balances.get(position);

        viewHolder.balance = model;

        // isEmpty needs customerCode to be non-null. An empty code shows the not_available string
        // instead.
        if (model.customerCode.isEmpty())
            viewHolder.tvCustomerCode.setText(viewHolder.tvCustomerCode.getContext().getString(R.string.not_available));
        else
            viewHolder.tvCustomerCode.setText(CommonService.withTrailingSpace(model.customerCode));

        viewHolder.tvCustomerName.setText(model.customerName);
        // The holder keeps the customer type because openStatement uses it to choose between the
        // loan and pigmy screens.
        viewHolder.customerType = model.customerType;
        viewHolder.pigmyType = pigmyType;
        // The float is turned into text first, then formatted to two decimals.
        viewHolder.tvReceivedAmount.setText(FormatHelper.formatTwoDecimals(String.valueOf(model.receivedAmount)));
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.row_balance_payment, viewGroup, false);
        viewHolder viewHolder = new viewHolder(view, balances, activity);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return balances.size();
    }

    public static class viewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvCustomerCode)
        TextView tvCustomerCode;

        @BindView(R.id.tvCustomerName)
        TextView tvCustomerName;

        @BindView(R.id.tvReceivedAmount)
        TextView tvReceivedAmount;

        MonthlyBalance balance;
        Integer pigmyType;
        int customerType;

        List<MonthlyBalance> balances;

        @BindView(R.id.topLayout)
        ConstraintLayout topLayout;

        PaymentBalanceActivity activity;

        public viewHolder(final View itemView, List<MonthlyBalance> balances, PaymentBalanceActivity activity) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.balances = balances;
            this.activity = activity;
        }

        /**
         * Taps on the name, the amount or the whole row all lead to the same statement.
         */
        @OnClick({R.id.tvCustomerName, R.id.tvReceivedAmount, R.id.topLayout})
        public void onTopLayoutClicked(View view){
            openStatement(view);
        }

        private void openStatement(View view){
            Intent intent = new Intent(view.getContext(), PigmyStatementActivity.class);
            // Types 2, 8 and 9 open the loan statement; every other type opens the pigmy
            // statement. This choice uses the type from the bound balance, while the checks below
            // use the type of the customer that was looked up.
            if (customerType == 2 || customerType == 8 || customerType == 9)
                intent = new Intent(view.getContext(), LoanStatementActivity.class);
            Gson gson = new Gson();
            // get the recent customer
            List<Customer> customers = CustomerDataService.searchCustomers(view.getContext(), null, balance.customerGuid);
            // A null result ends the method silently, with no message.
            if (customers == null)
                return;
            // verify loan
            if ((customers.get(0).customerType == 2
                    || customers.get(0).customerType == 8
                            || customers.get(0).customerType == 9)
                        && (customers.get(0).loanStructure == null
                                || customers.get(0).loanStructure.size() == 0)){
                Toast.makeText(view.getContext(), "No loan information found for " + customers.get(0).fullName, Toast.LENGTH_LONG).show();
                return;
            }
            // verify pigmy
            if ((customers.get(0).customerType == 1
                || customers.get(0).customerType == 4
                    || customers.get(0).customerType == 7
                    || customers.get(0).customerType == 5
                        || customers.get(0).customerType == 3
                            || customers.get(0).customerType == 6)
                                && (customers.get(0).pigmyStructure == null
                                    || customers.get(0).pigmyStructure.size() == 0)){
                Toast.makeText(view.getContext(), "No pigmy/FD/RD/DC information found for " + customers.get(0).fullName, Toast.LENGTH_LONG).show();
                return;
            }
            // The customer is sent as a Gson JSON string under the CUSTOMER extra key.
            intent.putExtra("CUSTOMER", gson.toJson(customers.get(0)));
            view.getContext().startActivity(intent);
        }
    }

}
