/*
 * Public-field record handled field by field by Pigmy$$Parcelable.
 */
package com.vallabex.collpy.models;

public class Pigmy {

    public Long id;

    public String customerGuid;
    public Double pigmyAmount;
    public Integer startMonth;

    public Integer endMonth;
    public boolean isActive;

    /**
     * New instances start as "Pigmy". Parcel reading overwrites this with the written string.
     */
    public String myType = "Pigmy";
}
