/*
 * Plain public-field loan record that Loan$$Parcelable copies field by field.
 */
package com.vallabex.collpy.models;

public class Loan {

    public Long id;

    public String customerGuid;
    public Double emiAmount;
    public Integer startMonth;
    public float loanAmount;

    public Integer endMonth;
    public boolean isActive;

}
