/*
 * Connects CustomerSearchActivity's view fields and callbacks to the views found under a root
 * view, and later detaches them. The constructor fills four fields, registers a text watcher on
 * the search box and a click listener on the camera button. unbind clears those fields, removes
 * both listeners and marks the binding spent, so it can run only once. The private fields keep
 * each listener's view, and the watcher itself, so the exact instances can be detached later.
 */
package com.vallabex.collpy.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallabex.collpy.premium.R;

public final class CustomerSearchActivity_ViewBinding implements Unbinder {
  private CustomerSearchActivity target;

  private View searchKeyView;

  private TextWatcher searchKeyTextWatcher;

  private View searchCameraView;

  public CustomerSearchActivity_ViewBinding(final CustomerSearchActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw at bind time when the id is missing from the layout, while the
    // optional lookups for progressbar and rlClip below just leave the field null.
    target.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rvSearchResult, "field 'rvSearchResult'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.etSearchKey, "method 'onTextFilterChanged'");
    target.etSearchKey = Utils.castView(view, R.id.etSearchKey, "field 'etSearchKey'", EditText.class);
    searchKeyView = view;
    // Only onTextChanged forwards to the activity, passing the changed range; the before and after
    // callbacks are empty.
    searchKeyTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextFilterChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchKeyTextWatcher);
    target.progressbar = Utils.findOptionalViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.rlClip = Utils.findOptionalViewAsType(source, R.id.rlClip, "field 'rlClip'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ibtnSearchCamera, "method 'onSearchCameraClicked'");
    searchCameraView = view;
    // The debouncing listener drops a tap that follows too closely on a previous one, so
    // onSearchCameraClicked is not run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSearchCameraClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first makes any second unbind call throw
    // IllegalStateException.
    CustomerSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSearchResult = null;
    target.etSearchKey = null;
    target.progressbar = null;
    target.rlClip = null;

    ((TextView) searchKeyView).removeTextChangedListener(searchKeyTextWatcher);
    searchKeyTextWatcher = null;
    searchKeyView = null;

    // Detaching both listeners and dropping the view references leaves no callbacks into the old
    // activity.
    searchCameraView.setOnClickListener(null);
    searchCameraView = null;
  }
}
