/*
 * Attaches debounced click listeners to four views of a collection row. The call button goes to
 * onCallClicked, while the name row, phone row and arrow all go to onCustomerClicked. No holder
 * fields are assigned, so the views are kept only here, for unbind to detach their listeners.
 */
package com.vallabex.collpy.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

/**
 * Routes the call button to onCallClicked, and the name row, phone row and arrow to
 * onCustomerClicked.
 */
public class CBCollectionRecyclerViewAdapter$viewHolder_ViewBinding implements Unbinder {
  private CBCollectionRecyclerViewAdapter.viewHolder target;

  private View callView;

  private View nameRowView;

  private View phoneRowView;

  private View arrowView;

  /**
   * findRequiredView throws if any of the four ids is missing from the row, so the layout must
   * contain all of them.
   */
  public CBCollectionRecyclerViewAdapter$viewHolder_ViewBinding(final CBCollectionRecyclerViewAdapter.viewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ibtnCallAgent, "method 'onCallClicked'");
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCallClicked(clickedView);
      }
    });
    // Three views share one handler, and the view passed to it is whichever of them was tapped.
    view = Utils.findRequiredView(source, R.id.nameRow, "method 'onCustomerClicked'");
    nameRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCustomerClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.phoneRow, "method 'onCustomerClicked'");
    phoneRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCustomerClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivExpandArrow, "method 'onCustomerClicked'");
    arrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCustomerClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Only listeners are cleared here, because the constructor set no holder fields.
    callView.setOnClickListener(null);
    callView = null;
    nameRowView.setOnClickListener(null);
    nameRowView = null;
    phoneRowView.setOnClickListener(null);
    phoneRowView = null;
    arrowView.setOnClickListener(null);
    arrowView = null;
  }
}
