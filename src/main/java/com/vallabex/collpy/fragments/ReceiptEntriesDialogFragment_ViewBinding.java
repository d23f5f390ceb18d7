/*
 * Binds five optional views of the receipt entries dialog to its fields: the receipt list, three
 * header text views and a toolbar. Any view the layout lacks leaves its field null instead of
 * failing. unbind nulls every field and throws if it is called again.
 */
package com.vallabex.collpy.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public final class ReceiptEntriesDialogFragment_ViewBinding implements Unbinder {
  private ReceiptEntriesDialogFragment target;

  public ReceiptEntriesDialogFragment_ViewBinding(ReceiptEntriesDialogFragment target,
      View source) {
    this.target = target;

    // The receipt list field is filled from the rvPigmyMonths id, so the list is found only if the
    // layout uses that id.
    target.rvReceipts = Utils.findOptionalViewAsType(source, R.id.rvPigmyMonths, "field 'rvReceipts'", RecyclerView.class);
    target.tvDateHeader = Utils.findOptionalViewAsType(source, R.id.tvDateHeader, "field 'tvDateHeader'", TextView.class);
    target.tvMonthlyPigmyHeader = Utils.findOptionalViewAsType(source, R.id.tvMonthlyPigmyHeader, "field 'tvMonthlyPigmyHeader'", TextView.class);
    target.tvReceivedAmountHeader = Utils.findOptionalViewAsType(source, R.id.tvReceivedAmountHeader, "field 'tvReceivedAmountHeader'", TextView.class);
    // The toolbar is optional too, so code using the field must allow for null.
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ReceiptEntriesDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvReceipts = null;
    target.tvDateHeader = null;
    target.tvMonthlyPigmyHeader = null;
    target.tvReceivedAmountHeader = null;
    target.toolbar = null;
  }
}
