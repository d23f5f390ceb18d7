/*
 * Binds PaymentBalanceActivity's fields to views in its layout and wires ivNext and ivPrevious to
 * onNextClicked and onPreviousClicked. Most views are optional: a missing id leaves the field
 * null, so the activity must check those fields before using them. Only the two arrow images are
 * required.
 */
package com.vallabex.collpy.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.vallabex.collpy.premium.R;

public final class PaymentBalanceActivity_ViewBinding implements Unbinder {
  private PaymentBalanceActivity target;

  private View nextView;

  private View previousView;

  public PaymentBalanceActivity_ViewBinding(final PaymentBalanceActivity target, View source) {
    this.target = target;

    View view;
    target.rvBalancePayment = Utils.findOptionalViewAsType(source, R.id.rvBalancePayment, "field 'rvBalancePayment'", RecyclerView.class);
    target.tvCustomerNameHeader = Utils.findOptionalViewAsType(source, R.id.tvCustomerNameHeader, "field 'tvCustomerNameHeader'", TextView.class);
    target.tvReceivedAmountHeader = Utils.findOptionalViewAsType(source, R.id.tvReceivedAmountHeader, "field 'tvReceivedAmountHeader'", TextView.class);
    target.tvTotalReceivedAmount = Utils.findOptionalViewAsType(source, R.id.tvTotalReceivedAmount, "field 'tvTotalReceivedAmount'", TextView.class);
    target.tvMonthName = Utils.findOptionalViewAsType(source, R.id.tvMonthName, "field 'tvMonthName'", TextView.class);
    // Required because a click handler is attached; the failure message names the method that
    // needs the view.
    view = Utils.findRequiredView(source, R.id.ivNext, "method 'onNextClicked'");
    target.ivNext = Utils.castView(view, R.id.ivNext, "field 'ivNext'", ImageView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNextClicked(clickedView);
      }
    });
    // Same pattern as ivNext: the view is kept so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.ivPrevious, "method 'onPreviousClicked'");
    target.ivPrevious = Utils.castView(view, R.id.ivPrevious, "field 'ivPrevious'", ImageView.class);
    previousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPreviousClicked(clickedView);
      }
    });
    target.row_recyclerView = Utils.findOptionalViewAsType(source, R.id.row_recyclerView, "field 'row_recyclerView'", RelativeLayout.class);
    target.pbProgress = Utils.findOptionalViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
    target.lavReportReady = Utils.findOptionalViewAsType(source, R.id.lavReportReady, "field 'lavReportReady'", LottieAnimationView.class);
  }

  /**
   * Only the two arrow views are kept, since they alone carry listeners to remove. target is
   * cleared first, so a second call throws.
   */
  @Override
  public void unbind() {
    PaymentBalanceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBalancePayment = null;
    target.tvCustomerNameHeader = null;
    target.tvReceivedAmountHeader = null;
    target.tvTotalReceivedAmount = null;
    target.tvMonthName = null;
    target.ivNext = null;
    target.ivPrevious = null;
    target.row_recyclerView = null;
    target.pbProgress = null;
    target.lavReportReady = null;

    nextView.setOnClickListener(null);
    nextView = null;
    previousView.setOnClickListener(null);
    previousView = null;
  }
}
