/*
 * Plain record pairing a receiptGuid with a cboyGuid, where id may be null.
 */
package com.vallabex.collpy.models;

public class SyncedReceiptMapping {
    public String receiptGuid;
    public String cboyGuid;
    public Long id;
}
