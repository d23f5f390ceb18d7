/*
 * The one-argument constructor binds against the activity window's decor view; the two-argument
 * one accepts any root view. Each of the three buttons is found with findRequiredView, which fails
 * when its id is absent from the layout. Each button is kept in a field only so that unbind() can
 * remove its listener later.
 */
package com.vallabex.collpy.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

/**
 * Wires AddCustomerActivity's three click handlers (camera, date opened, closing date). It binds
 * no fields; unbind() detaches the listeners, and a second unbind() throws IllegalStateException.
 */
public final class AddCustomerActivity_ViewBinding implements Unbinder {
  private AddCustomerActivity target;

  private View cameraView;

  private View dateClosingView;

  private View dateOpenedView;

  public AddCustomerActivity_ViewBinding(AddCustomerActivity target) {
    // Binds against the whole window, so the ids may appear anywhere in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public AddCustomerActivity_ViewBinding(final AddCustomerActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the handler and appears in the error if R.id.btnSAFCamera is
    // missing.
    view = Utils.findRequiredView(source, R.id.btnSAFCamera, "method 'onSAFCameraClicked'");
    cameraView = view;
    // The debouncing listener ignores a second tap that arrives before the first one has finished,
    // so the handler does not run twice on a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSAFCameraClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDateClosing, "method 'onibtnDateClosingTapped'");
    dateClosingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onibtnDateClosingTapped(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDateOpened, "method 'onibtnDateOpenedTapped'");
    dateOpenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onibtnDateOpenedTapped(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A null target marks bindings that have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    cameraView.setOnClickListener(null);
    cameraView = null;
    dateClosingView.setOnClickListener(null);
    dateClosingView = null;
    dateOpenedView.setOnClickListener(null);
    dateOpenedView = null;
  }
}
