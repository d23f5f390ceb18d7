/*
 * Attaches a journal row holder to its row views and click handlers, following ButterKnife's
 * Unbinder contract. The constructor stores the top layout and three image buttons in the holder.
 * It routes clicks on the print, SMS and undo buttons to the holder's onPrintClicked,
 * onSendSmsClicked and onDeleteReceiptEntryClicked. The clicked views are also kept here, so
 * unbind can detach their listeners after clearing the holder fields.
 */
package com.vallabex.collpy.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public class JournalRecyclerViewAdapter$viewHolder_ViewBinding implements Unbinder {
  private JournalRecyclerViewAdapter.viewHolder target;

  /**
   * These button views are kept only so unbind can remove their click listeners.
   */
  private View printView;

  private View smsView;

  private View undoReceiptView;

  public JournalRecyclerViewAdapter$viewHolder_ViewBinding(
      final JournalRecyclerViewAdapter.viewHolder target, View source) {
    this.target = target;

    View view;
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", LinearLayout.class);
    // Throws if the layout lacks this id; castView then throws if the view is not an ImageButton.
    view = Utils.findRequiredView(source, R.id.ibtnPrint, "field 'ibtnPrint' and method 'onPrintClicked'");
    target.ibtnPrint = Utils.castView(view, R.id.ibtnPrint, "field 'ibtnPrint'", ImageButton.class);
    printView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled, so a fast double tap reaches the holder once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPrintClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtnSms, "field 'ibtnSms' and method 'onSendSmsClicked'");
    target.ibtnSms = Utils.castView(view, R.id.ibtnSms, "field 'ibtnSms'", ImageButton.class);
    smsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSendSmsClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtnUndoReceiptEntry, "field 'ibtnUndoReceiptEntry' and method 'onDeleteReceiptEntryClicked'");
    target.ibtnUndoReceiptEntry = Utils.castView(view, R.id.ibtnUndoReceiptEntry, "field 'ibtnUndoReceiptEntry'", ImageButton.class);
    undoReceiptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeleteReceiptEntryClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    JournalRecyclerViewAdapter.viewHolder target = this.target;
    // Only one unbind is allowed per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLayout = null;
    target.ibtnPrint = null;
    target.ibtnSms = null;
    target.ibtnUndoReceiptEntry = null;

    // Removing the listeners cuts the links from the buttons back to the holder.
    printView.setOnClickListener(null);
    printView = null;
    smsView.setOnClickListener(null);
    smsView = null;
    undoReceiptView.setOnClickListener(null);
    undoReceiptView = null;
  }
}
