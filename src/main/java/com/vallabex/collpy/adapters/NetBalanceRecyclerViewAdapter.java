/*
 * Shows customer net balances in a RecyclerView and lets the user SMS or call each customer.
 * onCreateViewHolder inflates row_net_balance and builds a holder that shares the adapter's list
 * and activity. onBindViewHolder copies one NetBalance into the holder, fills the amount texts,
 * and colours the row by comparing the received amount with the monthly pigmy. The holder's click
 * handlers read the NetBalance stored in its balance field and the text of its balance view, so
 * they always act on the row that was bound last. Sending an SMS first asks for confirmation, then
 * builds the message from a stored format or a default sentence.
 */
package com.vallabex.collpy.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.andurbcloudmodule.DateHelper;
import com.vallabex.collpy.activities.NetBalanceActivity;
import com.vallabex.collpy.common.FormatHelper;
import com.vallabex.collpy.communication.SmsService;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.models.NetBalance;
import com.vallabex.collpy.models.Profile;
import com.vallabex.collpy.premium.R;
import com.vallabex.collpy.security.PermissionService;

import java.util.List;

public class NetBalanceRecyclerViewAdapter extends RecyclerView.Adapter<NetBalanceRecyclerViewAdapter.viewHolder> {

    Context context;
    NetBalanceActivity activity;
    List<NetBalance> netBalances;
    Float totalReceived = Float.parseFloat("0.0");
    Float totalPigmy = Float.parseFloat("0.0");
    Float totalBalance = Float.parseFloat("0.0");

    public NetBalanceRecyclerViewAdapter(Context context, List<NetBalance> netBalances, NetBalanceActivity activity){
        this.context = context;
        this.netBalances = netBalances;
        this.activity = activity;
    }


    @Override
    public void onBindViewHolder(viewHolder viewHolder, int position) {

        // The position indexes straight into the shared list, so the list must not shrink without
        // the RecyclerView being notified.
        NetBalance model = netBalances.get(position);

        // onCallClicked casts this context to Activity, so the adapter has to be built with an
        // Activity context.
        viewHolder.context = context;
        viewHolder.balance = model;
        viewHolder.customerNameView.setText(model.customerName);

        Float monthlyPigmy = Float.parseFloat("0.0");

        viewHolder.monthlyPigmyView.setText(String.valueOf(model.monthlyPigmy));
        viewHolder.receivedAmountView.setText(String.valueOf(model.receivedAmount));
        // sendPaymentSms later parses this text with Float.parseFloat, so it must stay a plain
        // number.
        viewHolder.balanceAmountView.setText(String.valueOf(model.netBalanceAmount));

        float receivedAmount = model.receivedAmount;
        float pigmyAmount = model.monthlyPigmy;


        // set default colors to list item view
        viewHolder.topLayout.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        // Holders are recycled, so the colours are reset on every bind. If neither branch below
        // matches, these white and dark defaults remain. That happens when an amount is NaN,
        // because NaN compares false both ways.
        viewHolder.actionLayout.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        viewHolder.customerNameView.setTextColor(context.getResources().getColor(R.color.colorTextDark));
        viewHolder.balanceAmountView.setTextColor(context.getResources().getColor(R.color.colorTextDark));
        viewHolder.receivedAmountView.setTextColor(context.getResources().getColor(R.color.colorTextDark));
        viewHolder.monthlyPigmyView.setTextColor(context.getResources().getColor(R.color.colorTextDark));

        // Example: received 500 with pigmy 500 takes this branch, which hides the SMS button
        // (INVISIBLE keeps its space) and uses colorNoDue. Received 300 with pigmy 500 takes the
        // due branch.
        if (receivedAmount >= pigmyAmount){
            // hide sms button
            viewHolder.ibtnSms.setVisibility(View.INVISIBLE);
            // if there is no pending due
            viewHolder.topLayout.setBackgroundColor(context.getResources().getColor(R.color.colorNoDue));
            viewHolder.actionLayout.setBackgroundColor(context.getResources().getColor(R.color.colorNoDue));
            viewHolder.customerNameView.setTextColor(context.getResources().getColor(R.color.colorWhite));
            viewHolder.balanceAmountView.setTextColor(context.getResources().getColor(R.color.colorWhite));
            viewHolder.receivedAmountView.setTextColor(context.getResources().getColor(R.color.colorWhite));
            viewHolder.monthlyPigmyView.setTextColor(context.getResources().getColor(R.color.colorWhite));
        } else if (receivedAmount < pigmyAmount){
            // The button is made visible explicitly because a recycled holder may have hidden it
            // for a row with no due.
            viewHolder.ibtnSms.setVisibility(View.VISIBLE);
            viewHolder.topLayout.setBackgroundColor(context.getResources().getColor(R.color.colorDueDateCrossed));
            viewHolder.actionLayout.setBackgroundColor(context.getResources().getColor(R.color.colorDueDateCrossed));
            viewHolder.customerNameView.setTextColor(context.getResources().getColor(R.color.colorWhite));
            viewHolder.balanceAmountView.setTextColor(context.getResources().getColor(R.color.colorWhite));
            viewHolder.receivedAmountView.setTextColor(context.getResources().getColor(R.color.colorWhite));
            viewHolder.monthlyPigmyView.setTextColor(context.getResources().getColor(R.color.colorWhite));
        }

    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = layoutInflater.inflate(R.layout.row_net_balance, viewGroup, false);
        NetBalanceRecyclerViewAdapter.viewHolder viewHolder = new NetBalanceRecyclerViewAdapter.viewHolder(view, netBalances, activity);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return netBalances.size();
    }

    public static class viewHolder extends RecyclerView.ViewHolder {

        TextView customerNameView, balanceAmountView, monthlyPigmyView, receivedAmountView;
        NetBalance balance;
        List<NetBalance> netBalances;
        Context context;

        @BindView(R.id.ibtnSms)
        ImageButton ibtnSms;

        @BindView(R.id.ibtnCall)
        ImageButton ibtnCall;

        @BindView(R.id.topLayout)
        LinearLayout topLayout;

        @BindView(R.id.actionLayout)
        RelativeLayout actionLayout;

        NetBalanceActivity activity;

        public viewHolder(final View itemView, List<NetBalance> netBalances, NetBalanceActivity activity) {
            super(itemView);
            // bind fills the @BindView fields and attaches the click handlers. It runs before any
            // bind pass, so the fields exist when onBindViewHolder styles them.
            ButterKnife.bind(this, itemView);
            this.netBalances = netBalances;
            customerNameView = itemView.findViewById(R.id.tvCustomerName);
            monthlyPigmyView = itemView.findViewById(R.id.tvMonthlyPigmy);
            receivedAmountView = itemView.findViewById(R.id.tvReceivedAmount);
            balanceAmountView = itemView.findViewById(R.id.tvBalanceAmount);
            this.activity = activity;
        }

        @OnClick({R.id.topLayout})
        public void onTopLayoutClicked(View view){
            handleTopLayout(view);
        }

        private void handleTopLayout(View view){
        }

        @OnClick({R.id.ibtnSms})
        public void onSendSmsClicked(View view){

            // Without SMS permission no dialog appears. Only the permission request runs, so the
            // user has to tap again after granting it.
            if (PermissionService.hasSmsPermission(activity)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("Collpy SMS");
                // The message is the confirmation text, then the customer name, then " ?", then
                // the local-charges notice.
                builder.setMessage(view.getContext().getString(R.string.confirm_payment_due_sms) + balance.customerName + " ?\n\n" + view.getContext().getString(R.string.local_sms_charges_apply));
                builder.setIcon(R.drawable.ic_sms_alert);
                // The dialog is not cancelable, so back or an outside touch will not close it; the
                // user must pick one of the buttons.
                builder.setCancelable(false);
                // Yes sends the SMS using the tapped view's context.
                builder.setPositiveButton(view.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // pending due sms handler
                        sendPaymentSms(view.getContext());
                    }
                });

                // Not now just closes the dialog without sending anything.
                builder.setNegativeButton(view.getResources().getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Action for "Not now".
                    }
                });
                builder.show();
            } else
                PermissionService.requestSmsPermission(activity);
        }

        /**
         * Builds the SMS text and sends it to the bound customer. A non-blank stored format
         * replaces the default sentence, and its placeholder tokens are then filled in. Approved
         * firms get their name appended. Nothing is sent when there is no number.
         */
        private void sendPaymentSms(Context context){
            // get sms format from app helper
            String smsFormat = AppHelper.getSetting(context, "SmsFormatNetBalanceKey");

            String customerNumber = balance.customerMobileNumber;

            // The default amount comes from the displayed text. It is rounded to whole units and
            // any minus sign is removed; for example "-1250.0" becomes "1250". Text that is not a
            // number makes parseFloat throw here.
            String smsMessage = "Dear Shri/Smt, "
                    + balance.customerName
                    + ", your current balance as on "
                    + DateHelper.today()
                    + " is "
                    + CommonService.getCurrency(context)
                    + " "
                    + String.format("%.0f", Float.parseFloat(balanceAmountView.getText().toString())).replace("-", "")
                    + ". Please pay at the earliest. Thanks.";
            // A format that is null, empty or only whitespace leaves the default sentence in
            // place.
            if (smsFormat != null && smsFormat.trim().length() > 0){
                smsMessage = smsFormat;
            }
            // Each token is tested in smsFormat but replaced in smsMessage, which at this point is
            // the same string. replace substitutes every occurrence. Unlike the default sentence,
            // the amount here goes through formatTwoDecimals without the minus stripping.
            if (smsFormat != null && smsFormat.trim().length() > 0 && smsFormat.contains("XAmountX")){
                smsMessage = smsMessage.replace("XAmountX", CommonService.getCurrency(context) + " " + FormatHelper.formatTwoDecimals(balanceAmountView.getText().toString()));
            }
            if (smsFormat != null && smsFormat.trim().length() > 0 && smsFormat.contains("XNameX")){
                smsMessage = smsMessage.replace("XNameX", balance.customerName);
            }
            if (smsFormat != null && smsFormat.trim().length() > 0 && smsFormat.contains("XDateX")){
                smsMessage = smsMessage.replace("XDateX", DateHelper.today());
            }

            // XYearMonthX becomes the label for the current year-month key.
            if (smsFormat != null && smsFormat.trim().length() > 0 && smsFormat.contains("XYearMonthX")){
                smsMessage = smsMessage.replace("XYearMonthX", DateHelper.formatYearMonthLabel(DateHelper.getCurrentYearMonthKey()));
            }


            // get the profile of the admin
            Profile adminProfile = CommonService.getProfile(context);
            // The firm name is added after a space only when a profile exists and hasApproval is
            // true. This applies to both the default and the custom message.
            if (adminProfile != null && adminProfile.hasApproval){
                smsMessage = smsMessage + " " + adminProfile.firmName;
            }

            // A null or empty mobile number ends the method silently, with no message to the user.
            if (customerNumber == null || customerNumber.isEmpty()){
                // do nothing
            }
            else {
                SmsService.INSTANCE.sendSms(context, customerNumber, smsMessage, balance.customerName);
            }
        }

        @OnClick({R.id.ibtnCall})
        public void onCallClicked(View view) {
            // The number comes from the NetBalance stored at the last bind.
            String callNumber = balance.customerMobileNumber;
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + callNumber));
            // ACTION_CALL needs the call-phone permission. Without it this only shows a toast and
            // does not request the permission.
            if (PermissionService.hasCallPhonePermission((Activity) context)){
                context.startActivity(callIntent);
            }
            else
                Toast.makeText(context, "Allow permission to call phone numbers when prompted.", Toast.LENGTH_SHORT).show();
        }
    }

}
