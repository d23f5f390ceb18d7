/*
 * Binds ReceivePigmyDialogFragment's view fields and click handlers to the inflated layout. The
 * constructor looks up each view by id, casts it to the field's type, and attaches debouncing
 * listeners that call onivReceiptDateClicked, onFabCloseClicked and onFabSaveClicked. It keeps the
 * three clickable views so that unbind can detach their listeners. unbind clears the fragment's
 * view fields and listeners, and it may run only once.
 */
package com.vallabex.collpy.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.vallabex.collpy.premium.R;

public class ReceivePigmyDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind is caught.
   */
  private ReceivePigmyDialogFragment target;

  private View ivReceiptDateView;

  private View btnCancelView;

  private View btnSaveView;

  public ReceivePigmyDialogFragment_ViewBinding(final ReceivePigmyDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing from the layout, and the error names the
    // field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvReceiptDate = Utils.findRequiredViewAsType(source, R.id.tvReceiptDate, "field 'tvReceiptDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivReceiptDate, "field 'ivReceiptDate' and method 'onivReceiptDateClicked'");
    target.ivReceiptDate = Utils.castView(view, R.id.ivReceiptDate, "field 'ivReceiptDate'", ImageView.class);
    ivReceiptDateView = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so rapid repeated taps reach the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onivReceiptDateClicked(v);
      }
    });
    target.tvPigmyAmount = Utils.findRequiredViewAsType(source, R.id.tvPigmyAmount, "field 'tvPigmyAmount'", TextView.class);
    target.tvPigmyAmountText = Utils.findRequiredViewAsType(source, R.id.tvPigmyAmountText, "field 'tvPigmyAmountText'", TextView.class);
    target.etAmountReceived = Utils.findRequiredViewAsType(source, R.id.etAmountReceived, "field 'etAmountReceived'", EditText.class);
    target.lavSuccess = Utils.findRequiredViewAsType(source, R.id.lavSuccess, "field 'lavSuccess'", LottieAnimationView.class);
    target.rlWorkArea = Utils.findRequiredViewAsType(source, R.id.rlWorkArea, "field 'rlWorkArea'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onFabCloseClicked'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabCloseClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onFabSaveClicked'");
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabSaveClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ReceivePigmyDialogFragment target = this.target;
    // A second unbind throws IllegalStateException instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvReceiptDate = null;
    target.ivReceiptDate = null;
    target.tvPigmyAmount = null;
    target.tvPigmyAmountText = null;
    target.etAmountReceived = null;
    target.lavSuccess = null;
    target.rlWorkArea = null;

    // Removing the listeners stops the views from holding on to the fragment after unbind.
    ivReceiptDateView.setOnClickListener(null);
    ivReceiptDateView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
