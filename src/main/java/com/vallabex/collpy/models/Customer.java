package com.vallabex.collpy.models;

import com.vallabex.andurbcloudmodule.security.EncryptionService;

import java.util.List;

public class Customer {
    public Long id;
    public String customerGuid;
    public String customerCode;
    public String fullName;
    public String doorNumber;
    public String apartmentName;
    public String mainRoad;
    public String crossRoad;
    public String layout;
    public Double loanDueAmount;
    public String extension;
    public String mobileNumber;
    public String bankName;
    public String bankBranch;
    public String bankCity;
    public String accountNumber;
    public String dateOpened;
    public String dateClosing;
    public boolean isActive;
    public List<LoanRecovery> loanRecoveries;
    public List<PigmyReceipt> pigmyReceipts;
    public List<Loan> loanStructure;
    public List<Pigmy> pigmyStructure;
    public boolean isSelected;
    public boolean isExpanded;
    public int customerType;
    /**
     * This default holds only for new instances; reading from a parcel overwrites it with the
     * parcelled value.
     */
    public String myType = "Customer";

    /**
     * Only the guid is set; every other field keeps its default (null, false or 0, and myType
     * "Customer").
     */
    public Customer(String customerGuid) {
        this.customerGuid = customerGuid;
    }

    /**
     * Customer$$Parcelable.read needs this to build an empty instance before filling its fields
     * from the parcel.
     */
    public Customer () {

    }

    /**
     * Changes only fullName and mobileNumber, in place on the given instance, which is also the
     * one returned. A value that does not decrypt with the key throws, so it is never taken for
     * plain text.
     */
    public static Customer decrypt(EncryptionService encryptionService, Customer customer, String key) {
        try {
            // A missing (null) name or mobile number was never encrypted and stays null.
            if (customer.fullName != null)
                customer.fullName = encryptionService.decrypt(customer.fullName, key);
            if (customer.mobileNumber != null)
                customer.mobileNumber = encryptionService.decrypt(customer.mobileNumber, key);
        } catch (Exception e) {
            throw new IllegalStateException("Customer decryption failed", e);
        }
        return customer;
    }

    /**
     * Works on the same two fields as decrypt. Calling it twice encrypts the already encrypted
     * values again.
     */
    public static Customer encrypt(EncryptionService encryptionService, Customer customer, String key) {
        try {
            // A missing (null) name or mobile number stays null; there is nothing to hide.
            if (customer.fullName != null)
                customer.fullName = encryptionService.encrypt(customer.fullName, key);
            if (customer.mobileNumber != null)
                customer.mobileNumber = encryptionService.encrypt(customer.mobileNumber, key);
        } catch (Exception e) {
            throw new IllegalStateException("Customer encryption failed", e);
        }
        return customer;
    }
}
