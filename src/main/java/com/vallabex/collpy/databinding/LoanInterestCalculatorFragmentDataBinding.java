/*
 * Declares the binding for the loan interest calculator fragment. It holds final references to its
 * calculate button, three input EditTexts and three TextInputLayouts, two result cards, three
 * result text views, a Lottie animation, a divider and a guideline, all set once in the
 * constructor. It also holds the LoanInterestCalculatorViewModel that a subclass stores through
 * setViewModel.
 */
package com.vallabex.collpy.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.vallabex.collpy.loanInterestCalculation.LoanInterestCalculatorViewModel;

public abstract class LoanInterestCalculatorFragmentDataBinding extends ViewDataBinding {

    /**
     * These fields are public and final, so code holding the binding reaches the views directly
     * without lookups. Each holds whatever view the subclass passed in, so it is null only if null
     * was passed.
     */
    public final com.google.android.material.button.MaterialButton btnCalculate;

    public final android.widget.EditText etPrincipal;

    public final android.widget.EditText etRate;

    public final android.widget.EditText etTenure;

    public final androidx.constraintlayout.widget.Guideline guideline;

    public final com.airbnb.lottie.LottieAnimationView animationView;
    public final com.google.android.material.card.MaterialCardView cardResultOne;
    public final com.google.android.material.card.MaterialCardView cardResultTwo;
    public final com.google.android.material.textfield.TextInputLayout tilPrincipal;
    public final com.google.android.material.textfield.TextInputLayout tilRate;
    public final com.google.android.material.textfield.TextInputLayout tilTenure;
    public final com.google.android.material.textview.MaterialTextView tvResultOne;
    public final com.google.android.material.textview.MaterialTextView tvResultTwo;
    public final com.google.android.material.textview.MaterialTextView tvResultThree;
    /**
     * Declared as a plain View, so only View methods are available on it without a cast.
     */
    public final View divider;

    /**
     * Stays null until a subclass's setViewModel assigns it; getViewModel simply returns this
     * field.
     */
    protected LoanInterestCalculatorViewModel viewModel;

    public abstract void setViewModel(LoanInterestCalculatorViewModel viewModel);

    public LoanInterestCalculatorViewModel getViewModel() {
        return viewModel;
    }

    /**
     * The parameter order is the order in which a subclass must pass its views, and
     * localFieldCount is forwarded unchanged to ViewDataBinding as the number of observables it
     * tracks. Swapping two arguments of the same type, such as the three EditTexts, still compiles
     * but wires the wrong view to the field.
     */
    protected LoanInterestCalculatorFragmentDataBinding(Object bindingComponent, View root, int localFieldCount
        , com.google.android.material.button.MaterialButton btnCalculate
        , android.widget.EditText etPrincipal
        , android.widget.EditText etRate
        , android.widget.EditText etTenure
        , androidx.constraintlayout.widget.Guideline guideline
        , com.airbnb.lottie.LottieAnimationView animationView
        , com.google.android.material.card.MaterialCardView cardResultOne
        , com.google.android.material.card.MaterialCardView cardResultTwo
        , com.google.android.material.textfield.TextInputLayout tilPrincipal
        , com.google.android.material.textfield.TextInputLayout tilRate
        , com.google.android.material.textfield.TextInputLayout tilTenure
        , com.google.android.material.textview.MaterialTextView tvResultOne
        , com.google.android.material.textview.MaterialTextView tvResultTwo
        , com.google.android.material.textview.MaterialTextView tvResultThree
        , View divider
    ) {
        super(bindingComponent, root, localFieldCount);
        this.btnCalculate = btnCalculate;
        this.etPrincipal = etPrincipal;
        this.etRate = etRate;
        this.etTenure = etTenure;
        this.guideline = guideline;
        this.animationView = animationView;
        this.cardResultOne = cardResultOne;
        this.cardResultTwo = cardResultTwo;
        this.tilPrincipal = tilPrincipal;
        this.tilRate = tilRate;
        this.tilTenure = tilTenure;
        this.tvResultOne = tvResultOne;
        this.tvResultTwo = tvResultTwo;
        this.tvResultThree = tvResultThree;
        this.divider = divider;
    }

}
