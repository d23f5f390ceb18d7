package com.vallabex.collpy.interfaces;

import android.content.Context;

import com.vallabex.collpy.models.Customer;

import java.util.List;

/**
 * Interface for viewing customer details of this application.
 */

public interface ICustomerAction {
    /**
     * Takes an existing customer and an area id and returns a customer list.
     */
    List<Customer> loadCustomers(Customer existing, Context ctx, int areaId);

    void handleCustomer(Customer customer, Context ctx);
}
