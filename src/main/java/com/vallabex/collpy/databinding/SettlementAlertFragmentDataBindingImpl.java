/*
 * Binds the settlement alert layout: it hands the alertText view to the superclass and drives the
 * root's visibility from the visible variable. setVisible stores the value, marks flag 0 and
 * requests a rebind. executeBindings takes and clears the flags under the lock and applies VISIBLE
 * or GONE when flag 0 or the invalidate flag is set. alertText itself gets no binding here; its
 * content is left to whoever holds the binding.
 */
package com.vallabex.collpy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallabex.collpy.premium.BR;
import com.vallabex.collpy.premium.R;

/**
 * settlement_alert_fragment: the alert (the root) shows while visible is true and is gone
 * otherwise, so it stays hidden until the first check has answered.
 */
public class SettlementAlertFragmentDataBindingImpl extends SettlementAlertFragmentDataBinding {

    /**
     * Only alertText has an id, mapped to slot 1; the root takes slot 0.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.alertText, 1);
    }
    private final View mboundView0;

    public SettlementAlertFragmentDataBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Two slots: the root and alertText.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }
    private SettlementAlertFragmentDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are registered, so only setVisible and invalidateAll cause a new
        // pass.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            );
        this.mboundView0 = (View) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.visible == variableId) {
            // Any other variable id returns false, so the caller knows it was ignored.
            setVisible((Boolean) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setVisible(Boolean visible) {
        // The stored value is read only in executeBindings, so the view changes on the next pass,
        // not here.
        this.visible = visible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.visible);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // safeUnbox turns a null Boolean into false instead of throwing, so an unset visible
            // hides the root.
            this.mboundView0.setVisibility(ViewDataBinding.safeUnbox(this.visible) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigned rather than ORed; flag 1 alone passes the 0x3 check.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    /**
     * All bits are set until the constructor's invalidateAll narrows them.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): visible
        flag 1 (0x2L): null
    flag mapping end*/
}
