/*
 * Public-field record of balance amounts, customer strings and month values, parceled by
 * MonthlyBalance$$Parcelable.
 */
package com.vallabex.collpy.models;

public class MonthlyBalance {

    public Double netBalanceAmount;
    public Double monthlyPigmy;
    public Double loanEmi;
    public String customerGuid;
    public String customerCode;
    public String customerMobileNumber;
    public String customerName;
    public Double receivedAmount;
    public Integer yearMonth;
    public Integer monthlyPaymentDueDay;

    /**
     * A primitive field, so it defaults to 0 and is parceled with no null marker.
     */
    public int customerType;
}
