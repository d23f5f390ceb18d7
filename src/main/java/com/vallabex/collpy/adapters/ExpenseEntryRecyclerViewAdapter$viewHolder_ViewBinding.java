/*
 * Connects each widget of an expense-entry row to its row holder. The constructor finds every view
 * in the inflated row by id and stores it in the holder's field. It then attaches a text watcher,
 * click listener or checked-change listener that forwards each event to the matching holder
 * method. The views and watcher objects are also kept in this object's own fields, so unbind can
 * detach exactly the listeners it added and then clear the holder's fields. Build one per row
 * view; unbind may run only once, because a second call finds the target already cleared and
 * throws.
 */
package com.vallabex.collpy.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public class ExpenseEntryRecyclerViewAdapter$viewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields and handler methods are wired here; it is set to null by unbind, which is
   * how a repeated unbind is detected.
   */
  private ExpenseEntryRecyclerViewAdapter.viewHolder target;

  /**
   * Each ...View field keeps the widget a listener was added to, and each ...Watcher field keeps
   * the exact TextWatcher instance, because removeTextChangedListener needs the same object that
   * was added.
   */
  private View tvPaidDateView;

  private TextWatcher tvPaidDateWatcher;

  private View ivDatePickerView;

  private View etAmountPaidView;

  private TextWatcher etAmountPaidWatcher;

  private View acPaidToView;

  private TextWatcher acPaidToWatcher;

  private View etPaidByView;

  private TextWatcher etPaidByWatcher;

  private View rbCashView;

  private View rbChequeView;

  private View rbWalletView;

  private View rbOnlineTransferView;

  private View etNotesView;

  private TextWatcher etNotesWatcher;

  /**
   * Kept only so unbind can detach the click handler; the holder has no field for the save icon.
   */
  private View ivSaveView;

  public ExpenseEntryRecyclerViewAdapter$viewHolder_ViewBinding(final ExpenseEntryRecyclerViewAdapter.viewHolder target,
      View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if the id is missing from the row layout, and the quoted
    // description names the field or method in the message, so a layout without any of these ids
    // fails as soon as the row is bound.
    target.tvExpense = Utils.findRequiredViewAsType(source, R.id.tvExpense, "field 'tvExpense'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvPaidDate, "field 'tvPaidDate' and method 'tvPaidDateChanged'");
    target.tvPaidDate = Utils.castView(view, R.id.tvPaidDate, "field 'tvPaidDate'", TextView.class);
    tvPaidDateView = view;
    // Only onTextChanged forwards to the holder; before and after are left empty, so the holder
    // receives the full new text on every keystroke and also whenever code calls setText.
    tvPaidDateWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.tvPaidDateChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(tvPaidDateWatcher);
    view = Utils.findRequiredView(source, R.id.ivDatePicker, "field 'ivDatePicker' and method 'onFromFocusChange'");
    target.ivDatePicker = Utils.castView(view, R.id.ivDatePicker, "field 'ivDatePicker'", ImageView.class);
    ivDatePickerView = view;
    // A click on the date icon opens the picker through onFromFocusChange; the debouncing listener
    // ignores a second click that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFromFocusChange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.etAmountPaid, "field 'etAmountPaid' and method 'etAmountPaidChanged'");
    target.etAmountPaid = Utils.castView(view, R.id.etAmountPaid, "field 'etAmountPaid'", EditText.class);
    etAmountPaidView = view;
    etAmountPaidWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.etAmountPaidChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etAmountPaidWatcher);
    view = Utils.findRequiredView(source, R.id.acPaidTo, "field 'acPaidTo' and method 'etPaidToChanged'");
    target.acPaidTo = Utils.castView(view, R.id.acPaidTo, "field 'acPaidTo'", AutoCompleteTextView.class);
    acPaidToView = view;
    acPaidToWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.etPaidToChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(acPaidToWatcher);
    view = Utils.findRequiredView(source, R.id.etPaidBy, "field 'etPaidBy' and method 'etPaidByChanged'");
    target.etPaidBy = Utils.castView(view, R.id.etPaidBy, "field 'etPaidBy'", EditText.class);
    etPaidByView = view;
    etPaidByWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.etPaidByChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etPaidByWatcher);
    // Each of the four payment radio buttons gets its own listener that passes the button and its
    // new checked state, both when it is checked and when it is unchecked.
    view = Utils.findRequiredView(source, R.id.rbCash, "field 'rbCash' and method 'rbCashChecked'");
    target.rbCash = Utils.castView(view, R.id.rbCash, "field 'rbCash'", RadioButton.class);
    rbCashView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.rbCashChecked(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbCheque, "field 'rbCheque' and method 'rbChequeChecked'");
    target.rbCheque = Utils.castView(view, R.id.rbCheque, "field 'rbCheque'", RadioButton.class);
    rbChequeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.rbChequeChecked(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbWallet, "field 'rbWallet' and method 'rbWalletChecked'");
    target.rbWallet = Utils.castView(view, R.id.rbWallet, "field 'rbWallet'", RadioButton.class);
    rbWalletView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.rbWalletChecked(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbOnlineTransfer, "field 'rbOnlineTransfer' and method 'rbOnlineTransferChecked'");
    target.rbOnlineTransfer = Utils.castView(view, R.id.rbOnlineTransfer, "field 'rbOnlineTransfer'", RadioButton.class);
    rbOnlineTransferView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.rbOnlineTransferChecked(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.etNotes, "field 'etNotes' and method 'etNotesChanged'");
    target.etNotes = Utils.castView(view, R.id.etNotes, "field 'etNotes'", EditText.class);
    etNotesView = view;
    etNotesWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.etNotesChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etNotesWatcher);
    // The save icon is looked up only to attach its click handler, so only the method is named in
    // the description.
    view = Utils.findRequiredView(source, R.id.ivSave, "method 'ivSaveClicked'");
    ivSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivSaveClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read and cleared first, so a second call fails fast instead of detaching
    // listeners twice.
    ExpenseEntryRecyclerViewAdapter.viewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the holder's view fields drops its references to the row's widgets.
    target.tvExpense = null;
    target.tvPaidDate = null;
    target.ivDatePicker = null;
    target.etAmountPaid = null;
    target.acPaidTo = null;
    target.etPaidBy = null;
    target.rbCash = null;
    target.rbCheque = null;
    target.rbWallet = null;
    target.rbOnlineTransfer = null;
    target.etNotes = null;

    ((TextView) tvPaidDateView).removeTextChangedListener(tvPaidDateWatcher);
    // The watcher had to be kept until now because removal needs the same instance; nulling it
    // afterwards drops this object's hold on it and, through it, on the target.
    tvPaidDateWatcher = null;
    tvPaidDateView = null;

    // Setting a null listener removes the anonymous click handler, which holds the target.
    ivDatePickerView.setOnClickListener(null);
    ivDatePickerView = null;

    ((TextView) etAmountPaidView).removeTextChangedListener(etAmountPaidWatcher);
    etAmountPaidWatcher = null;
    etAmountPaidView = null;

    ((TextView) acPaidToView).removeTextChangedListener(acPaidToWatcher);
    acPaidToWatcher = null;
    acPaidToView = null;

    ((TextView) etPaidByView).removeTextChangedListener(etPaidByWatcher);
    etPaidByWatcher = null;
    etPaidByView = null;

    ((CompoundButton) rbCashView).setOnCheckedChangeListener(null);
    rbCashView = null;

    ((CompoundButton) rbChequeView).setOnCheckedChangeListener(null);
    rbChequeView = null;

    ((CompoundButton) rbWalletView).setOnCheckedChangeListener(null);
    rbWalletView = null;

    ((CompoundButton) rbOnlineTransferView).setOnCheckedChangeListener(null);
    rbOnlineTransferView = null;

    ((TextView) etNotesView).removeTextChangedListener(etNotesWatcher);
    etNotesWatcher = null;
    etNotesView = null;

    // Same as the date icon: with the handler gone, the save icon no longer reaches the holder.
    ivSaveView.setOnClickListener(null);
    ivSaveView = null;
  }
}
