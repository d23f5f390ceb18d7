/*
 * Implements the Unbinder contract for the receipt-edit dialog, looking up a required
 * customer-name text view under the supplied root view.
 */
package com.vallabex.collpy.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public class EditReceiptDialogFragment_ViewBinding implements Unbinder {
  private EditReceiptDialogFragment target;

  public EditReceiptDialogFragment_ViewBinding(EditReceiptDialogFragment target, View source) {
    // The fragment declares no field to hold this view, so binding cannot complete.
    Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    throw null;
  }

  /**
   * A null target is reported as bindings already cleared.
   */
  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
