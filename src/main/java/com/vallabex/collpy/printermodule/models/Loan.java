/*
 * Mutable bean for one loan of a customer, linked by customerGuid, holding its amount, instalment
 * and month range.
 */
package com.vallabex.collpy.printermodule.models;

public final class Loan {
    private String customerGuid;
    private boolean isActive;
    /**
     * emiAmount is a double while loanAmount is a float, so the two carry different precision; a
     * float keeps about seven significant digits, turning 12345678.9 into 12345679.
     */
    private double emiAmount;
    /**
     * Boxed month bounds may be null, and nothing checks that startMonth comes before endMonth.
     */
    private Integer endMonth;
    private Long id;
    private float loanAmount;
    private Integer startMonth;

    public final String getCustomerGuid() {
        return customerGuid;
    }

    public final void setCustomerGuid(String customerGuid) {
        this.customerGuid = customerGuid;
    }

    public final boolean isActive() {
        return isActive;
    }

    public final void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public final double getEmiAmount() {
        return emiAmount;
    }

    public final void setEmiAmount(double emiAmount) {
        this.emiAmount = emiAmount;
    }

    public final Integer getEndMonth() {
        return endMonth;
    }

    public final void setEndMonth(Integer endMonth) {
        this.endMonth = endMonth;
    }

    public final Long getId() {
        return id;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final float getLoanAmount() {
        return loanAmount;
    }

    public final void setLoanAmount(float loanAmount) {
        this.loanAmount = loanAmount;
    }

    public final Integer getStartMonth() {
        return startMonth;
    }

    public final void setStartMonth(Integer startMonth) {
        this.startMonth = startMonth;
    }
}
