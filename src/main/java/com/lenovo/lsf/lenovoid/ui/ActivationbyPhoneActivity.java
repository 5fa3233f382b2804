package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;

/**
 * Activation by phone: "send" texts a code to the current account's number, "confirm" checks it.
 */
public class ActivationbyPhoneActivity extends ActivationbyMailActivity {

    @Override
    String layoutName() {
        return "activity_ac_phone";
    }

    @Override
    int confirm() {
        return LenovoIdServerApi.activePhone(this, account, text("code_edit"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super sets the layout and binds send, so confirm_button must exist in that layout.
        super.onCreate(savedInstanceState);
        bind("confirm_button", true);
    }
}
