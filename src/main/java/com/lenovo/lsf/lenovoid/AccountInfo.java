/*
 * Mutable holder for an error message, a bound flag and a phone number.
 */
package com.lenovo.lsf.lenovoid;

public class AccountInfo {
    private String errorMessage;
    /**
     * False until setBinded is called.
     */
    private boolean binded;
    private String phoneNumber;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isBinded() {
        return binded;
    }

    public void setBinded(boolean binded) {
        this.binded = binded;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        // Any string is accepted, with no format check.
        this.phoneNumber = phoneNumber;
    }
}
