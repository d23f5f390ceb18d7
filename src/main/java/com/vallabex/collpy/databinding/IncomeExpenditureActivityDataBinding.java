/*
 * Declares the binding for the income and expenditure screen. It holds final references to the
 * screen's guidelines, lists, text views and summary layout, set once through the constructor. It
 * also holds the ReceiptsPaymentsViewModel that a subclass assigns in setViewModel and that
 * getViewModel returns. The generated subclass in this package locates the views and fills the
 * balance text views.
 */
package com.vallabex.collpy.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.vallabex.collpy.reports.receiptspayments.ReceiptsPaymentsViewModel;

public abstract class IncomeExpenditureActivityDataBinding extends ViewDataBinding {

    /**
     * No data is bound to the summary layout by the subclass shown here.
     */
    public final ConstraintLayout clSummary;

    public final Guideline glExpenditure;

    public final Guideline glIncome;

    /**
     * Neither RecyclerView receives data from this binding; the subclass only sets text and
     * progress visibility.
     */
    public final androidx.recyclerview.widget.RecyclerView rvExpenditure;

    public final androidx.recyclerview.widget.RecyclerView rvIncome;

    public final com.google.android.material.textview.MaterialTextView tvExpenditure;

    public final com.google.android.material.textview.MaterialTextView tvIncome;

    public final com.google.android.material.textview.MaterialTextView tvSurplusDeficit;

    /**
     * IncomeExpenditureActivityDataBindingImpl writes the view model's balance here, totalPayments
     * into tvBalanceTwo and totalReceipts into tvBalanceThree.
     */
    public final com.google.android.material.textview.MaterialTextView tvBalanceOne;

    public final com.google.android.material.textview.MaterialTextView tvTotalExpenditure;

    public final com.google.android.material.textview.MaterialTextView tvBalanceTwo;

    public final com.google.android.material.textview.MaterialTextView tvTotalIncome;

    public final com.google.android.material.textview.MaterialTextView tvBalanceThree;

    /**
     * Null until a subclass's setViewModel assigns it.
     */
    protected ReceiptsPaymentsViewModel viewModel;

    public abstract void setViewModel(ReceiptsPaymentsViewModel viewModel);

    public ReceiptsPaymentsViewModel getViewModel() {
        return viewModel;
    }

    /**
     * localFieldCount goes straight to ViewDataBinding as the number of observable slots the
     * binding tracks; IncomeExpenditureActivityDataBindingImpl passes 4.
     */
    protected IncomeExpenditureActivityDataBinding(Object bindingComponent, View root, int localFieldCount
        , ConstraintLayout clSummary
        , Guideline glExpenditure
        , Guideline glIncome
        , androidx.recyclerview.widget.RecyclerView rvExpenditure
        , androidx.recyclerview.widget.RecyclerView rvIncome
        , com.google.android.material.textview.MaterialTextView tvExpenditure
        , com.google.android.material.textview.MaterialTextView tvIncome
        , com.google.android.material.textview.MaterialTextView tvSurplusDeficit
        , com.google.android.material.textview.MaterialTextView tvBalanceOne
        , com.google.android.material.textview.MaterialTextView tvTotalExpenditure
        , com.google.android.material.textview.MaterialTextView tvBalanceTwo
        , com.google.android.material.textview.MaterialTextView tvTotalIncome
        , com.google.android.material.textview.MaterialTextView tvBalanceThree
    ) {
        super(bindingComponent, root, localFieldCount);
        this.clSummary = clSummary;
        this.glExpenditure = glExpenditure;
        this.glIncome = glIncome;
        this.rvExpenditure = rvExpenditure;
        this.rvIncome = rvIncome;
        this.tvExpenditure = tvExpenditure;
        this.tvIncome = tvIncome;
        this.tvSurplusDeficit = tvSurplusDeficit;
        this.tvBalanceOne = tvBalanceOne;
        this.tvTotalExpenditure = tvTotalExpenditure;
        this.tvBalanceTwo = tvBalanceTwo;
        this.tvTotalIncome = tvTotalIncome;
        this.tvBalanceThree = tvBalanceThree;
    }

}
