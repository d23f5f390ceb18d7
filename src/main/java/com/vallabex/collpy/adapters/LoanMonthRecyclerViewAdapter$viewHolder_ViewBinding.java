/*
 * Connects a LoanMonthRecyclerViewAdapter.viewHolder to its row view. The constructor looks up
 * each required child view, stores it in the holder's fields, and sends clicks on the header
 * layout and on the journal button to the holder's handlers. unbind reverses all of this. The two
 * clickable views are kept in fields so unbind can detach their listeners.
 */
package com.vallabex.collpy.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;
import com.google.android.material.button.MaterialButton;

public class LoanMonthRecyclerViewAdapter$viewHolder_ViewBinding implements Unbinder {
  private LoanMonthRecyclerViewAdapter.viewHolder target;

  private View topLayoutView;

  private View btnJournalView;

  public LoanMonthRecyclerViewAdapter$viewHolder_ViewBinding(
      final LoanMonthRecyclerViewAdapter.viewHolder target, View source) {
    this.target = target;

    View view;
    // The holder's tvYearMonth field is filled from the view with id tvReceiptDate. The
    // description string is what the error reports if that view is missing from the row layout.
    target.tvYearMonth = Utils.findRequiredViewAsType(source, R.id.tvReceiptDate, "field 'tvYearMonth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.topLayout, "field 'topLayout' and method 'topLayoutClicked'");
    target.topLayout = Utils.castView(view, R.id.topLayout, "field 'topLayout'", LinearLayout.class);
    topLayoutView = view;
    // The debouncing listener ignores clicks that arrive before it re-enables itself, so rapid
    // repeated taps on the header are not handled back to back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topLayoutClicked(p0);
      }
    });
    target.rvPigmyReceipts = Utils.findRequiredViewAsType(source, R.id.rvPigmyReceipts, "field 'rvPigmyReceipts'", RecyclerView.class);
    target.tvReceivedAmount = Utils.findRequiredViewAsType(source, R.id.tvReceivedAmount, "field 'tvReceivedAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnJournal, "field 'btnJournal' and method 'onJournalClicked'");
    target.btnJournal = Utils.castView(view, R.id.btnJournal, "field 'btnJournal'", MaterialButton.class);
    btnJournalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJournalClicked(p0);
      }
    });
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'ivArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoanMonthRecyclerViewAdapter.viewHolder target = this.target;
    // Calling unbind a second time fails here rather than working on a holder whose fields were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvYearMonth = null;
    target.topLayout = null;
    target.rvPigmyReceipts = null;
    target.tvReceivedAmount = null;
    target.btnJournal = null;
    target.ivArrow = null;

    // The listeners are removed so that, once bindings are cleared, the views no longer hold
    // references to the handler code of the holder.
    topLayoutView.setOnClickListener(null);
    topLayoutView = null;
    btnJournalView.setOnClickListener(null);
    btnJournalView = null;
  }
}
