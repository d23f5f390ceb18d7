/*
 * Holds a nullable yearMonth, a yearMonthText string and an isExpanded flag.
 */
package com.vallabex.collpy.models;

public class PigmyMonth {

    public Integer yearMonth;
    public String yearMonthText;
    public boolean isExpanded;
}
