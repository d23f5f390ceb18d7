/*
 * Holds the list of expense types found under the JSON key "ExpenseMaster", exposed through a
 * getter and setter.
 */
package com.vallabex.collpy.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ExpenseMasterData {

    @SerializedName("ExpenseMaster")
    private List<ExpenseMaster> expenseMasterList;

    public final List<ExpenseMaster> getExpenseMasterList() {
        return this.expenseMasterList;
    }

    public final void setExpenseMasterList(List<ExpenseMaster> expenseMasterList) {
        this.expenseMasterList = expenseMasterList;
    }


}
