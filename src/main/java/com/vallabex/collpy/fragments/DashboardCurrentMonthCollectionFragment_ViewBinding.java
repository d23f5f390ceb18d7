/*
 * Binds DashboardCurrentMonthCollectionFragment's fields to its layout and routes taps on row_data
 * to onRowDataClicked. Three views are optional and can be left null when the layout lacks them;
 * row_data is required. unbind clears every field and the click listener, and may run only once.
 */
package com.vallabex.collpy.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public final class DashboardCurrentMonthCollectionFragment_ViewBinding implements Unbinder {
  private DashboardCurrentMonthCollectionFragment target;

  private View viewRowData;

  public DashboardCurrentMonthCollectionFragment_ViewBinding(
      final DashboardCurrentMonthCollectionFragment target, View source) {
    this.target = target;

    View view;
    // findOptionalViewAsType leaves the field null when the id is absent, so the fragment must
    // check these three views before using them.
    target.tvCurrentMonthCollection = Utils.findOptionalViewAsType(source, R.id.tvCurrentMonthCollection, "field 'tvCurrentMonthCollection'", TextView.class);
    target.tvSubTitle = Utils.findOptionalViewAsType(source, R.id.tvSubTitle, "field 'tvSubTitle'", TextView.class);
    target.progressbar = Utils.findOptionalViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    // row_data is required because it carries the click handler; a layout without it makes binding
    // throw.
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
    DashboardCurrentMonthCollectionFragment target = this.target;
    // Calling unbind a second time throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCurrentMonthCollection = null;
    target.tvSubTitle = null;
    target.progressbar = null;
    target.row_data = null;

    // Detaching the listener releases the captured target that the anonymous click handler holds.
    viewRowData.setOnClickListener(null);
    viewRowData = null;
  }
}
