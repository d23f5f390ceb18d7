/*
 * Plain data for one waiver, held in public fields that the Parcelable wrapper copies one by one.
 */
package com.vallabex.collpy.models;

public class PigmyWaiver {
    public String myType = "PigmyWaiver";
    public String customerGuid, pigmyWaiverGuid;
    public float pigmyWaivedAmount;
    public String pigmyWaivedBy;
    public String pigmyWaivedDate;
    public Long id;
    public Integer yearMonth;
}
