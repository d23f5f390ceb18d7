/*
 * Binds a single click on the ivRefreshDate view and passes it to
 * SettlementActivity.onFromFocusChange, without setting any view field on the target. unbind
 * removes that listener, and a second call throws.
 */
package com.vallabex.collpy.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public final class SettlementActivity_ViewBinding implements Unbinder {
  private SettlementActivity target;

  /**
   * Kept so unbind can remove the click listener after target is cleared.
   */
  private View viewSettlementDate;

  public SettlementActivity_ViewBinding(final SettlementActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivRefreshDate, "method 'onFromFocusChange'");
    viewSettlementDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFromFocusChange(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewSettlementDate.setOnClickListener(null);
    viewSettlementDate = null;
  }
}
