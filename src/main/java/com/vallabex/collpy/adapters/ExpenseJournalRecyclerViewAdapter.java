/*
 * Shows a list of expenses as collapsible rows in a RecyclerView. onCreateViewHolder inflates one
 * row layout and binds its views. onBindViewHolder fills them from the expense at that position,
 * picks the payment-mode radio button and restores the row's open or closed state. The expanded
 * flag lives on each Expense object, so expand and collapse write it back there, and a recycled
 * row shows the same state when that expense is bound again.
 */
package com.vallabex.collpy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallabex.collpy.common.FormatHelper;
import com.vallabex.collpy.helpers.AnimationHelper;
import com.vallabex.collpy.models.Expense;
import com.vallabex.collpy.premium.R;

import java.util.List;

public class ExpenseJournalRecyclerViewAdapter extends RecyclerView.Adapter<ExpenseJournalRecyclerViewAdapter.ViewHolder> {

    AnimationHelper animationHelper;
    /**
     * Held by reference, not copied; changes to it appear only after the adapter is notified.
     */
    List<Expense> expenses;

    public ExpenseJournalRecyclerViewAdapter(Context context, List<Expense> expenses) {
        this.expenses = expenses;
        animationHelper = new AnimationHelper();
    }



    @Override
    public ExpenseJournalRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_expense_journal, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ExpenseJournalRecyclerViewAdapter.ViewHolder holder, int position) {

        final Expense expense = expenses.get(position);
        holder.expense = expense;

        holder.tvExpense.setText(expense.expenseName);
        // The amount is turned into a string first and then passed to the two-decimal formatter.
        holder.tvAmountPaid.setText(FormatHelper.formatTwoDecimals(String.valueOf(expense.amount)));

        holder.tvPaidDate.setText(expense.paidDate);
        holder.tvPaidTo.setText(expense.partyName);
        holder.tvPaidBy.setText(expense.paidBy);
        holder.tvNotes.setText(expense.paymentNotes);

        RadioButton radioButton = null;

        // Codes 1 to 4 select cash, cheque, wallet and online transfer. Any other code, for
        // example 0, falls back to cash, so radioButton is never null at setChecked.
        switch(expense.paymentMode) {
            case 1: radioButton = holder.rbCash;
                break;
            case 2: radioButton = holder.rbCheque;
                break;
            case 3: radioButton = holder.rbWallet;
                break;
            case 4: radioButton = holder.rbOnlineTransfer;
                break;
            default: radioButton = holder.rbCash;
                break;
        }
        // Because the button sits in a RadioGroup, checking it clears whichever button was left
        // checked when this row showed another expense.
        radioButton.setChecked(true);
        // Every option is made unclickable, so the group only displays the saved mode and it
        // cannot be changed from the list.
        for (int i = 0; i < holder.rgPaymentMode.getChildCount(); i++) {
            (holder.rgPaymentMode.getChildAt(i)).setClickable(false);
        }

        // Applied on every bind so a recycled row does not keep the open state of the expense it
        // showed before.
        if(expense.isExpanded) expand(holder, expense);
        else collapse(holder, expense);

        holder.ivCollapsor.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // The toggle reads the current visibility rather than expense.isExpanded. The two
                // stay in step because expand and collapse always set them together.
                if(holder.rlGroup.getVisibility() == View.GONE) expand(holder, expense);
                else collapse(holder, expense);
            }
        });
    }


    @Override
    public int getItemCount() {
        return expenses.size();
    }

    /**
     * Its annotated fields are filled by ButterKnife.bind in the constructor.
     */
    public static class ViewHolder extends  RecyclerView.ViewHolder {

        Expense expense;

        @BindView(R.id.tvExpense) TextView tvExpense;
        @BindView(R.id.tvAmountPaid) TextView tvAmountPaid;
        @BindView(R.id.tvPaidDate) TextView tvPaidDate;
        @BindView(R.id.tvPaidTo) TextView tvPaidTo;
        @BindView(R.id.tvPaidBy) TextView tvPaidBy;
        @BindView(R.id.tvNotes) TextView tvNotes;

        @BindView(R.id.rgPaymentMode) RadioGroup rgPaymentMode;
        @BindView(R.id.rbCash) RadioButton rbCash;
        @BindView(R.id.rbCheque) RadioButton rbCheque;
        @BindView(R.id.rbWallet) RadioButton rbWallet;
        @BindView(R.id.rbOnlineTransfer) RadioButton rbOnlineTransfer;

        @BindView(R.id.rlGroup) RelativeLayout rlGroup;
        @BindView(R.id.ivCollapsor) ImageView ivCollapsor;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Shows the detail group, records the open state on the expense, and has AnimationHelper
     * rotate the arrow for the open position.
     */
    private void expand(ViewHolder holder, Expense expense) {
        holder.rlGroup.setVisibility(View.VISIBLE);
        expense.isExpanded = true;
        animationHelper.rotateArrow(holder.ivCollapsor, true);
    }


    /**
     * Mirror of expand: hides the group, clears the flag and rotates the arrow back.
     */
    private void collapse(ViewHolder holder, Expense expense) {
        holder.rlGroup.setVisibility(View.GONE);
        expense.isExpanded = false;
        animationHelper.rotateArrow(holder.ivCollapsor, false);
    }
}
