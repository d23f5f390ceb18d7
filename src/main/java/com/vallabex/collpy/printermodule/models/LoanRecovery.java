/*
 * Mutable bean for one loan recovery entry of a customer, tied by customerGuid and customerId. It
 * holds the loan amount, instalment, recovered amounts, balance and date. GUID fields identify the
 * entry and the one it reverses, and a receiver token, a sync marker and a yearMonth value are
 * kept alongside. Accessors are plain and unvalidated, and nothing here keeps balance consistent
 * with loanAmount and recoveredAmount.
 */
package com.vallabex.collpy.printermodule.models;

public final class LoanRecovery {
    /**
     * Money fields mix float and double: emiAmount is double and the rest are float, so arithmetic
     * across them widens to double.
     */
    private float balance;
    private String customerGuid;
    private Long customerId;
    private double emiAmount;

    private Long id;

    private boolean isPartPayment;

    private boolean isSelected;

    /**
     * The sync marker is a boxed Integer, not a boolean, so it can be null; an expression such as
     * isSynced() == 1 throws NullPointerException when it is.
     */
    private Integer isSynced;
    private float loanAmount;
    /**
     * Held apart from recoveredAmount; the class never adds one into the other.
     */
    private float nowRecoveredAmount;

    private String receiverToken;
    private float recoveredAmount;
    /**
     * The recovery date is a plain string with no format checked.
     */
    private String recoveryDate;
    private String recoveryGuid;
    private String reversedRecoveryGuid;

    /**
     * Boxed and nullable; the class applies no encoding or range check to the value.
     */
    private Integer yearMonth;

    public final float getBalance() {
        return balance;
    }

    public final void setBalance(float balance) {
        this.balance = balance;
    }

    public final String getCustomerGuid() {
        return customerGuid;
    }

    public final void setCustomerGuid(String customerGuid) {
        this.customerGuid = customerGuid;
    }

    public final Long getCustomerId() {
        return customerId;
    }

    public final void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public final double getEmiAmount() {
        return emiAmount;
    }

    public final void setEmiAmount(double emiAmount) {
        this.emiAmount = emiAmount;
    }

    public final Long getId() {
        return id;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final boolean isSelected() {
        return isSelected;
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public final float getLoanAmount() {
        return loanAmount;
    }

    public final void setLoanAmount(float loanAmount) {
        this.loanAmount = loanAmount;
    }

    public final float getNowRecoveredAmount() {
        return nowRecoveredAmount;
    }

    public final void setNowRecoveredAmount(float nowRecoveredAmount) {
        this.nowRecoveredAmount = nowRecoveredAmount;
    }

    public final boolean isPartPayment() {
        return isPartPayment;
    }

    public final void setPartPayment(boolean isPartPayment) {
        this.isPartPayment = isPartPayment;
    }

    public final String getReceiverToken() {
        return receiverToken;
    }

    public final void setReceiverToken(String receiverToken) {
        this.receiverToken = receiverToken;
    }

    public final float getRecoveredAmount() {
        return recoveredAmount;
    }

    public final void setRecoveredAmount(float recoveredAmount) {
        this.recoveredAmount = recoveredAmount;
    }

    public final String getRecoveryDate() {
        return recoveryDate;
    }

    public final void setRecoveryDate(String recoveryDate) {
        this.recoveryDate = recoveryDate;
    }

    public final String getRecoveryGuid() {
        return recoveryGuid;
    }

    public final void setRecoveryGuid(String recoveryGuid) {
        this.recoveryGuid = recoveryGuid;
    }

    public final String getReversedRecoveryGuid() {
        return reversedRecoveryGuid;
    }

    public final void setReversedRecoveryGuid(String reversedRecoveryGuid) {
        this.reversedRecoveryGuid = reversedRecoveryGuid;
    }

    public final Integer getYearMonth() {
        return yearMonth;
    }

    public final void setYearMonth(Integer yearMonth) {
        this.yearMonth = yearMonth;
    }

    /**
     * Named like a boolean getter, but it returns the Integer field, which may be null.
     */
    public final Integer isSynced() {
        return isSynced;
    }

    public final void setSynced(Integer isSynced) {
        this.isSynced = isSynced;
    }
}
