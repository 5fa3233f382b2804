/*
 * Shows the account passed in the intent. On confirm it sends the old and new passwords to the
 * server on a background thread, then shows the returned code.
 */
package com.lenovo.lsf.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

/**
 * The local account settings screen: changes the password of the account passed in.
 */
public class PsUserSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at run time through ResourceUtil.
        setContentView(ResourceUtil.getIdentifier(this, "layout", "activity_account_settings"));
        // Null when the extra is absent; it is passed to the server call as it is.
        final String account = getIntent().getStringExtra("account");
        ((TextView) view("account_text")).setText(account);
        view("confirm_button").setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Field text is read on the UI thread before the worker starts, since views must
                // not be touched off it.
                final String oldPassword = ((TextView) view("old_password_edit")).getText().toString();
                final String newPassword = ((TextView) view("new_password_edit")).getText().toString();
                // The network call runs off the UI thread.
                new Thread() {
                    public void run() {
                        final int code = LenovoIdServerApi.setPasswdInfo(PsUserSettingActivity.this, oldPassword,
                                newPassword, account);
                        // The result goes back to the UI thread to update result_text.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ((TextView) view("result_text")).setText(String.valueOf(code));
                            }
                        });
                    }
                }.start();
            }
        });
    }

    /**
     * Resolves an id name to a view in the current layout.
     */
    final View view(String id) {
        return findViewById(ResourceUtil.getIdentifier(this, "id", id));
    }
}
