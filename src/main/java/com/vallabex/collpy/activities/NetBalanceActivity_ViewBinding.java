/*
 * Connects NetBalanceActivity's annotated fields to views in its inflated layout and routes fab
 * clicks to fabClicked. unbind undoes all of it.
 */
package com.vallabex.collpy.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class NetBalanceActivity_ViewBinding implements Unbinder {
  private NetBalanceActivity target;

  private View fabView;

  /**
   * Every lookup here is required. A missing id or a view of the wrong type fails at once, with
   * the field named in the message.
   */
  public NetBalanceActivity_ViewBinding(final NetBalanceActivity target, View source) {
    this.target = target;

    View view;
    target.rvBalancePayment = Utils.findRequiredViewAsType(source, R.id.rvBalancePayment, "field 'rvBalancePayment'", RecyclerView.class);
    target.tvCustomerNameHeader = Utils.findRequiredViewAsType(source, R.id.tvCustomerNameHeader, "field 'tvCustomerNameHeader'", TextView.class);
    target.tvMonthlyPigmyHeader = Utils.findRequiredViewAsType(source, R.id.tvMonthlyPigmyHeader, "field 'tvMonthlyPigmyHeader'", TextView.class);
    target.tvReceivedAmountHeader = Utils.findRequiredViewAsType(source, R.id.tvReceivedAmountHeader, "field 'tvReceivedAmountHeader'", TextView.class);
    target.tvBalanceAmountHeader = Utils.findRequiredViewAsType(source, R.id.tvBalanceAmountHeader, "field 'tvBalanceAmountHeader'", TextView.class);
    target.tvTotalReceivedAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalReceivedAmount, "field 'tvTotalReceivedAmount'", TextView.class);
    target.tvTotalBalance = Utils.findRequiredViewAsType(source, R.id.tvTotalBalance, "field 'tvTotalBalance'", TextView.class);
    target.tvAsOnDate = Utils.findRequiredViewAsType(source, R.id.tvAsOnDate, "field 'tvAsOnDate'", TextView.class);
    target.row_recyclerView = Utils.findRequiredViewAsType(source, R.id.row_recyclerView, "field 'row_recyclerView'", RelativeLayout.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
    // The fab is looked up once for both the field and the click handler. The view is kept in
    // fabView so that unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'fabClicked'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // The debouncing listener ignores further clicks until the main thread runs its posted reset,
    // so a double tap does not start two reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.fabClicked(clickedView);
      }
    });
  }

  /**
   * Can run only once, because target is cleared first and a second call throws. Nulling the
   * fields and the listener drops the references to the activity's views.
   */
  @Override
  public void unbind() {
    NetBalanceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBalancePayment = null;
    target.tvCustomerNameHeader = null;
    target.tvMonthlyPigmyHeader = null;
    target.tvReceivedAmountHeader = null;
    target.tvBalanceAmountHeader = null;
    target.tvTotalReceivedAmount = null;
    target.tvTotalBalance = null;
    target.tvAsOnDate = null;
    target.row_recyclerView = null;
    target.pbProgress = null;
    target.fab = null;

    fabView.setOnClickListener(null);
    fabView = null;
  }
}
