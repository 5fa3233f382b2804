package com.lenovo.pay.core.model.bean;

import org.json.JSONObject;

/**
 * A ware's pricing as the cashier sends it. Type 1 (its price type) prices it from the caller's
 * price; otherwise from the rate. The amount is what one pay of it needs.
 */
public final class ChannelInfo {
    private int waresId;
    private String name;
    private int type;
    private int price;
    private int rate;
    private int amount;

    public ChannelInfo() {
    }

    public ChannelInfo(JSONObject json) {
        // optInt gives 0 and optString gives "" for missing fields, so an absent field never
        // throws.
        waresId = json.optInt("waresId");
        name = json.optString("name");
        type = json.optInt("type");
        price = json.optInt("price");
        rate = json.optInt("rate");
        amount = json.optInt("amount");
    }

    public int getWaresId() {
        return waresId;
    }

    public int getType() {
        return type;
    }

    /**
     * The same field as getType: type is the price type.
     */
    public int getPriceType() {
        return type;
    }

    public int getRate() {
        return rate;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getAmount() {
        return amount;
    }
}
