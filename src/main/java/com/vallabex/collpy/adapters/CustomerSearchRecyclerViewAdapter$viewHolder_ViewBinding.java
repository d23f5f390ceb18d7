/*
 * Connects a customer search row to its holder. The constructor finds each view by id and fills
 * the holder's fields. It wires the activate, deactivate, repayment, statement, receive, delete,
 * remove-association, call, sync and edit controls to handlers on the holder. The selection
 * checkbox reports changes in its checked state instead of clicks. Each view that gets a listener
 * is also kept in this binding, so unbind can detach it after the holder's fields are nulled.
 */
package com.vallabex.collpy.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

/**
 * Binds a customer row: every field is required, and the row's buttons call the holder's
 * handlers through debounced listeners. A second unbind() throws IllegalStateException.
 */
public class CustomerSearchRecyclerViewAdapter$viewHolder_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, and that null is what its already-cleared check tests.
   */
  private CustomerSearchRecyclerViewAdapter.viewHolder target;

  /**
   * Thirteen references, one per view with a listener: twelve click sources plus the checkbox.
   * They are kept apart from the holder's fields so unbind can still reach them.
   */
  private View ibtnActivateView;
  private View ibtnDeactivateView;
  private View tvRepaymentView;
  private View tvPigmyStatementView;
  private View tvReceivePigmyView;
  private View ibtnDeleteView;
  private View ibtnRemoveAssociationView;
  private View ibtnCallView;
  private View chkSelectView;
  private View ibtnSyncAllTransactionsView;
  private View ibtnSync7DaysView;
  private View ibtnSyncTodayView;
  private View ibtnEditView;

  public CustomerSearchRecyclerViewAdapter$viewHolder_ViewBinding(final CustomerSearchRecyclerViewAdapter.viewHolder target, View source) {
    this.target = target;

    View view;
    // Display fields are found and type-checked but given no listener; a missing id or wrong view
    // class throws while the row is being bound.
    target.tvCustomerCode = Utils.findRequiredViewAsType(source, R.id.tvCustomerCode, "field 'tvCustomerCode'", TextView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    target.tvCustomerType = Utils.findRequiredViewAsType(source, R.id.tvCustomerType, "field 'tvCustomerType'", TextView.class);
    target.tvMobileNumber = Utils.findRequiredViewAsType(source, R.id.tvMobileNumber, "field 'tvMobileNumber'", TextView.class);
    target.tvAgent = Utils.findRequiredViewAsType(source, R.id.tvAgent, "field 'tvAgent'", TextView.class);
    // The pattern for each clickable field is to look the view up once, cast it for the holder
    // field, keep it for unbind and attach the listener, so field and listener share one view.
    view = Utils.findRequiredView(source, R.id.ibtnActivate, "field 'ibtnActivate' and method 'onActivateClicked'");
    target.ibtnActivate = Utils.castView(view, R.id.ibtnActivate, "field 'ibtnActivate'", ImageButton.class);
    ibtnActivateView = view;
    // The tapped view is passed through, so the handler receives the button itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActivateClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtnDeactivate, "field 'ibtnDeactivate' and method 'onDeActivateClicked'");
    target.ibtnDeactivate = Utils.castView(view, R.id.ibtnDeactivate, "field 'ibtnDeactivate'", ImageButton.class);
    ibtnDeactivateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeActivateClicked(p0);
      }
    });
    // tvRepayment and tvReceivePigmy are text views, yet they take clicks the same way the image
    // buttons do.
    view = Utils.findRequiredView(source, R.id.tvRepayment, "field 'tvRepayment' and method 'onRepaymentClicked'");
    target.tvRepayment = Utils.castView(view, R.id.tvRepayment, "field 'tvRepayment'", TextView.class);
    tvRepaymentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepaymentClicked(p0);
      }
    });
    // The statement view calls onPayClicked rather than a handler named after the field, and the
    // holder must keep a method with exactly that name.
    view = Utils.findRequiredView(source, R.id.tvPigmyStatement, "field 'tvPigmyStatement' and method 'onPayClicked'");
    target.tvPigmyStatement = Utils.castView(view, R.id.tvPigmyStatement, "field 'tvPigmyStatement'", TextView.class);
    tvPigmyStatementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvReceivePigmy, "field 'tvReceivePigmy' and method 'onReceivePigmyClicked'");
    target.tvReceivePigmy = Utils.castView(view, R.id.tvReceivePigmy, "field 'tvReceivePigmy'", TextView.class);
    tvReceivePigmyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReceivePigmyClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtnDelete, "field 'ibtnDelete' and method 'onDeleteClicked'");
    target.ibtnDelete = Utils.castView(view, R.id.ibtnDelete, "field 'ibtnDelete'", ImageButton.class);
    ibtnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtnRemoveAssociation, "field 'ibtnRemoveAssociation' and method 'onRemoveAssociationClicked'");
    target.ibtnRemoveAssociation = Utils.castView(view, R.id.ibtnRemoveAssociation, "field 'ibtnRemoveAssociation'", ImageButton.class);
    ibtnRemoveAssociationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveAssociationClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtnCall, "field 'ibtnCall' and method 'onCallClicked'");
    target.ibtnCall = Utils.castView(view, R.id.ibtnCall, "field 'ibtnCall'", ImageButton.class);
    ibtnCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallClicked(p0);
      }
    });
    // The checkbox uses OnCheckedChangeListener rather than a debounced click listener.
    // onChkSelectClicked therefore runs on every change of checked state, including one made by
    // setChecked in code, and receives the new state as its second argument.
    view = Utils.findRequiredView(source, R.id.chkSelect, "field 'chkSelect' and method 'onChkSelectClicked'");
    target.chkSelect = Utils.castView(view, R.id.chkSelect, "field 'chkSelect'", CheckBox.class);
    chkSelectView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onChkSelectClicked(p0, p1);
      }
    });
    // These three, like rlRowHidden and ivCollapsor below, are bound without listeners.
    target.llCollBoyData = Utils.findRequiredViewAsType(source, R.id.llCollBoyData, "field 'llCollBoyData'", ConstraintLayout.class);
    target.tvDates = Utils.findRequiredViewAsType(source, R.id.tvDates, "field 'tvDates'", TextView.class);
    target.tvCollectionAmount = Utils.findRequiredViewAsType(source, R.id.tvCollectionAmount, "field 'tvCollectionAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ibtnSyncAllTransactions, "field 'ibtnSyncAllTransactions' and method 'onSyncAllTransactionsClicked'");
    target.ibtnSyncAllTransactions = Utils.castView(view, R.id.ibtnSyncAllTransactions, "field 'ibtnSyncAllTransactions'", ImageButton.class);
    ibtnSyncAllTransactionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSyncAllTransactionsClicked(p0);
      }
    });
    // Each of the three sync buttons has its own handler on the holder.
    view = Utils.findRequiredView(source, R.id.ibtnSync7Days, "field 'ibtnSync7Days' and method 'onSync7DaysClicked'");
    target.ibtnSync7Days = Utils.castView(view, R.id.ibtnSync7Days, "field 'ibtnSync7Days'", ImageButton.class);
    ibtnSync7DaysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSync7DaysClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtnSyncToday, "field 'ibtnSyncToday' and method 'onSyncTodayClicked'");
    target.ibtnSyncToday = Utils.castView(view, R.id.ibtnSyncToday, "field 'ibtnSyncToday'", ImageButton.class);
    ibtnSyncTodayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSyncTodayClicked(p0);
      }
    });
    target.rlRowHidden = Utils.findRequiredViewAsType(source, R.id.rlRowHidden, "field 'rlRowHidden'", RelativeLayout.class);
    target.ivCollapsor = Utils.findRequiredViewAsType(source, R.id.ivCollapsor, "field 'ivCollapsor'", ImageView.class);
    // The edit button has no holder field and is found only to attach onCustomerClicked, so
    // ibtnEditView is its sole reference.
    view = Utils.findRequiredView(source, R.id.ibtnEdit, "method 'onCustomerClicked'");
    ibtnEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCustomerClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before this.target is nulled, so the holder's fields can still be cleared
    // below.
    CustomerSearchRecyclerViewAdapter.viewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the holder's fields drops its references to this row's views.
    target.tvCustomerCode = null;
    target.tvCustomerName = null;
    target.tvCustomerType = null;
    target.tvMobileNumber = null;
    target.tvAgent = null;
    target.ibtnActivate = null;
    target.ibtnDeactivate = null;
    target.tvRepayment = null;
    target.tvPigmyStatement = null;
    target.tvReceivePigmy = null;
    target.ibtnDelete = null;
    target.ibtnRemoveAssociation = null;
    target.ibtnCall = null;
    target.chkSelect = null;
    target.llCollBoyData = null;
    target.tvDates = null;
    target.tvCollectionAmount = null;
    target.ibtnSyncAllTransactions = null;
    target.ibtnSync7Days = null;
    target.ibtnSyncToday = null;
    target.rlRowHidden = null;
    target.ivCollapsor = null;

    // Listeners are removed through the kept references, because the holder's own fields are
    // already null by this point.
    ibtnActivateView.setOnClickListener(null);
    ibtnActivateView = null;
    ibtnDeactivateView.setOnClickListener(null);
    ibtnDeactivateView = null;
    tvRepaymentView.setOnClickListener(null);
    tvRepaymentView = null;
    tvPigmyStatementView.setOnClickListener(null);
    tvPigmyStatementView = null;
    tvReceivePigmyView.setOnClickListener(null);
    tvReceivePigmyView = null;
    ibtnDeleteView.setOnClickListener(null);
    ibtnDeleteView = null;
    ibtnRemoveAssociationView.setOnClickListener(null);
    ibtnRemoveAssociationView = null;
    ibtnCallView.setOnClickListener(null);
    ibtnCallView = null;
    ((CompoundButton) chkSelectView).setOnCheckedChangeListener(null);
    chkSelectView = null;
    ibtnSyncAllTransactionsView.setOnClickListener(null);
    ibtnSyncAllTransactionsView = null;
    ibtnSync7DaysView.setOnClickListener(null);
    ibtnSync7DaysView = null;
    ibtnSyncTodayView.setOnClickListener(null);
    ibtnSyncTodayView = null;
    // Cleared like the others even though no holder field was ever set for this view.
    ibtnEditView.setOnClickListener(null);
    ibtnEditView = null;
  }
}
