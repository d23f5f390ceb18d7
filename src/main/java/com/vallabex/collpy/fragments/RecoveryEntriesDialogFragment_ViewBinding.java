/*
 * Fills RecoveryEntriesDialogFragment's list, header and toolbar fields from a view tree, and
 * clears them on unbind. Every lookup is optional, so an id missing from the layout leaves that
 * field null instead of throwing. rvReceipts comes from the rvPigmyMonths id. unbind may run only
 * once.
 */
package com.vallabex.collpy.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public final class RecoveryEntriesDialogFragment_ViewBinding implements Unbinder {
  private RecoveryEntriesDialogFragment target;

  public RecoveryEntriesDialogFragment_ViewBinding(RecoveryEntriesDialogFragment target, View source) {
    this.target = target;

    // The field name and the id differ here, so renaming either one has to keep this pairing.
    target.rvReceipts = Utils.findOptionalViewAsType(source, R.id.rvPigmyMonths, "field 'rvReceipts'", RecyclerView.class);
    target.tvDateHeader = Utils.findOptionalViewAsType(source, R.id.tvDateHeader, "field 'tvDateHeader'", TextView.class);
    target.tvMonthlyPigmyHeader = Utils.findOptionalViewAsType(source, R.id.tvMonthlyPigmyHeader, "field 'tvMonthlyPigmyHeader'", TextView.class);
    target.tvReceivedAmountHeader = Utils.findOptionalViewAsType(source, R.id.tvReceivedAmountHeader, "field 'tvReceivedAmountHeader'", TextView.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    RecoveryEntriesDialogFragment target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvReceipts = null;
    target.tvDateHeader = null;
    target.tvMonthlyPigmyHeader = null;
    target.tvReceivedAmountHeader = null;
    target.toolbar = null;
  }
}
