/*
 * Adds the balance, account name and renewed ticket to the base code and message.
 */
package com.lenovo.pay.service.model.response;

import org.json.JSONException;
import org.json.JSONObject;

/** Answer to a balance query or a charge pre-check. */
public final class BalanceResponse extends ResponseBase {
    private int balance;
    private String accountName;
    private String st;

    public int getBalance() {
        return balance;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getSt() {
        return st;
    }

    @Override
    public void fill(JSONObject json) throws JSONException {
        // Base fields are read first, so a missing code throws before any of these. optInt gives 0
        // and optString an empty string when a key is absent.
        super.fill(json);
        balance = json.optInt("balance");
        accountName = json.optString("accountName");
        st = json.optString("st");
    }
}
