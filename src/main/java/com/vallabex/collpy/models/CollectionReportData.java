/*
 * One customer's row in the collection report: received amount and date, plus monthly amount.
 */
package com.vallabex.collpy.models;

/**
 * Collection Report
 */

public class CollectionReportData {
    public String customerGuid;
    public String customerName;
    public float receivedAmount;
    public Double monthlyAmount;
    public String receivedDate;
}
