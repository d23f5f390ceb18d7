/*
 * Binds the net balance format fragment's four public fields to required views and forwards
 * debounced clicks on the save button to onSaveFormat. The save button is looked up once, cast for
 * its field and kept for unbind. unbind nulls the fields, detaches the listener and throws on a
 * repeat call.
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

public class NetBalanceMessageFormatFragment_ViewBinding implements Unbinder {
  private NetBalanceMessageFormatFragment target;

  /**
   * Retained only so that unbind can detach the save listener.
   */
  private View saveButtonView;

  public NetBalanceMessageFormatFragment_ViewBinding(final NetBalanceMessageFormatFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and castView throws if the view is not
    // an ImageButton.
    view = Utils.findRequiredView(source, R.id.ibtnSave, "field 'ibtnSave' and method 'onSaveFormat'");
    target.ibtnSave = Utils.castView(view, R.id.ibtnSave, "field 'ibtnSave'", ImageButton.class);
    saveButtonView = view;
    // Debouncing drops a burst of taps beyond the first, so the setting is not written several
    // times at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveFormat(v);
      }
    });
    target.etRegionalSMSFormat = Utils.findRequiredViewAsType(source, R.id.etRegionalSMSFormat, "field 'etRegionalSMSFormat'", EditText.class);
    target.tvNote1 = Utils.findRequiredViewAsType(source, R.id.tvNote1, "field 'tvNote1'", TextView.class);
    target.rlSMSSetup = Utils.findRequiredViewAsType(source, R.id.rlSMSSetup, "field 'rlSMSSetup'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NetBalanceMessageFormatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this line, any further unbind call fails with IllegalStateException.
    this.target = null;

    target.ibtnSave = null;
    target.etRegionalSMSFormat = null;
    target.tvNote1 = null;
    target.rlSMSSetup = null;

    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
