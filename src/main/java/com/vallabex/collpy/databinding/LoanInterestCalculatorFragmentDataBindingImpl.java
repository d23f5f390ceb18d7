/*
 * Binds the views of the loan interest screen and keeps the visibility of the two result cards in
 * step with viewModel.loading. The constructor maps the layout's views into a 16-slot array,
 * passes them to the superclass fields and calls invalidateAll, so the first executeBindings pass
 * runs. setViewModel and changes to the observed ObservableBoolean (local field 0) each set a bit
 * in mDirtyFlags and request a rebind. executeBindings then takes and clears those bits and
 * applies visibility. Every read and write of mDirtyFlags after construction happens under
 * synchronized(this).
 */
package com.vallabex.collpy.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.vallabex.collpy.loanInterestCalculation.LoanInterestCalculatorViewModel;
import com.vallabex.collpy.premium.BR;
import com.vallabex.collpy.premium.R;

/**
 * fragment_loan_interest_calculator: the two result cards show once viewModel.loading is true
 * (set when a calculation has its results) and are gone before that.
 */
public class LoanInterestCalculatorFragmentDataBindingImpl extends LoanInterestCalculatorFragmentDataBinding {

    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root, so the ids fill
     * slots 1 to 15.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline, 1);
        sViewsWithIds.put(R.id.animationView, 2);
        sViewsWithIds.put(R.id.tilPrincipal, 3);
        sViewsWithIds.put(R.id.etPrincipal, 4);
        sViewsWithIds.put(R.id.tilRate, 5);
        sViewsWithIds.put(R.id.etRate, 6);
        sViewsWithIds.put(R.id.tilTenure, 7);
        sViewsWithIds.put(R.id.etTenure, 8);
        sViewsWithIds.put(R.id.btnCalculate, 9);
        sViewsWithIds.put(R.id.cardResultOne, 10);
        sViewsWithIds.put(R.id.tvResultOne, 11);
        sViewsWithIds.put(R.id.divider, 12);
        sViewsWithIds.put(R.id.cardResultTwo, 13);
        sViewsWithIds.put(R.id.tvResultTwo, 14);
        sViewsWithIds.put(R.id.tvResultThree, 15);
    }

    public LoanInterestCalculatorFragmentDataBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 16 is the number of slots: the root plus the 15 ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
    }
    private LoanInterestCalculatorFragmentDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observable, viewModel.loading, can be registered, at
        // index 0.
        super(bindingComponent, root, 1
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (com.airbnb.lottie.LottieAnimationView) bindings[2]
            , (com.google.android.material.card.MaterialCardView) bindings[10]
            , (com.google.android.material.card.MaterialCardView) bindings[13]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textview.MaterialTextView) bindings[11]
            , (com.google.android.material.textview.MaterialTextView) bindings[14]
            , (com.google.android.material.textview.MaterialTextView) bindings[15]
            , (View) bindings[12]
            );
        ((View) bindings[0]).setTag(null);
        // Tags the root with this binding so the binding can be found again from the view.
        setRootTag(root);
        // Sets the initial flag so the first pass runs before any view model is set; with none
        // set, loading stays false and both cards are gone.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((LoanInterestCalculatorViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(LoanInterestCalculatorViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Flag 1 alone enters the 0x7 block in executeBindings, which reads loading again from
            // the new model.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        // requestRebind schedules executeBindings instead of running it now, so several changes
        // can share one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a whole-object change (BR._all) of field 0 counts; ObservableBoolean.set notifies
        // with that id, so each change of loading ends up here.
        if (localFieldId == 0 && fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives during
            // binding sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean loading = null;
        boolean loadingGet = false;
        LoanInterestCalculatorViewModel viewModel = this.viewModel;

        // 0x7 covers all three flags, so a new model, a change of loading or invalidateAll each
        // rerun this block.
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                // read viewModel.loading
                loading = viewModel.getLoading();
            }
            // Called even when loading is null, so the previous model's observable is unregistered
            // and stops triggering rebinds.
            updateRegistration(0, loading);
            if (loading != null) {
                loadingGet = loading.get();
            }
            // A null model or a null loading leaves loadingGet false, so the cards are GONE rather
            // than INVISIBLE and take no space.
            int resultVisibility = loadingGet ? View.VISIBLE : View.GONE;
            this.cardResultOne.setVisibility(resultVisibility);
            this.cardResultTwo.setVisibility(resultVisibility);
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
            // Assigns rather than ORs, because flag 2 on its own already forces the whole block to
            // run.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    /**
     * All bits are set until the constructor's invalidateAll narrows them to flag 2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.loading
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
