/*
 * Binds the monthly balance format fragment's four public fields to required views and routes
 * debounced clicks on the save button to onSaveFormat. The save button view is looked up once,
 * cast for its field and kept for unbind. unbind clears the fields, removes the listener and
 * throws if it is called again.
 */
package com.vallabex.collpy.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public class MonthlyBalanceMessageFormatFragment_ViewBinding implements Unbinder {
  private MonthlyBalanceMessageFormatFragment target;

  /**
   * Kept so that unbind can remove the listener after the public fields are cleared.
   */
  private View saveButtonView;

  public MonthlyBalanceMessageFormatFragment_ViewBinding(
      final MonthlyBalanceMessageFormatFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so the error raised for a missing view
    // points at both.
    view = Utils.findRequiredView(source, R.id.ibtnSave, "field 'ibtnSave' and method 'onSaveFormat'");
    target.ibtnSave = Utils.castView(view, R.id.ibtnSave, "field 'ibtnSave'", ImageButton.class);
    saveButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not save
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveFormat(v);
      }
    });
    target.etRegionalSMSFormat = Utils.findRequiredViewAsType(source, R.id.etRegionalSMSFormat, "field 'etRegionalSMSFormat'", EditText.class);
    target.tvNote1 = Utils.findRequiredViewAsType(source, R.id.tvNote1, "field 'tvNote1'", TextView.class);
    target.rlSMSSetup = Utils.findRequiredViewAsType(source, R.id.rlSMSSetup, "field 'rlSMSSetup'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MonthlyBalanceMessageFormatFragment target = this.target;
    // Setting target to null on the first call is what makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibtnSave = null;
    target.etRegionalSMSFormat = null;
    target.tvNote1 = null;
    target.rlSMSSetup = null;

    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
