/*
 * Base for the settlement alert binding: it exposes the alertText view, assigned once in the
 * constructor, and the nullable visible variable that subclasses apply through setVisible.
 */
package com.vallabex.collpy.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SettlementAlertFragmentDataBinding extends ViewDataBinding {

    public final TextView alertText;

    protected Boolean visible;

    public abstract void setVisible(Boolean visible);

    public Boolean getVisible() {
        return visible;
    }

    protected SettlementAlertFragmentDataBinding(Object bindingComponent, View root, int localFieldCount
        , TextView alertText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.alertText = alertText;
    }
}
