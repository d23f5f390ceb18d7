/*
 * Holds a customer GUID, a nullable id, and activation and deactivation date strings.
 */
package com.vallabex.collpy.models;

public class CustomerActivation {
    public String customerGuid;
    public Long id;
    public String activationDate;
    public String deActivationDate;

    public CustomerActivation() {

    }
}
