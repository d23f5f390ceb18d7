/*
 * Finds the sync screen's three views by id and passes them to the superclass, with nothing to
 * bind afterwards. The dirty flag still cycles: invalidateAll sets it and executeBindings clears
 * it, so hasPendingBindings is true only between those two calls.
 */
package com.vallabex.collpy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.airbnb.lottie.LottieAnimationView;
import com.vallabex.collpy.premium.R;

/**
 * activity_three_way_sync has no variables: the binding only holds its views.
 */
public class ThreeWaySyncActivityDataBindingImpl extends ThreeWaySyncActivityDataBinding {

    /**
     * The ids take slots 1 to 3; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvCaution, 1);
        sViewsWithIds.put(R.id.btnStartSync, 2);
        sViewsWithIds.put(R.id.lavSync, 3);
    }

    public ThreeWaySyncActivityDataBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root and the three ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private ThreeWaySyncActivityDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the views in button, animation, text order, which differs from slot
        // order, so each cast names its slot.
        super(bindingComponent, root, 0
            , (Button) bindings[2]
            , (LottieAnimationView) bindings[3]
            , (TextView) bindings[1]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag; there is nothing to apply.
        synchronized(this) {
            mDirtyFlags = 0;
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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
