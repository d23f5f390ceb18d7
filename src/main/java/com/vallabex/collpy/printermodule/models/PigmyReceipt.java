/*
 * Mutable bean for one pigmy receipt of a customer, tied by customerGuid and customerId. It holds
 * the pigmy amount, received amounts, balance, received date and yearMonth. It carries its own
 * receiptGuid plus two reverse links, and keeps a receiver token, selection and part-payment flags
 * and a sync marker. Accessors are plain and unvalidated.
 */
package com.vallabex.collpy.printermodule.models;

public final class PigmyReceipt {
    /**
     * Balance and received amounts are float while pigmyAmount is double, so mixed arithmetic
     * widens to double; the float fields lose digits beyond about seven, storing 100000.01 as
     * 100000.0.
     */
    private float balance;
    private String customerGuid;
    private Long customerId;
    private Long id;

    private boolean isPartPayment;

    private boolean isSelected;

    /**
     * Boxed Integer sync marker, null until set; comparing isSynced() to an int unboxes it and
     * throws NullPointerException on null.
     */
    private Integer isSynced;
    /**
     * Kept apart from receivedAmount; nothing here adds one into the other or updates balance.
     */
    private float nowReceivedAmount;
    private double pigmyAmount;

    private String receiptGuid;
    private float receivedAmount;
    /**
     * Free-form string; no date format is enforced.
     */
    private String receivedDate;
    private String receiverToken;

    /**
     * Two separate reverse links are held, one to a receipt GUID and one to a recovery GUID, and
     * each defaults to null.
     */
    private String reversedReceiptGuid;
    private String reversedRecoveryGuid;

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

    public final float getNowReceivedAmount() {
        return nowReceivedAmount;
    }

    public final void setNowReceivedAmount(float nowReceivedAmount) {
        this.nowReceivedAmount = nowReceivedAmount;
    }

    public final boolean isPartPayment() {
        return isPartPayment;
    }

    public final void setPartPayment(boolean isPartPayment) {
        this.isPartPayment = isPartPayment;
    }

    public final double getPigmyAmount() {
        return pigmyAmount;
    }

    public final void setPigmyAmount(double pigmyAmount) {
        this.pigmyAmount = pigmyAmount;
    }

    public final String getReceiptGuid() {
        return receiptGuid;
    }

    public final void setReceiptGuid(String receiptGuid) {
        this.receiptGuid = receiptGuid;
    }

    public final float getReceivedAmount() {
        return receivedAmount;
    }

    public final void setReceivedAmount(float receivedAmount) {
        this.receivedAmount = receivedAmount;
    }

    public final String getReceivedDate() {
        return receivedDate;
    }

    public final void setReceivedDate(String receivedDate) {
        this.receivedDate = receivedDate;
    }

    public final String getReceiverToken() {
        return receiverToken;
    }

    public final void setReceiverToken(String receiverToken) {
        this.receiverToken = receiverToken;
    }

    public final String getReversedReceiptGuid() {
        return reversedReceiptGuid;
    }

    public final void setReversedReceiptGuid(String reversedReceiptGuid) {
        this.reversedReceiptGuid = reversedReceiptGuid;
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
     * Returns the Integer field despite the boolean-style name, so the result may be null.
     */
    public final Integer isSynced() {
        return isSynced;
    }

    public final void setSynced(Integer isSynced) {
        this.isSynced = isSynced;
    }
}
