/*
 * A single shared holder of the signed-in user's ticket, id, account name and balance as the
 * server last sent them. The fields are public and can also be written directly; userId has no
 * setter.
 */
package com.lenovo.pay.service.model.account;

/** The signed-in user's state as the pay server last gave it. */
public final class OnlineAccountManager {
    private static final OnlineAccountManager instance = new OnlineAccountManager();
    public String st;
    public String userId;
    public String accountName;
    /**
     * A plain int, stored in whatever unit the server's answer used.
     */
    public int balance;

    public static OnlineAccountManager getInstance() {
        return instance;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
