/*
 * Connects the income and expenditure layout to a ReceiptsPaymentsViewModel. The constructor maps
 * the inflated views into 15 slots and hands them to the base class. Four ObservableFields of the
 * view model are watched in registration slots 0 to 3, and each change sets a bit in mDirtyFlags
 * and asks for a rebind. executeBindings then takes and clears those bits under a lock, rereads
 * only the affected fields, and writes them into three text views and the included progress bar
 * binding before binding that include.
 */
package com.vallabex.collpy.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallabex.collpy.premium.R;
import com.vallabex.collpy.reports.receiptspayments.ReceiptsPaymentsViewModel;

public class IncomeExpenditureActivityDataBindingImpl extends IncomeExpenditureActivityDataBinding  {

    /**
     * The root, slot 0, includes layout_progressbar at slot 4; 15 is the total slot count given to
     * mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(0, new String[] {"layout_progressbar"},
                        new int[] {4},
                        new int[] {R.layout.layout_progressbar});
        // Views with ids take slots 5 to 14. The three balance text views in slots 1 to 3 are
        // absent from this id table.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.glIncome, 5);
        sViewsWithIds.put(R.id.glExpenditure, 6);
        sViewsWithIds.put(R.id.tvIncome, 7);
        sViewsWithIds.put(R.id.rvIncome, 8);
        sViewsWithIds.put(R.id.tvExpenditure, 9);
        sViewsWithIds.put(R.id.rvExpenditure, 10);
        sViewsWithIds.put(R.id.clSummary, 11);
        sViewsWithIds.put(R.id.tvTotalIncome, 12);
        sViewsWithIds.put(R.id.tvTotalExpenditure, 13);
        sViewsWithIds.put(R.id.tvSurplusDeficit, 14);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    private final com.vallabex.collpy.databinding.ProgressbarDataBinding mboundView41;

    public IncomeExpenditureActivityDataBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree and returns the 15-slot array that the private
        // constructor consumes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private IncomeExpenditureActivityDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers pick each view: bindings[3] becomes tvBalanceOne, [2] tvBalanceTwo and [1]
        // tvBalanceThree. The 4 is the number of watched observables.
        super(bindingComponent, root, 4
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (com.google.android.material.textview.MaterialTextView) bindings[9]
            , (com.google.android.material.textview.MaterialTextView) bindings[7]
            , (com.google.android.material.textview.MaterialTextView) bindings[14]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[13]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[12]
            , (com.google.android.material.textview.MaterialTextView) bindings[1]
            );
        this.mboundView41 = (com.vallabex.collpy.databinding.ProgressbarDataBinding) bindings[4];
        // Registers the included progress bar binding as a child of this one.
        this.setContainedBinding(this.mboundView41);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Resets these views' tags to null once mapBindings has used them to find the views.
        this.mboundView0.setTag(null);
        this.tvBalanceOne.setTag(null);
        this.tvBalanceTwo.setTag(null);
        this.tvBalanceThree.setTag(null);
        setRootTag(root);
        // Sets the invalidate-all bit, replacing the all-ones initial value of mDirtyFlags, so the
        // first pass reads every field.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 is totalReceipts, 1
        // totalPayments, 2 isLoading, and 3 balance, which onSearchFieldChanged handles. Unknown
        // slots report no change.
        switch (localFieldId) {
        case 0 :
            return onFirstTotalFieldChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        case 1 :
            return onSecondTotalFieldChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        case 2 :
            return onLoadingFieldChanged((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        case 3 :
            return onSearchFieldChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onSearchFieldChanged(androidx.databinding.ObservableField<java.lang.String> object, int fieldId) {
        // fieldId 0 is the whole-object change that an ObservableField reports on set. Marking bit
        // 0x8 makes the next pass reread balance, and returning true asks the base class to
        // schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onLoadingFieldChanged(androidx.databinding.ObservableField<java.lang.Boolean> object, int fieldId) {
        // Marks isLoading, bit 0x4, for rereading.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onSecondTotalFieldChanged(androidx.databinding.ObservableField<java.lang.String> object, int fieldId) {
        // Marks totalPayments, bit 0x2, for rereading.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onFirstTotalFieldChanged(androidx.databinding.ObservableField<java.lang.String> object, int fieldId) {
        // Marks totalReceipts, bit 0x1, for rereading.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the viewModel variable is accepted; any other id returns false, telling the caller
        // it was not applied.
        if (com.vallabex.collpy.premium.BR.viewModel == variableId) {
            setViewModel((ReceiptsPaymentsViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ReceiptsPaymentsViewModel viewModel) {
        this.viewModel = viewModel;
        // Bit 0x10 is part of every field mask in executeBindings, so a new view model rereads and
        // re-registers all four fields.
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are taken and cleared under the same lock the change callbacks use. A change
        // arriving during this pass therefore sets a fresh bit for the next pass instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.String> totalReceipts = null;
        java.lang.String totalReceiptsGet = null;
        androidx.databinding.ObservableField<java.lang.String> totalPayments = null;
        java.lang.Boolean isLoadingGet = null;
        androidx.databinding.ObservableField<java.lang.String> balance = null;
        java.lang.String totalPaymentsGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> isLoading = null;
        java.lang.String balanceGet = null;
        com.vallabex.collpy.reports.receiptspayments.ReceiptsPaymentsViewModel viewModel = this.viewModel;

        // 0x3f covers all six flags. Each field mask joins its own bit with 0x10 and 0x20: for
        // example 0x31 = 0x1 | 0x10 | 0x20. So totalReceipts is reread when it changed, when the
        // view model changed, or after invalidateAll.
        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.totalReceipts
                        totalReceipts = viewModel.getTotalReceipts();
                    }
                    // updateRegistration moves slot 0's listener to the current observable, or
                    // drops it when the view model or the field is null, in which case
                    // totalReceiptsGet stays null.
                    updateRegistration(0, totalReceipts);


                    if (totalReceipts != null) {
                        // read viewModel.totalReceipts.get()
                        totalReceiptsGet = totalReceipts.get();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.totalPayments
                        totalPayments = viewModel.getTotalPayments();
                    }
                    updateRegistration(1, totalPayments);


                    if (totalPayments != null) {
                        // read viewModel.totalPayments.get()
                        totalPaymentsGet = totalPayments.get();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isLoading
                        isLoading = viewModel.getIsLoading();
                    }
                    updateRegistration(2, isLoading);


                    if (isLoading != null) {
                        // read viewModel.isLoading.get()
                        isLoadingGet = isLoading.get();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.balance
                        balance = viewModel.getBalance();
                    }
                    updateRegistration(3, balance);


                    if (balance != null) {
                        // read viewModel.balance.get()
                        balanceGet = balance.get();
                    }
            }
        }
        // Views are written only for the fields reread above. A null value gives a text view empty
        // text, or passes null to the include.
        if ((dirtyFlags & 0x34L) != 0) {

            this.mboundView41.setVisible(isLoadingGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            this.tvBalanceOne.setText(balanceGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            this.tvBalanceTwo.setText(totalPaymentsGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            this.tvBalanceThree.setText(totalReceiptsGet);
        }
        // Runs the included progress bar binding's pending work after this binding's own updates.
        ViewDataBinding.executeBindingsOn(mboundView41);
    }
    @Override
    public boolean hasPendingBindings() {
        // Pending if this binding has dirty bits or the included binding reports pending work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView41.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, since 0x20 alone already selects every field in
            // executeBindings. The include is invalidated too before the rebind is requested.
            mDirtyFlags = 0x20L;
        }
        mboundView41.invalidateAll();
        requestRebind();
    }
    /**
     * Starts as all ones, but the constructor's invalidateAll replaces it with 0x20 before any
     * binding pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): totalReceipts
        flag 1 (0x2L): totalPayments
        flag 2 (0x4L): isLoading
        flag 3 (0x8L): balance
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
