/*
 * Finds the export fragment's required title view and assigns it to its field; unbind clears that
 * field and throws if it is called a second time.
 */
package com.vallabex.collpy.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public class ExportFragment_ViewBinding implements Unbinder {
  private ExportFragment target;

  public ExportFragment_ViewBinding(ExportFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ExportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
