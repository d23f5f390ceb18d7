/*
 * Wires one net-balance row's views into its view holder and routes their taps to the holder. The
 * constructor finds the SMS button, the call button and the top layout, stores them in the
 * holder's fields, and gives each one a debouncing click listener that calls onSendSmsClicked,
 * onCallClicked or onTopLayoutClicked. The action layout is looked up but gets no listener. The
 * binding keeps its own references to the three clickable views so that unbind can detach their
 * listeners after clearing the holder. unbind may run only once.
 */
package com.vallabex.collpy.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public class NetBalanceRecyclerViewAdapter$viewHolder_ViewBinding implements Unbinder {
  /**
   * The holder that receives the views. unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private NetBalanceRecyclerViewAdapter.viewHolder target;

  /**
   * Kept only so unbind can remove this view's listener after the holder's field has been nulled.
   */
  private View ibtnSmsView;

  private View ibtnCallView;

  private View topLayoutView;

  public NetBalanceRecyclerViewAdapter$viewHolder_ViewBinding(NetBalanceRecyclerViewAdapter.viewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the row layout has no view with the id, so a
    // renamed id breaks binding at construction time.
    view = Utils.findRequiredView(source, R.id.ibtnSms, "field 'ibtnSms' and method 'onSendSmsClicked'");
    target.ibtnSms = Utils.castView(view, R.id.ibtnSms, "field 'ibtnSms'", ImageButton.class);
    ibtnSmsView = view;
    // The debouncing listener filters out rapid repeated taps before the holder's handler is
    // called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendSmsClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtnCall, "field 'ibtnCall' and method 'onCallClicked'");
    target.ibtnCall = Utils.castView(view, R.id.ibtnCall, "field 'ibtnCall'", ImageButton.class);
    ibtnCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.topLayout, "field 'topLayout' and method 'onTopLayoutClicked'");
    target.topLayout = Utils.castView(view, R.id.topLayout, "field 'topLayout'", LinearLayout.class);
    topLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopLayoutClicked(v);
      }
    });
    // No listener is attached here, so unlike the three views above no reference is kept for
    // unbind.
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NetBalanceRecyclerViewAdapter.viewHolder target = this.target;
    // A second unbind call throws here instead of failing on the already-nulled view references
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibtnSms = null;
    target.ibtnCall = null;
    target.topLayout = null;
    target.actionLayout = null;

    // The listeners are removed through the binding's own references, because the holder's fields
    // were already cleared above.
    ibtnSmsView.setOnClickListener(null);
    ibtnSmsView = null;
    ibtnCallView.setOnClickListener(null);
    ibtnCallView = null;
    topLayoutView.setOnClickListener(null);
    topLayoutView = null;
  }
}
