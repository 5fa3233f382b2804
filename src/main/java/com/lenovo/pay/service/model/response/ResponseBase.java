package com.lenovo.pay.service.model.response;

import org.json.JSONException;
import org.json.JSONObject;

/** A pay server answer: its code (0 success, 9 the call failed) and message. */
public class ResponseBase {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** Reads the answer's fields; subclasses add their own. */
    public void fill(JSONObject json) throws JSONException {
        // getInt throws when "code" is missing, so such an answer becomes code 9 in
        // RequestClient.send.
        code = json.getInt("code");
        // optString gives "" when the key is missing.
        message = json.optString("message");
    }
}
