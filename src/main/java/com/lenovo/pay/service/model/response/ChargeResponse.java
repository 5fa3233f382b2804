package com.lenovo.pay.service.model.response;

import org.json.JSONException;
import org.json.JSONObject;

/** Answer to a pay: on success the renewed ticket. */
public final class ChargeResponse extends ResponseBase {
    private String st;

    public String getSt() {
        return st;
    }

    @Override
    public void fill(JSONObject json) throws JSONException {
        super.fill(json);
        // A missing "st" gives "", not null.
        st = json.optString("st");
    }
}
