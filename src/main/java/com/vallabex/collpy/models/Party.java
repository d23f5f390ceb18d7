/*
 * Public-field record: long id, guid, partyName and an int isActive.
 */
package com.vallabex.collpy.models;

public class Party {

    public long id;
    public String guid;
    public String partyName;
    public int isActive;
}
