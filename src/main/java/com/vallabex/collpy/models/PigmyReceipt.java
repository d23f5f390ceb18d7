/*
 * Plain holder of one receipt's values as public fields, read and written directly by its
 * Parcelable wrapper. Boxed fields may be null, while primitives default to 0 or false.
 */
package com.vallabex.collpy.models;

public class PigmyReceipt {
    /**
     * Preset to the class name, but read overwrites it from the parcel.
     */
    public String myType = "PigmyReceipt";
    public Integer isSynced;
    public boolean isPartPayment;
    public String customerGuid;
    public String receiptGuid;
    public String reversedReceiptGuid;
    public String receiverToken;
    public String reversedRecoveryGuid;
    public float balance;
    public float receivedAmount;
    public float nowReceivedAmount;
    public Double pigmyAmount;
    public Integer yearMonth;
    public Long id;
    public boolean isSelected;
    public Long dateKey;
    public String receivedDate;
    public Long timestamp;
    public Long customerId;
}
