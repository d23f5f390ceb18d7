/*
 * Binds DashboardCustomersFragment's two text fields and its row_data layout, and forwards taps on
 * row_data to onRowDataClicked. The text views are optional and may stay null; row_data is
 * required. unbind nulls every field and removes the listener, and throws if it is called twice.
 */
package com.vallabex.collpy.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public final class DashboardCustomersFragment_ViewBinding implements Unbinder {
  private DashboardCustomersFragment target;

  private View viewRowData;

  public DashboardCustomersFragment_ViewBinding(final DashboardCustomersFragment target,
      View source) {
    this.target = target;

    View view;
    // Both text views are optional, so the fragment must tolerate null when its layout lacks them.
    target.tvTotalCustomers = Utils.findOptionalViewAsType(source, R.id.tvTotalCustomers, "field 'tvTotalCustomers'", TextView.class);
    target.tvTotalCustomersLabel = Utils.findOptionalViewAsType(source, R.id.tvTotalCustomersLabel, "field 'tvTotalCustomersLabel'", TextView.class);
    // A layout without row_data fails here, since the click handler has nowhere to attach.
    view = Utils.findRequiredView(source, R.id.row_data, "method 'onRowDataClicked'");
    target.row_data = Utils.castView(view, R.id.row_data, "field 'row_data'", RelativeLayout.class);
    viewRowData = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRowDataClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DashboardCustomersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTotalCustomers = null;
    target.tvTotalCustomersLabel = null;
    target.row_data = null;

    // Clearing the listener drops the handler's reference to the fragment.
    viewRowData.setOnClickListener(null);
    viewRowData = null;
  }
}
