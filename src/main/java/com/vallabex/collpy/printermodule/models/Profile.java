/*
 * Mutable bean for an account profile. It holds firmName and propName, contact details, place and
 * pin code, and admin and approval flags. It also holds client and server tokens, a unique profile
 * id, activation and expiry dates, amount paid, cash back, a payment reference number and
 * maxCustomersLimit. Each field has a plain getter and setter, with no validation and no derived
 * values.
 */
package com.vallabex.collpy.printermodule.models;

public final class Profile {
    /**
     * Dates are held as strings; nothing parses them or checks that expiryDate follows
     * activationDate.
     */
    private String activationDate;
    /**
     * Boxed Integers, so amountPaid and cashBack stay null until set, and unboxing them before
     * then throws NullPointerException.
     */
    private Integer amountPaid;
    private Integer cashBack;
    private String clientToken;
    /**
     * Boolean flags default to false; isAdmin uses an is getter, while hasApproval is read through
     * getHasApproval.
     */
    private boolean isAdmin;
    private String email;
    private String expiryDate;
    private String firmName;
    private boolean hasApproval;
    /**
     * Boxed id, null until assigned.
     */
    private Long id;
    /**
     * Held as a String, so comparing it with a count needs parsing, which throws
     * NumberFormatException when the text is not a valid integer.
     */
    private String maxCustomersLimit;
    private String mobileNumber;
    private String paymentRefNumber;
    private String pinCode;
    private String place;
    private String propName;
    /**
     * Server and client tokens are plain strings, stored and returned exactly as given.
     */
    private String serverToken;
    private String uniqueProfileId;

    public final String getClientToken() {
        return clientToken;
    }

    public final void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }

    public final String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getFirmName() {
        return firmName;
    }

    public final void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public final boolean getHasApproval() {
        return hasApproval;
    }

    public final void setHasApproval(boolean hasApproval) {
        this.hasApproval = hasApproval;
    }

    public final Long getId() {
        return id;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final String getMobileNumber() {
        return mobileNumber;
    }

    public final void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public final String getPinCode() {
        return pinCode;
    }

    public final void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public final String getPlace() {
        return place;
    }

    public final void setPlace(String place) {
        this.place = place;
    }

    public final String getPropName() {
        return propName;
    }

    public final void setPropName(String propName) {
        this.propName = propName;
    }

    public final String getServerToken() {
        return serverToken;
    }

    public final void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public final String getUniqueProfileId() {
        return uniqueProfileId;
    }

    public final void setUniqueProfileId(String uniqueProfileId) {
        this.uniqueProfileId = uniqueProfileId;
    }

    public final boolean isAdmin() {
        return isAdmin;
    }

    public final void setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public final String getExpiryDate() {
        return expiryDate;
    }

    public final void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public final String getMaxCustomersLimit() {
        return maxCustomersLimit;
    }

    public final void setMaxCustomersLimit(String maxCustomersLimit) {
        this.maxCustomersLimit = maxCustomersLimit;
    }

    public final String getActivationDate() {
        return activationDate;
    }

    public final void setActivationDate(String activationDate) {
        this.activationDate = activationDate;
    }

    public final Integer getAmountPaid() {
        return amountPaid;
    }

    public final void setAmountPaid(Integer amountPaid) {
        this.amountPaid = amountPaid;
    }

    public final Integer getCashBack() {
        return cashBack;
    }

    public final void setCashBack(Integer cashBack) {
        this.cashBack = cashBack;
    }

    public final String getPaymentRefNumber() {
        return paymentRefNumber;
    }

    public final void setPaymentRefNumber(String paymentRefNumber) {
        this.paymentRefNumber = paymentRefNumber;
    }
}
