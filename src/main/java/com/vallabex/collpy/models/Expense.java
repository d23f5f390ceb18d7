/*
 * Plain mutable record of one paid expense: party, names, paid date, amount, payment mode and
 * notes, plus an isExpanded flag that starts false.
 */
package com.vallabex.collpy.models;

public class Expense {
    public String guid;
    public long id;
    public String expenseGuid;
    public String partyGuid;
    public String paidDate;
    public String partyName;
    public String expenseName;
    public String paidBy;
    public Float amount;
    public String paymentNotes;
    public int paymentMode;
    public Boolean isExpanded = false;
}
