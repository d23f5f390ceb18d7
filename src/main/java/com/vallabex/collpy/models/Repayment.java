/*
 * Plain holder for one repayment's values in public fields. Boxed fields may be null and the
 * parcel keeps that, while primitives default to 0 or false.
 */
package com.vallabex.collpy.models;

public class Repayment {
    public String myType = "Repayment";
    public Integer isSynced;
    public String customerGuid;
    public String repaymentGuid;
    public boolean isPartPayment;
    public String repayerToken;
    public float balance;
    public Long dateKey;
    public float repaidAmount;
    public Long customerId;
    public float nowRepaidAmount;
    public float netBalanceAmount;
    public Integer yearMonth;
    public Long id;
    public boolean isSelected;
    public String repaymentDate;
    public Long timestamp;
}
