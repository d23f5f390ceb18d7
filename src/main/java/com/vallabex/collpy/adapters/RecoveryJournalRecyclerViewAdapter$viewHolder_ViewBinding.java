/*
 * Binds a journal row's holder to its layout and three image buttons, and routes each button's
 * clicks to the holder's click method through a debouncing listener. The constructor looks up each
 * required view by id, casts it, stores it on the holder and keeps its own reference to the
 * button. unbind clears the holder's fields, then detaches the listeners through those kept
 * references. unbind may run only once; a second call throws.
 */
package com.vallabex.collpy.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public class RecoveryJournalRecyclerViewAdapter$viewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private RecoveryJournalRecyclerViewAdapter.viewHolder target;

  /**
   * Kept apart from the holder's field because unbind nulls the holder's fields before it removes
   * this button's listener.
   */
  private View printButtonView;

  private View smsButtonView;

  private View undoReceiptEntryButtonView;

  public RecoveryJournalRecyclerViewAdapter$viewHolder_ViewBinding(
      final RecoveryJournalRecyclerViewAdapter.viewHolder target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing from the row, and the quoted description is
    // used in that error's message.
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ibtnPrint, "field 'ibtnPrint' and method 'onPrintClicked'");
    target.ibtnPrint = Utils.castView(view, R.id.ibtnPrint, "field 'ibtnPrint'", ImageButton.class);
    printButtonView = view;
    // The debouncing listener ignores a click that arrives before the previous click has been
    // handled, so a quick double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPrintClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtnSms, "field 'ibtnSms' and method 'onSendSmsClicked'");
    target.ibtnSms = Utils.castView(view, R.id.ibtnSms, "field 'ibtnSms'", ImageButton.class);
    smsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSendSmsClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtnUndoReceiptEntry, "field 'ibtnUndoReceiptEntry' and method 'onDeleteReceiptEntryClicked'");
    target.ibtnUndoReceiptEntry = Utils.castView(view, R.id.ibtnUndoReceiptEntry, "field 'ibtnUndoReceiptEntry'", ImageButton.class);
    undoReceiptEntryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDeleteReceiptEntryClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    RecoveryJournalRecyclerViewAdapter.viewHolder target = this.target;
    // Reading target into a local first lets the holder's fields be cleared after this.target is
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLayout = null;
    target.ibtnPrint = null;
    target.ibtnSms = null;
    target.ibtnUndoReceiptEntry = null;

    // Removing each listener drops the anonymous class that captured target, so the buttons no
    // longer reference the holder.
    printButtonView.setOnClickListener(null);
    printButtonView = null;
    smsButtonView.setOnClickListener(null);
    smsButtonView = null;
    undoReceiptEntryButtonView.setOnClickListener(null);
    undoReceiptEntryButtonView = null;
  }
}
