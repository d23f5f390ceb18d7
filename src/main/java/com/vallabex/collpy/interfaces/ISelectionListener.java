package com.vallabex.collpy.interfaces;

import com.vallabex.collpy.models.Customer;

import java.util.List;

/**
 * Callback for onChecked of selected customers.
 */
public interface ISelectionListener {
    /**
     * Receives the full current selection plus the one customer that changed.
     */
    void onSelectionChanged(List<Customer> selectedCustomers, Customer customerChanged);
}
