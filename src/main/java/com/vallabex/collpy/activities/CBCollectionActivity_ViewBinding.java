/*
 * The constructor looks up eight views in the source view and writes them into
 * CBCollectionActivity's fields. ivFrom and ivTo are also given debouncing click listeners that
 * call onFromFocusChange and onToFocusChange. unbind() nulls all eight fields and detaches both
 * listeners, and a second call throws IllegalStateException.
 */
package com.vallabex.collpy.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.vallabex.collpy.premium.R;

public final class CBCollectionActivity_ViewBinding implements Unbinder {
  private CBCollectionActivity target;

  private View fromView;

  private View toView;

  public CBCollectionActivity_ViewBinding(final CBCollectionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view is not of the class given.
    target.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rvSearchResult, "field 'rvSearchResult'", RecyclerView.class);
    target.tvFrom = Utils.findRequiredViewAsType(source, R.id.tvFrom, "field 'tvFrom'", TextView.class);
    target.tvTo = Utils.findRequiredViewAsType(source, R.id.tvTo, "field 'tvTo'", TextView.class);
    // ivFrom needs both a field and a listener. So the view is found once, then cast for the
    // field, and the untyped reference is kept for unbind().
    view = Utils.findRequiredView(source, R.id.ivFrom, "field 'ivFrom' and method 'onFromFocusChange'");
    target.ivFrom = Utils.castView(view, R.id.ivFrom, "field 'ivFrom'", ImageView.class);
    fromView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFromFocusChange(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivTo, "field 'ivTo' and method 'onToFocusChange'");
    target.ivTo = Utils.castView(view, R.id.ivTo, "field 'ivTo'", ImageView.class);
    toView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onToFocusChange(clickedView);
      }
    });
    target.tvTotalCollectedAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalCollectedAmount, "field 'tvTotalCollectedAmount'", TextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.lavReportReady = Utils.findRequiredViewAsType(source, R.id.lavReportReady, "field 'lavReportReady'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before the views are nulled, so a
    // second unbind() throws before touching anything.
    CBCollectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields lets the views be collected once the activity lets go of
    // them.
    target.rvSearchResult = null;
    target.tvFrom = null;
    target.tvTo = null;
    target.ivFrom = null;
    target.ivTo = null;
    target.tvTotalCollectedAmount = null;
    target.progressbar = null;
    target.lavReportReady = null;

    // Only the two views that got listeners are kept here, so only these two need their listeners
    // removed.
    fromView.setOnClickListener(null);
    fromView = null;
    toView.setOnClickListener(null);
    toView = null;
  }
}
