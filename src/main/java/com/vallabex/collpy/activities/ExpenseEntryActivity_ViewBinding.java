/*
 * Assigns ExpenseEntryActivity's expense list view from the root view and clears it again on
 * unbind.
 */
package com.vallabex.collpy.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public class ExpenseEntryActivity_ViewBinding implements Unbinder {
  private ExpenseEntryActivity target;

  public ExpenseEntryActivity_ViewBinding(ExpenseEntryActivity target, View source) {
    this.target = target;

    // A required lookup throws when the id is missing from the layout.
    target.rvExpenses = Utils.findRequiredViewAsType(source, R.id.rvExpenses, "field 'rvExpenses'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Nulling target before clearing makes a second unbind call throw IllegalStateException.
    ExpenseEntryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvExpenses = null;
  }
}
