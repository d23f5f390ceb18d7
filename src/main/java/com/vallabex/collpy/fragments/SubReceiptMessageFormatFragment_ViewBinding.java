/*
 * Connects a SubReceiptMessageFormatFragment to its views. ibtnSave is looked up once and serves
 * both as a field and as the click source that forwards to onSaveFormat. The other three views
 * only fill their fields. unbind clears all four fields and the listener, and a second call throws
 * IllegalStateException.
 */
package com.vallabex.collpy.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public class SubReceiptMessageFormatFragment_ViewBinding implements Unbinder {
  private SubReceiptMessageFormatFragment target;

  /**
   * Holds the save button so unbind can remove its click listener after the fragment's fields are
   * cleared.
   */
  private View saveView;

  public SubReceiptMessageFormatFragment_ViewBinding(final SubReceiptMessageFormatFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ibtnSave, "field 'ibtnSave' and method 'onSaveFormat'");
    // castView checks the type of the view already found above rather than searching again, so one
    // lookup serves both the field and the listener.
    target.ibtnSave = Utils.castView(view, R.id.ibtnSave, "field 'ibtnSave'", ImageButton.class);
    saveView = view;
    // Taps are debounced before onSaveFormat runs, so a quick double tap stores the format once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveFormat(p0);
      }
    });
    target.etRegionalSMSFormat = Utils.findRequiredViewAsType(source, R.id.etRegionalSMSFormat, "field 'etRegionalSMSFormat'", EditText.class);
    target.tvNote1 = Utils.findRequiredViewAsType(source, R.id.tvNote1, "field 'tvNote1'", TextView.class);
    target.rlSMSSetup = Utils.findRequiredViewAsType(source, R.id.rlSMSSetup, "field 'rlSMSSetup'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SubReceiptMessageFormatFragment target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibtnSave = null;
    target.etRegionalSMSFormat = null;
    target.tvNote1 = null;
    target.rlSMSSetup = null;

    saveView.setOnClickListener(null);
    saveView = null;
  }
}
