/*
 * Wires one payment-balance row's views into its holder. The code, name and received-amount text
 * views and the top layout are found and stored in the holder. The name view, the amount view and
 * the top layout all forward debounced taps to the same onTopLayoutClicked, so a tap on any of
 * them opens the same statement. The code view gets no listener. The binding keeps references to
 * the three clickable views so unbind can remove their listeners, and unbind throws if it is
 * called a second time.
 */
package com.vallabex.collpy.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public class PaymentBalanceRecyclerViewAdapter$viewHolder_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind. A null target marks the bindings as already cleared.
   */
  private PaymentBalanceRecyclerViewAdapter.viewHolder target;

  /**
   * Kept only so unbind can remove this view's listener.
   */
  private View tvCustomerNameView;

  private View tvReceivedAmountView;

  private View topLayoutView;

  public PaymentBalanceRecyclerViewAdapter$viewHolder_ViewBinding(PaymentBalanceRecyclerViewAdapter.viewHolder target, View source) {
    this.target = target;

    View view;
    // The code view is only displayed, so it is cast directly and no reference is kept for unbind.
    target.tvCustomerCode = Utils.findRequiredViewAsType(source, R.id.tvCustomerCode, "field 'tvCustomerCode'", TextView.class);
    // findRequiredView fails with this description if the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.tvCustomerName, "field 'tvCustomerName' and method 'onTopLayoutClicked'");
    target.tvCustomerName = Utils.castView(view, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    tvCustomerNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopLayoutClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvReceivedAmount, "field 'tvReceivedAmount' and method 'onTopLayoutClicked'");
    target.tvReceivedAmount = Utils.castView(view, R.id.tvReceivedAmount, "field 'tvReceivedAmount'", TextView.class);
    tvReceivedAmountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopLayoutClicked(v);
      }
    });
    // The top layout is a ConstraintLayout. The cast fails if the row layout uses a different type
    // for this id.
    view = Utils.findRequiredView(source, R.id.topLayout, "field 'topLayout' and method 'onTopLayoutClicked'");
    target.topLayout = Utils.castView(view, R.id.topLayout, "field 'topLayout'", ConstraintLayout.class);
    topLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopLayoutClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    PaymentBalanceRecyclerViewAdapter.viewHolder target = this.target;
    // A repeated unbind throws here instead of failing on the nulled view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCustomerCode = null;
    target.tvCustomerName = null;
    target.tvReceivedAmount = null;
    target.topLayout = null;

    // The listeners are cleared through the binding's own references, because the holder's fields
    // are already null.
    tvCustomerNameView.setOnClickListener(null);
    tvCustomerNameView = null;
    tvReceivedAmountView.setOnClickListener(null);
    tvReceivedAmountView = null;
    topLayoutView.setOnClickListener(null);
    topLayoutView = null;
  }
}
