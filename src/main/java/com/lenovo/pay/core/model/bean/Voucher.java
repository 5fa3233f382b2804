package com.lenovo.pay.core.model.bean;

import org.json.JSONObject;

/** A pay channel of the cashier; type 0 is the balance channel, value a percent of the price. */
public final class Voucher {
    private int type;
    private int value;

    public Voucher(JSONObject json) {
        // optInt gives 0 for a missing or non-numeric key, so such a channel reads as the balance
        // channel.
        type = json.optInt("type");
        value = json.optInt("value");
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
