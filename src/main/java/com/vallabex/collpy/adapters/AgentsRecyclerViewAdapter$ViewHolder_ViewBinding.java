/*
 * Connects an agent list row to its holder. The constructor looks up each view by id and stores it
 * in the holder's fields. It also attaches debounced click listeners to four buttons, and each
 * listener calls a handler on the holder. The button views are kept here as well, so unbind can
 * detach their listeners after the holder's fields are cleared. unbind may run only once per
 * binding.
 */
package com.vallabex.collpy.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

/**
 * Binds the agent row's views to the holder and wires its four buttons to the holder's click
 * handlers.
 */
public class AgentsRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is the check that rejects a second unbind.
   */
  private AgentsRecyclerViewAdapter.ViewHolder target;

  /**
   * These four references are kept apart from the holder's fields so their listeners can still be
   * removed after unbind has nulled those fields.
   */
  private View viewSelectButton;
  private View viewWipeDataButton;
  private View viewBtnShareData;
  private View viewSyncButton;

  public AgentsRecyclerViewAdapter$ViewHolder_ViewBinding(
      final AgentsRecyclerViewAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the row or the view has another
    // class; the quoted text names the field in that error.
    target.tvAgentName = Utils.findRequiredViewAsType(source, R.id.tvAgentName, "field 'tvAgentName'", TextView.class);
    target.tvAgentMobile = Utils.findRequiredViewAsType(source, R.id.tvAgentMobile, "field 'tvAgentMobile'", TextView.class);
    // The view is found once, then cast for the holder field and used as the click source, so the
    // field and the listener always refer to the same button.
    view = Utils.findRequiredView(source, R.id.selectButton, "field 'selectButton' and method 'onSelectButtonClicked'");
    target.selectButton = Utils.castView(view, R.id.selectButton, "field 'selectButton'", Button.class);
    viewSelectButton = view;
    // The debouncing listener ignores a click that arrives while the previous one is still being
    // handled, so a fast double tap runs onSelectButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wipeDataButton, "field 'wipeDataButton' and method 'onWipeDataButtonClicked'");
    target.wipeDataButton = Utils.castView(view, R.id.wipeDataButton, "field 'wipeDataButton'", Button.class);
    viewWipeDataButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWipeDataButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShareData, "field 'btnShareData' and method 'onBtnShareDataClicked'");
    target.btnShareData = Utils.castView(view, R.id.btnShareData, "field 'btnShareData'", Button.class);
    viewBtnShareData = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnShareDataClicked(p0);
      }
    });
    // The handler name here is onDataSyncButtonClicked, not one matching the field name, and it
    // must exist on the holder under exactly that name.
    view = Utils.findRequiredView(source, R.id.syncButton, "field 'syncButton' and method 'onDataSyncButtonClicked'");
    target.syncButton = Utils.castView(view, R.id.syncButton, "field 'syncButton'", Button.class);
    viewSyncButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDataSyncButtonClicked(p0);
      }
    });
    // The progress container and its three text views are display-only and get no listener.
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.llProgress, "field 'llProgress'", LinearLayout.class);
    target.tvTaskName = Utils.findRequiredViewAsType(source, R.id.tvTaskName, "field 'tvTaskName'", TextView.class);
    target.tvCurrent = Utils.findRequiredViewAsType(source, R.id.tvCurrent, "field 'tvCurrent'", TextView.class);
    target.tvMax = Utils.findRequiredViewAsType(source, R.id.tvMax, "field 'tvMax'", TextView.class);
  }

  @Override
  public void unbind() {
    AgentsRecyclerViewAdapter.ViewHolder target = this.target;
    // Reading target into a local first lets the holder's fields be cleared after this.target is
    // nulled; a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAgentName = null;
    target.tvAgentMobile = null;
    target.selectButton = null;
    target.wipeDataButton = null;
    target.btnShareData = null;
    target.syncButton = null;
    target.llProgress = null;
    target.tvTaskName = null;
    target.tvCurrent = null;
    target.tvMax = null;

    // Removing the listeners stops the buttons from holding references back to the holder after
    // unbinding.
    viewSelectButton.setOnClickListener(null);
    viewSelectButton = null;
    viewWipeDataButton.setOnClickListener(null);
    viewWipeDataButton = null;
    viewBtnShareData.setOnClickListener(null);
    viewBtnShareData = null;
    viewSyncButton.setOnClickListener(null);
    viewSyncButton = null;
  }
}
