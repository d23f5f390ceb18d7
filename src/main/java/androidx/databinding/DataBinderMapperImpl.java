/*
 * Resolves the app's data-binding layouts. getDataBinder first checks, through getLayoutId, that
 * the view's root tag names the layout being asked for, and only then builds that layout's binding
 * class around the view. getLayoutId and convertBrIdToString are the two lookup tables behind
 * this: one goes from root tag to layout id, the other from binding property id to property name.
 */
package androidx.databinding;

import android.view.View;

import com.vallabex.collpy.databinding.IncomeExpenditureActivityDataBindingImpl;
import com.vallabex.collpy.databinding.LoanInterestCalculatorFragmentDataBindingImpl;
import com.vallabex.collpy.databinding.ProgressbarDataBindingImpl;
import com.vallabex.collpy.databinding.SettlementAlertFragmentDataBindingImpl;
import com.vallabex.collpy.databinding.ThreeWaySyncActivityDataBindingImpl;
import com.vallabex.collpy.premium.BR;
import com.vallabex.collpy.premium.R;

/**
 * Maps each data-binding layout to its binding class. A layout's root carries the tag
 * "layout/<name>_0", as the data-binding compiler would write it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The tag is the only link between an inflated view and its layout, so a view without one
    // cannot be bound at all.
    Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // The tag must map back to the same layout id. For example, a root tagged
    // "layout/layout_progressbar_0" passes only when layoutId is R.layout.layout_progressbar. An
    // unknown tag maps to 0, so it fails for any real layout id.
    if (getLayoutId(tag.toString()) != layoutId) {
      throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.activity_receipts_payments) {
      return new IncomeExpenditureActivityDataBindingImpl(component, view);
    } else if (layoutId == R.layout.layout_progressbar) {
      return new ProgressbarDataBindingImpl(component, view);
    } else if (layoutId == R.layout.settlement_alert_fragment) {
      return new SettlementAlertFragmentDataBindingImpl(component, view);
    } else if (layoutId == R.layout.fragment_loan_interest_calculator) {
      return new LoanInterestCalculatorFragmentDataBindingImpl(component, view);
    } else if (layoutId == R.layout.activity_three_way_sync) {
      return new ThreeWaySyncActivityDataBindingImpl(component, view);
    }
    // Reached only when an unknown tag is paired with layoutId 0, because that passes the check
    // above but matches no branch.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No data-binding layout has a <merge> root.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for a null or unknown tag, which getDataBinder then treats as no match.
    if (tag == null) {
      return 0;
    }
    switch (tag) {
      case "layout/activity_receipts_payments_0": return R.layout.activity_receipts_payments;
      case "layout/layout_progressbar_0": return R.layout.layout_progressbar;
      case "layout/settlement_alert_fragment_0": return R.layout.settlement_alert_fragment;
      case "layout/fragment_loan_interest_calculator_0": return R.layout.fragment_loan_interest_calculator;
      case "layout/activity_three_way_sync_0": return R.layout.activity_three_way_sync;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Turns a binding property id back into its name. Ids outside these three give null.
    if (id == BR._all) return "_all";
    if (id == BR.viewModel) return "viewModel";
    if (id == BR.visible) return "visible";
    return null;
  }
}
