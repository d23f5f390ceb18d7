/*
 * Binds one Boolean, visible, to the visibility of the root view. setVisible stores the value,
 * marks flag 0 and requests a rebind. executeBindings takes and clears the flags under the lock
 * and, if flag 0 or the invalidate flag is set, applies VISIBLE or GONE. No observable is
 * registered, so only setVisible and invalidateAll lead to a new pass.
 */
package com.vallabex.collpy.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallabex.collpy.premium.BR;

/**
 * layout_progressbar: the root shows while visible is true and is gone otherwise (also while
 * visible is null).
 */
public class ProgressbarDataBindingImpl extends ProgressbarDataBinding {

    private final View mboundView0;

    public ProgressbarDataBindingImpl(DataBindingComponent bindingComponent, View root) {
        // One slot, the root; no view ids are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }
    private ProgressbarDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so nothing here is observed for changes.
        super(bindingComponent, root, 0);
        this.mboundView0 = (View) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any other variable id, so the caller can tell the value was not
        // applied.
        if (BR.visible == variableId) {
            setVisible((Boolean) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setVisible(Boolean visible) {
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
            // safeUnbox avoids the NullPointerException that unboxing a null Boolean would throw.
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
            // Assigned, not ORed: flag 1 alone passes the 0x3 check.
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
