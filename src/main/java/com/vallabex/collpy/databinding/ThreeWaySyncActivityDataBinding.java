/*
 * Holds the three views of the sync screen for its users: the start button, the Lottie sync
 * animation and the caution text. Each is assigned once in the constructor and final afterwards;
 * no binding variables are declared.
 */
package com.vallabex.collpy.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class ThreeWaySyncActivityDataBinding extends ViewDataBinding {

    public final Button btnStartSync;

    public final LottieAnimationView lavSync;

    public final TextView tvCaution;

    protected ThreeWaySyncActivityDataBinding(Object bindingComponent, View root, int localFieldCount
        , Button btnStartSync
        , LottieAnimationView lavSync
        , TextView tvCaution
    ) {
        super(bindingComponent, root, localFieldCount);
        this.btnStartSync = btnStartSync;
        this.lavSync = lavSync;
        this.tvCaution = tvCaution;
    }
}
