/*
 * Plain holder for an expense type whose private fields are reached through getters and setters.
 * Each @SerializedName lets Gson read either the lower-case or the capitalised JSON key, while
 * writing uses the first name.
 */
package com.vallabex.collpy.models;

import com.google.gson.annotations.SerializedName;

public final class ExpenseMaster {
    @SerializedName(value = "expenseName",alternate = "ExpenseName")
    private String expenseName;
    @SerializedName(value = "guid",alternate = "Guid")
    private String guid;
    @SerializedName(value = "isActive",alternate = "IsActive")
    private  int isActive;
    @SerializedName(value = "id",alternate = "ID")
    private long id;

    public final String getExpenseName() {
        return this.expenseName;
    }

    public final void setExpenseName(String expenseName) {
        this.expenseName = expenseName;
    }

    public final String getGuid() {
        return this.guid;
    }

    public final void setGuid(String guid) {
        this.guid = guid;
    }


    public final int isActive() {
        return this.isActive;
    }

    public final void setActive(int isActive) {
        this.isActive = isActive;
    }

    public final long getId() {
        return this.id;
    }

    public final void setId(long id) {
        this.id = id;
    }

}
