/*
 * Connects an expense-journal row holder to the views of its row layout and later releases them,
 * following ButterKnife's Unbinder contract. The constructor looks up each id under the row's root
 * view and stores the typed view in the matching holder field. unbind clears those fields again
 * and may run only once per binding.
 */
package com.vallabex.collpy.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public class ExpenseJournalRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private ExpenseJournalRecyclerViewAdapter.ViewHolder target;

  public ExpenseJournalRecyclerViewAdapter$ViewHolder_ViewBinding(
      ExpenseJournalRecyclerViewAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the layout has no view with that id or
    // the view has another type, so the row layout must contain all thirteen ids.
    target.tvExpense = Utils.findRequiredViewAsType(source, R.id.tvExpense, "field 'tvExpense'", TextView.class);
    target.tvAmountPaid = Utils.findRequiredViewAsType(source, R.id.tvAmountPaid, "field 'tvAmountPaid'", TextView.class);
    target.tvPaidDate = Utils.findRequiredViewAsType(source, R.id.tvPaidDate, "field 'tvPaidDate'", TextView.class);
    target.tvPaidTo = Utils.findRequiredViewAsType(source, R.id.tvPaidTo, "field 'tvPaidTo'", TextView.class);
    target.tvPaidBy = Utils.findRequiredViewAsType(source, R.id.tvPaidBy, "field 'tvPaidBy'", TextView.class);
    target.tvNotes = Utils.findRequiredViewAsType(source, R.id.tvNotes, "field 'tvNotes'", TextView.class);
    target.rgPaymentMode = Utils.findRequiredViewAsType(source, R.id.rgPaymentMode, "field 'rgPaymentMode'", RadioGroup.class);
    target.rbCash = Utils.findRequiredViewAsType(source, R.id.rbCash, "field 'rbCash'", RadioButton.class);
    target.rbCheque = Utils.findRequiredViewAsType(source, R.id.rbCheque, "field 'rbCheque'", RadioButton.class);
    target.rbWallet = Utils.findRequiredViewAsType(source, R.id.rbWallet, "field 'rbWallet'", RadioButton.class);
    target.rbOnlineTransfer = Utils.findRequiredViewAsType(source, R.id.rbOnlineTransfer, "field 'rbOnlineTransfer'", RadioButton.class);
    target.rlGroup = Utils.findRequiredViewAsType(source, R.id.rlGroup, "field 'rlGroup'", RelativeLayout.class);
    target.ivCollapsor = Utils.findRequiredViewAsType(source, R.id.ivCollapsor, "field 'ivCollapsor'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExpenseJournalRecyclerViewAdapter.ViewHolder target = this.target;
    // A second unbind throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder no longer refers to any of the row's views.
    target.tvExpense = null;
    target.tvAmountPaid = null;
    target.tvPaidDate = null;
    target.tvPaidTo = null;
    target.tvPaidBy = null;
    target.tvNotes = null;
    target.rgPaymentMode = null;
    target.rbCash = null;
    target.rbCheque = null;
    target.rbWallet = null;
    target.rbOnlineTransfer = null;
    target.rlGroup = null;
    target.ivCollapsor = null;
  }
}
