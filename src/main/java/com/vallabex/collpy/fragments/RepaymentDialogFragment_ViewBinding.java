/*
 * Connects a RepaymentDialogFragment to its inflated views. The constructor looks up five views by
 * id and stores them in the fragment's fields. It then attaches listeners to the cancel and save
 * buttons that forward clicks to onFabCloseClicked and onFabSaveClicked. unbind reverses all of
 * this and may run only once.
 */
package com.vallabex.collpy.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.vallabex.collpy.premium.R;

public class RepaymentDialogFragment_ViewBinding implements Unbinder {
  private RepaymentDialogFragment target;

  /**
   * Kept so unbind can detach the listener from the cancel button.
   */
  private View cancelView;

  private View saveView;

  public RepaymentDialogFragment_ViewBinding(final RepaymentDialogFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view has another type; the quoted text names the field in
    // that error.
    target.tvRepaymentDate = Utils.findRequiredViewAsType(source, R.id.tvRepaymentDate, "field 'tvRepaymentDate'", TextView.class);
    target.tvNetBalance = Utils.findRequiredViewAsType(source, R.id.tvNetBalance, "field 'tvNetBalance'", TextView.class);
    target.etAmountRepaid = Utils.findRequiredViewAsType(source, R.id.etAmountRepaid, "field 'etAmountRepaid'", EditText.class);
    target.lavSuccess = Utils.findRequiredViewAsType(source, R.id.lavSuccess, "field 'lavSuccess'", LottieAnimationView.class);
    target.rlWorkArea = Utils.findRequiredViewAsType(source, R.id.rlWorkArea, "field 'rlWorkArea'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onFabCloseClicked'");
    cancelView = view;
    // DebouncingOnClickListener filters rapid repeat taps, so a double tap on save does not reach
    // the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabCloseClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onFabSaveClicked'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabSaveClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RepaymentDialogFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRepaymentDate = null;
    target.tvNetBalance = null;
    target.etAmountRepaid = null;
    target.lavSuccess = null;
    target.rlWorkArea = null;

    // Listeners are removed so the buttons no longer hold references that call back into the
    // fragment.
    cancelView.setOnClickListener(null);
    cancelView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
