/*
 * Parses the cashier JSON into two lists that keep the server's order: per-ware pricing from
 * "channels" and pay channels from "payChannels". Callers look one ware up by id or take the whole
 * pay-channel list.
 */
package com.lenovo.pay.core.model.response;

import com.lenovo.pay.core.model.bean.ChannelInfo;
import com.lenovo.pay.core.model.bean.Voucher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The cashier info: the app's wares and the pay channels. */
public final class OrderInfo {
    private final ArrayList<ChannelInfo> channels = new ArrayList<ChannelInfo>();
    private final ArrayList<Voucher> payChannels = new ArrayList<Voucher>();

    public OrderInfo(JSONObject json) throws JSONException {
        // getJSONArray throws JSONException when either key is missing or is not an array, so a
        // half-built object never leaves the constructor.
        JSONArray array = json.getJSONArray("channels");
        for (int i = 0; i < array.length(); i++) {
            channels.add(new ChannelInfo(array.getJSONObject(i)));
        }
        array = json.getJSONArray("payChannels");
        for (int i = 0; i < array.length(); i++) {
            payChannels.add(new Voucher(array.getJSONObject(i)));
        }
    }

    /**
     * Returns the field itself, so a caller's change to the list shows here too.
     */
    public ArrayList<Voucher> getPayChannels() {
        return payChannels;
    }

    /** The ware's pricing, or null when the cashier does not know the ware. */
    public ChannelInfo getChannelInfo(int waresId) {
        // Linear search. If two entries share a ware id, the first in server order wins.
        for (ChannelInfo channel : channels) {
            if (channel.getWaresId() == waresId) {
                return channel;
            }
        }
        return null;
    }
}
