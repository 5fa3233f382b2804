package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.data.AccountCache;

/**
 * Binds a safe mail or a phone to the current account: "send" sends a code to the target,
 * "confirm" binds it with that code.
 */
public class SetSafemailOrBindPhoneNumActivity extends ActivationbyPhoneActivity {

    @Override
    String layoutName() {
        return "activity_set_safemail_and_associate_phone";
    }

    @Override
    int send() {
        String target = text("target_edit");
        // A target containing "@" is treated as mail and sent with type 5, otherwise as a phone
        // number with type 4. It uses the current account's TgtData.
        return LenovoIdServerApi.getVerifyCode(this, target, target.contains("@") ? 5 : 4, null,
                AccountCache.get(this, "TgtData", account));
    }

    @Override
    int confirm() {
        // Binds with the current account's TgtData, the same target and the entered code.
        return LenovoIdServerApi.bindAccount(this, AccountCache.get(this, "TgtData", account), text("target_edit"),
                text("code_edit"), null);
    }
}
