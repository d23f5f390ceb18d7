/*
 * Public-field record that LoanRecovery$$Parcelable writes and reads one field at a time.
 */
package com.vallabex.collpy.models;

public class LoanRecovery {

    public Long id;
    public Integer isSynced;

    public String recoveryGuid;
    public String customerGuid;

    public float nowRecoveredAmount;
    public boolean isPartPayment;
    public Integer yearMonth;
    public String reversedRecoveryGuid;
    public String receiverToken;
    public float loanAmount;
    public float recoveredAmount;
    public float balance;

    public boolean isSelected;
    public Double emiAmount;

    public Long dateKey;
    public Long customerId;
    public String recoveryDate;

    public Long timestamp;

    /**
     * Every new instance starts with "LoanRecovery". The parcel reader replaces this with whatever
     * string was written.
     */
    public String myType = "LoanRecovery";

}
