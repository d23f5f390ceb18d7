/*
 * Connects the dashboard fragment's two text fields and its row field to views in the inflated
 * layout, and routes clicks on the row to onRowDataClicked through a debouncing listener. unbind
 * reverses this: it clears the fields and the listener, and it can succeed only once.
 */
package com.vallabex.collpy.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public class DashboardTodaysPigmyCollectionFragment_ViewBinding implements Unbinder {
  private DashboardTodaysPigmyCollectionFragment target;

  /**
   * Kept so that unbind can still remove the click listener after the target's fields are cleared.
   */
  private View rowDataView;

  public DashboardTodaysPigmyCollectionFragment_ViewBinding(
      final DashboardTodaysPigmyCollectionFragment target, View source) {
    this.target = target;

    View view;
    target.tvTodaysCollection = Utils.findRequiredViewAsType(source, R.id.tvTodaysCollection, "field 'tvTodaysCollection'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tvSubTitle, "field 'tvSubTitle'", TextView.class);
    // The row is looked up once and used both for the field and for the click listener;
    // findRequiredView throws if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.row_data, "field 'row_data' and method 'onRowDataClicked'");
    target.row_data = Utils.castView(view, R.id.row_data, "field 'row_data'", RelativeLayout.class);
    rowDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowDataClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    DashboardTodaysPigmyCollectionFragment target = this.target;
    // A second call throws because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTodaysCollection = null;
    target.tvSubTitle = null;
    target.row_data = null;

    rowDataView.setOnClickListener(null);
    rowDataView = null;
  }
}
