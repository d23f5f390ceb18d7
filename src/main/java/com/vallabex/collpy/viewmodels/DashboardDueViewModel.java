/*
 * Declares an empty ViewModel subclass that holds no state or behaviour.
 */
package com.vallabex.collpy.viewmodels;

import androidx.lifecycle.ViewModel;

public final class DashboardDueViewModel extends ViewModel {

}
