/*
 * Binds SplashScreenActivity's views: three text views that may be missing from the layout, and a
 * required PIN field. Text changes in the PIN field are passed to onPINChanged. Only onTextChanged
 * passes anything on; the before and after callbacks are empty. unbind nulls the fields and
 * removes the same watcher it added, then throws on any later call.
 */
package com.vallabex.collpy.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public final class SplashScreenActivity_ViewBinding implements Unbinder {
  private SplashScreenActivity target;

  private View viewPIN;

  /**
   * Kept because removeTextChangedListener only removes the exact instance that was added.
   */
  private TextWatcher pinTextWatcher;

  public SplashScreenActivity_ViewBinding(final SplashScreenActivity target, View source) {
    this.target = target;

    View view;
    // Optional lookups leave the field null when the id is missing, so SplashScreenActivity must
    // allow null for these three views.
    target.tvAppName = Utils.findOptionalViewAsType(source, R.id.tvAppName, "field 'tvAppName'", TextView.class);
    target.tvVersion = Utils.findOptionalViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    target.tvPINTitle = Utils.findOptionalViewAsType(source, R.id.tvPINTitle, "field 'tvPINTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.etPIN, "method 'onPINChanged'");
    target.etPIN = Utils.castView(view, R.id.etPIN, "field 'etPIN'", EditText.class);
    viewPIN = view;
    pinTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including each typed or deleted character and any setText call on
        // the field.
        target.onPINChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(pinTextWatcher);
  }

  @Override
  public void unbind() {
    SplashScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAppName = null;
    target.tvVersion = null;
    target.tvPINTitle = null;
    target.etPIN = null;

    ((TextView) viewPIN).removeTextChangedListener(pinTextWatcher);
    pinTextWatcher = null;
    viewPIN = null;
  }
}
