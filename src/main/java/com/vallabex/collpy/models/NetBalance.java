/*
 * Public-field holder of nullable Float amounts, customer strings and an Integer yearMonth, with
 * no logic.
 */
package com.vallabex.collpy.models;

public class NetBalance {

    public Float netBalanceAmount;
    public Float monthlyPigmy;
    public String customerGuid;
    public String customerCode;
    public String customerMobileNumber;
    public String customerName;
    public Float receivedAmount;
    public Integer yearMonth;
}
