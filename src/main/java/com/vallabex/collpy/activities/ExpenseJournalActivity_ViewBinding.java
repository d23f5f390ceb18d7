/*
 * Assigns ExpenseJournalActivity's journal list view from the root view and clears it again on
 * unbind.
 */
package com.vallabex.collpy.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public class ExpenseJournalActivity_ViewBinding implements Unbinder {
  private ExpenseJournalActivity target;

  public ExpenseJournalActivity_ViewBinding(ExpenseJournalActivity target, View source) {
    this.target = target;

    // A required lookup throws at bind time when the id is missing from the layout.
    target.rvExpenseJournal = Utils.findRequiredViewAsType(source, R.id.rvExpenseJournal, "field 'rvExpenseJournal'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Nulling target before clearing the view field makes any second unbind call throw
    // IllegalStateException.
    ExpenseJournalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvExpenseJournal = null;
  }
}
