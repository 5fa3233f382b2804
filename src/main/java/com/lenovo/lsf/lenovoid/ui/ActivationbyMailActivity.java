package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

/**
 * Activation by mail: "send" asks the server to mail a verification link to the current account.
 * The screens below reuse it with their own layout and calls; each call runs on a thread and its
 * result code is shown in result_text.
 */
public class ActivationbyMailActivity extends Activity {

    /**
     * Set in onCreate, before any button can be pressed.
     */
    String account;

    String layoutName() {
        return "activity_ac_mail";
    }

    int send() {
        return LenovoIdServerApi.getVerifyCodeOrLink(this, account);
    }

    int confirm() {
        // Mail activation has no confirm step; this is reached only when a subclass binds a
        // confirm button.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called from onCreate, so a subclass's layoutName picks the layout.
        setContentView(ResourceUtil.getIdentifier(this, "layout", layoutName()));
        // The extra is "current_account", unlike the "account" extra PsUserSettingActivity reads.
        account = getIntent().getStringExtra("current_account");
        ((TextView) findViewById(ResourceUtil.getIdentifier(this, "id", "account_text"))).setText(account);
        bind("send_button", false);
    }

    final String text(String id) {
        return ((TextView) findViewById(ResourceUtil.getIdentifier(this, "id", id))).getText().toString();
    }

    final void bind(String id, final boolean isConfirm) {
        findViewById(ResourceUtil.getIdentifier(this, "id", id)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new Thread() {
                    public void run() {
                        // Runs off the UI thread; isConfirm selects which overridable call runs.
                        final int code = isConfirm ? confirm() : send();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ((TextView) findViewById(ResourceUtil.getIdentifier(ActivationbyMailActivity.this,
                                        "id", "result_text"))).setText(String.valueOf(code));
                            }
                        });
                    }
                }.start();
            }
        });
    }
}
