/*
 * Account and subscription details as public fields with no logic. amountPaid, cashBack and id are
 * boxed so they can be null.
 */
package com.vallabex.collpy.models;

public class Profile {
    public String mobileNumber, clientToken, paymentRefNumber, pinCode, firmName, place, activationDate, serverToken;
    public boolean hasApproval, isAdmin;
    public String propName;
    public String maxCustomersLimit;
    public String expiryDate;
    public String uniqueProfileId;
    public Integer amountPaid, cashBack;
    public Long id;
    public String email;
}
