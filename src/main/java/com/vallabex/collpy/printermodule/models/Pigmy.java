/*
 * Mutable bean for a customer's pigmy plan, linked by customerGuid, with a pigmyAmount, an active
 * flag and start and end months.
 */
package com.vallabex.collpy.printermodule.models;

public final class Pigmy {
    private String customerGuid;
    private boolean isActive;
    /**
     * Both month bounds are boxed Integers, null until set, and their order is not checked.
     */
    private Integer endMonth;
    private Long id;
    /**
     * Stored as a double, matching pigmyAmount in PigmyReceipt.
     */
    private double pigmyAmount;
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

    public final double getPigmyAmount() {
        return pigmyAmount;
    }

    public final void setPigmyAmount(double pigmyAmount) {
        this.pigmyAmount = pigmyAmount;
    }

    public final Integer getStartMonth() {
        return startMonth;
    }

    public final void setStartMonth(Integer startMonth) {
        this.startMonth = startMonth;
    }
}
