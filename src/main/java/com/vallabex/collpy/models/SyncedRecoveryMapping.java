/*
 * Mutable data holder for a nullable id and two GUID strings, with no behavior.
 */
package com.vallabex.collpy.models;

public class SyncedRecoveryMapping {

    public Long id;

    public String recoveryGuid;
    public String cboyGuid;

}
