/*
 * Base for the progress bar binding: it holds the nullable visible variable, which subclasses
 * apply in setVisible, and getVisible returns it as last set.
 */
package com.vallabex.collpy.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ProgressbarDataBinding extends ViewDataBinding {

    protected Boolean visible;

    public abstract void setVisible(Boolean visible);

    public Boolean getVisible() {
        return visible;
    }

    protected ProgressbarDataBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
