/*
 * Binds one month row's views to the fields of its holder and connects the row header and journal
 * button to the holder's click methods. The constructor looks up each required view by id in the
 * source view and casts it to the field's type. It also keeps the two clickable views so that
 * unbind can detach their listeners. unbind clears every field and may run only once.
 */
package com.vallabex.collpy.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;
import com.google.android.material.button.MaterialButton;

public class PigmyMonthRecyclerViewAdapter$viewHolder_ViewBinding implements Unbinder {
  private PigmyMonthRecyclerViewAdapter.viewHolder target;

  /**
   * Kept only so that unbind can remove the click listener set on the row header.
   */
  private View topLayoutView;

  private View btnJournalView;

  public PigmyMonthRecyclerViewAdapter$viewHolder_ViewBinding(
      final PigmyMonthRecyclerViewAdapter.viewHolder target, View source) {
    this.target = target;

    View view;
    // The field named tvYearMonth is bound to the tvReceiptDate id, which matches the @BindView on
    // the holder.
    target.tvYearMonth = Utils.findRequiredViewAsType(source, R.id.tvReceiptDate, "field 'tvYearMonth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.topLayout, "field 'topLayout' and method 'topLayoutClicked'");
    target.topLayout = Utils.castView(view, R.id.topLayout, "field 'topLayout'", LinearLayout.class);
    topLayoutView = view;
    // Header clicks go to the holder's topLayoutClicked, which expands or collapses the month.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.topLayoutClicked(v);
      }
    });
    target.rvPigmyReceipts = Utils.findRequiredViewAsType(source, R.id.rvPigmyReceipts, "field 'rvPigmyReceipts'", RecyclerView.class);
    target.tvReceivedAmount = Utils.findRequiredViewAsType(source, R.id.tvReceivedAmount, "field 'tvReceivedAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnJournal, "field 'btnJournal' and method 'onJournalClicked'");
    target.btnJournal = Utils.castView(view, R.id.btnJournal, "field 'btnJournal'", MaterialButton.class);
    btnJournalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onJournalClicked(v);
      }
    });
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'ivArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PigmyMonthRecyclerViewAdapter.viewHolder target = this.target;
    // Because target is set to null before anything else, a second unbind call fails here instead
    // of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvYearMonth = null;
    target.topLayout = null;
    target.rvPigmyReceipts = null;
    target.tvReceivedAmount = null;
    target.btnJournal = null;
    target.ivArrow = null;

    // Removing the listeners means the two views stop referencing the holder through the anonymous
    // click classes.
    topLayoutView.setOnClickListener(null);
    topLayoutView = null;
    btnJournalView.setOnClickListener(null);
    btnJournalView = null;
  }
}
