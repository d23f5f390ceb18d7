/*
 * Mutable bean describing one customer: account and code identifiers, address parts, bank details,
 * open and close dates, and active and selected flags. It also links the customer to four lists:
 * loan recoveries, loan structure, pigmy receipts and pigmy structure, built from the
 * LoanRecovery, Loan, PigmyReceipt and Pigmy types in the same package. Each field has a plain
 * getter and setter with no validation. The class and its methods are final, so no subclass can
 * change that behavior.
 */
package com.vallabex.collpy.printermodule.models;

import java.util.List;

public final class Customer {
    private String accountNumber;
    /**
     * Boolean flags default to false; their setters drop the is prefix, as setActive and
     * setSelected.
     */
    private boolean isActive;
    private String apartmentName;
    private String bankBranch;
    private String bankCity;
    private String bankName;
    private String crossRoad;
    private String customerCode;
    private String customerGuid;
    /**
     * Stored as a bare int that defaults to 0; no range is checked.
     */
    private int customerType;
    /**
     * Dates are kept as free-form strings, so no format, and no ordering between opened and
     * closed, is enforced.
     */
    private String dateClosing;
    private String dateOpened;
    private String doorNumber;
    private String extension;
    private String fullName;
    /**
     * Boxed, so unlike customerType it stays null until set; unboxing a null id throws
     * NullPointerException.
     */
    private Long id;

    private boolean isSelected;

    private String layout;

    /**
     * The list fields start null rather than empty, so callers must check before iterating.
     */
    private List<LoanRecovery> loanRecoveries;

    private List<Loan> loanStructure;
    private String mainRoad;

    private String mobileNumber;

    private List<PigmyReceipt> pigmyReceipts;

    private List<Pigmy> pigmyStructure;

    public final String getAccountNumber() {
        return accountNumber;
    }

    public final void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public final boolean isActive() {
        return isActive;
    }

    public final void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public final String getApartmentName() {
        return apartmentName;
    }

    public final void setApartmentName(String apartmentName) {
        this.apartmentName = apartmentName;
    }

    public final String getBankBranch() {
        return bankBranch;
    }

    public final void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public final String getBankCity() {
        return bankCity;
    }

    public final void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public final String getBankName() {
        return bankName;
    }

    public final void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public final String getCrossRoad() {
        return crossRoad;
    }

    public final void setCrossRoad(String crossRoad) {
        this.crossRoad = crossRoad;
    }

    public final String getCustomerCode() {
        return customerCode;
    }

    public final void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public final String getCustomerGuid() {
        return customerGuid;
    }

    public final void setCustomerGuid(String customerGuid) {
        this.customerGuid = customerGuid;
    }

    public final int getCustomerType() {
        return customerType;
    }

    public final void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    public final String getDateClosing() {
        return dateClosing;
    }

    public final void setDateClosing(String dateClosing) {
        this.dateClosing = dateClosing;
    }

    public final String getDateOpened() {
        return dateOpened;
    }

    public final void setDateOpened(String dateOpened) {
        this.dateOpened = dateOpened;
    }

    public final String getDoorNumber() {
        return doorNumber;
    }

    public final void setDoorNumber(String doorNumber) {
        this.doorNumber = doorNumber;
    }

    public final String getExtension() {
        return extension;
    }

    public final void setExtension(String extension) {
        this.extension = extension;
    }

    public final String getFullName() {
        return fullName;
    }

    public final void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public final Long getId() {
        return id;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final boolean isSelected() {
        return isSelected;
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public final String getLayout() {
        return layout;
    }

    public final void setLayout(String layout) {
        this.layout = layout;
    }

    /**
     * Returns the stored list itself, so adding to or clearing the result changes this customer.
     */
    public final List<LoanRecovery> getLoanRecoveries() {
        return loanRecoveries;
    }

    /**
     * Keeps the caller's list reference as is; later changes to that list show through
     * getLoanRecoveries.
     */
    public final void setLoanRecoveries(List<LoanRecovery> loanRecoveries) {
        this.loanRecoveries = loanRecoveries;
    }

    public final List<Loan> getLoanStructure() {
        return loanStructure;
    }

    public final void setLoanStructure(List<Loan> loanStructure) {
        this.loanStructure = loanStructure;
    }

    public final String getMainRoad() {
        return mainRoad;
    }

    public final void setMainRoad(String mainRoad) {
        this.mainRoad = mainRoad;
    }

    public final String getMobileNumber() {
        return mobileNumber;
    }

    public final void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public final List<PigmyReceipt> getPigmyReceipts() {
        return pigmyReceipts;
    }

    /**
     * Stores the reference with no copy, like the other list setters.
     */
    public final void setPigmyReceipts(List<PigmyReceipt> pigmyReceipts) {
        this.pigmyReceipts = pigmyReceipts;
    }

    public final List<Pigmy> getPigmyStructure() {
        return pigmyStructure;
    }

    public final void setPigmyStructure(List<Pigmy> pigmyStructure) {
        this.pigmyStructure = pigmyStructure;
    }
}
