/*
 * Connects CustomerDataSnapshotFragment's annotated view fields to the inflated layout and sends
 * taps on the call button to onCallClicked. The constructor does the binding, and unbind reverses
 * it, clearing the fields and the click listener. Each view is looked up as required, so a missing
 * id makes binding fail instead of leaving a null field.
 */
package com.vallabex.collpy.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public class CustomerDataSnapshotFragment_ViewBinding implements Unbinder {
  private CustomerDataSnapshotFragment target;

  private View viewIbtnCall;

  public CustomerDataSnapshotFragment_ViewBinding(final CustomerDataSnapshotFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // quoted text names the field in that error.
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    target.tvCustomerCode = Utils.findRequiredViewAsType(source, R.id.tvCustomerCode, "field 'tvCustomerCode'", TextView.class);
    target.tvCustomerType = Utils.findRequiredViewAsType(source, R.id.tvCustomerType, "field 'tvCustomerType'", TextView.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tvMobileNumber, "field 'tvMobile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ibtnCall, "field 'ibtnCall' and method 'onCallClicked'");
    target.ibtnCall = Utils.castView(view, R.id.ibtnCall, "field 'ibtnCall'", ImageButton.class);
    // The button is kept here so unbind can remove its click listener later.
    viewIbtnCall = view;
    // DebouncingOnClickListener ignores a repeat tap that arrives before the previous click
    // finishes, so onCallClicked runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCallClicked(clicked);
      }
    });
    target.tvBankAccountNumber = Utils.findRequiredViewAsType(source, R.id.tvBankAccountNumber, "field 'tvBankAccountNumber'", TextView.class);
    target.tvBranch = Utils.findRequiredViewAsType(source, R.id.tvBranch, "field 'tvBranch'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomerDataSnapshotFragment target = this.target;
    // A second unbind call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCustomerName = null;
    target.tvCustomerCode = null;
    target.tvCustomerType = null;
    target.tvMobile = null;
    target.ibtnCall = null;
    target.tvBankAccountNumber = null;
    target.tvBranch = null;

    // Removing the listener drops the anonymous class's reference to target, so the fragment is
    // not held through the view.
    viewIbtnCall.setOnClickListener(null);
    viewIbtnCall = null;
  }
}
