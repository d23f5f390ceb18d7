package com.vallabex.collpy.models;

import java.util.List;

/**
 * Adds settlement and list fields; Agent$$Parcelable parcels these and the inherited fields.
 */
public class Agent extends AppUser {
    public Settlement latestSettlement;
    public List<PigmyReceipt> pigmyReceiptList;
    public List<LoanRecovery> loanRecoveryList;
}
