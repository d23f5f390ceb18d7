/*
 * Links SettingsActivity's view fields and change handlers to the views under a source view, and
 * unlinks them again. The constructor finds each view by id and casts it into the matching target
 * field. For every view except the spinner, it also adds a listener that passes events to the
 * target's annotated handler and keeps the view in a field here. unbind works once: it nulls the
 * target fields, then uses the kept views to remove the listeners, and a second call throws.
 */
package com.vallabex.collpy.activities;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state is what makes a second unbind throw
   * IllegalStateException.
   */
  private SettingsActivity target;

  /**
   * Kept apart from the target's fields because unbind nulls those first and still needs these
   * views to remove their listeners.
   */
  private View viewSwitchFingerprintAuthentication;

  private View viewChoosePrintLogo;

  private View viewSwitchSendAutoSMS;

  private View viewSwitchShowDashboardData;

  private View viewSwitchEmailAuthentication;

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing from source, findRequiredView throws with this message naming the field
    // and method, so a layout must contain every required id.
    view = Utils.findRequiredView(source, R.id.switchSendAutoSMS, "field 'switchSendAutoSMS' and method 'onSwitchSendAutoSMSChanged'");
    target.switchSendAutoSMS = Utils.castView(view, R.id.switchSendAutoSMS, "field 'switchSendAutoSMS'", Switch.class);
    viewSwitchSendAutoSMS = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSwitchSendAutoSMSChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switchFingerprintAuthentication, "field 'switchFingerprintAuthentication' and method 'onSwitchFingerprintAuthChanged'");
    target.switchFingerprintAuthentication = Utils.castView(view, R.id.switchFingerprintAuthentication, "field 'switchFingerprintAuthentication'", Switch.class);
    viewSwitchFingerprintAuthentication = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSwitchFingerprintAuthChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtnChoosePrintLogo, "field 'ibtnChoosePrintLogo' and method 'onChoosePrintLogoClicked'");
    target.ibtnChoosePrintLogo = Utils.castView(view, R.id.ibtnChoosePrintLogo, "field 'ibtnChoosePrintLogo'", ImageButton.class);
    viewChoosePrintLogo = view;
    // DebouncingOnClickListener ignores clicks that arrive while an earlier click is still being
    // handled, so a quick double tap opens the picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChoosePrintLogoClicked(v);
      }
    });
    // The spinner gets only a field: its item-selected listener is set in code by
    // setupPrinterSpinner, so unbind has no listener to remove for it.
    target.spPrinters = Utils.findRequiredViewAsType(source, R.id.spPrinters, "field 'spPrinters'", AppCompatSpinner.class);
    view = Utils.findRequiredView(source, R.id.switchShowDashboardData, "field 'switchShowDashboardData' and method 'onSwitchShowDashboardDataChanged'");
    target.switchShowDashboardData = Utils.castView(view, R.id.switchShowDashboardData, "field 'switchShowDashboardData'", Switch.class);
    viewSwitchShowDashboardData = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSwitchShowDashboardDataChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switchEmailAuthentication, "field 'switchEmailAuthentication' and method 'onSwitchEmailAuthChanged'");
    target.switchEmailAuthentication = Utils.castView(view, R.id.switchEmailAuthentication, "field 'switchEmailAuthentication'", Switch.class);
    viewSwitchEmailAuthentication = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSwitchEmailAuthChanged(buttonView, isChecked);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled before listeners are removed; both steps use the saved local target and
    // view fields, not the cleared this.target.
    target.switchSendAutoSMS = null;
    target.switchFingerprintAuthentication = null;
    target.ibtnChoosePrintLogo = null;
    target.spPrinters = null;
    target.switchShowDashboardData = null;
    target.switchEmailAuthentication = null;

    ((CompoundButton) viewSwitchSendAutoSMS).setOnCheckedChangeListener(null);
    viewSwitchSendAutoSMS = null;
    ((CompoundButton) viewSwitchFingerprintAuthentication).setOnCheckedChangeListener(null);
    viewSwitchFingerprintAuthentication = null;
    viewChoosePrintLogo.setOnClickListener(null);
    viewChoosePrintLogo = null;
    ((CompoundButton) viewSwitchShowDashboardData).setOnCheckedChangeListener(null);
    viewSwitchShowDashboardData = null;
    ((CompoundButton) viewSwitchEmailAuthentication).setOnCheckedChangeListener(null);
    viewSwitchEmailAuthentication = null;
  }
}
