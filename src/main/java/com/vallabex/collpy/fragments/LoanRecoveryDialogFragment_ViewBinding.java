/*
 * Attaches debounced click listeners that forward the cancel, save and recovery-date views to the
 * loan recovery dialog's handler methods. No fields of the dialog are assigned, so only the three
 * views are kept, each in its own field, for unbind to detach later. unbind clears the target
 * first, so a second call throws, then removes all three listeners.
 */
package com.vallabex.collpy.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public final class LoanRecoveryDialogFragment_ViewBinding implements Unbinder {
  private LoanRecoveryDialogFragment target;

  private View cancelButtonView;

  private View saveButtonView;

  private View recoveryDateView;

  public LoanRecoveryDialogFragment_ViewBinding(final LoanRecoveryDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // The local view variable is reused for each lookup, which is why each view is also copied to
    // a field before the next lookup.
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onFabCloseClicked'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabCloseClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onFabSaveClicked'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabSaveClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRecoveryDate, "method 'onivRecoveryDateClicked'");
    recoveryDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onivRecoveryDateClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // No local copy of target is needed, because nothing below this line touches the dialog.
    target = null;

    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    recoveryDateView.setOnClickListener(null);
    recoveryDateView = null;
  }
}
