package com.lenovo.pay.core;

import android.app.Activity;
import android.content.Context;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.pay.api.LoadCallback;
import com.lenovo.pay.core.model.response.OrderInfo;
import com.lenovo.pay.service.RequestClient;
import com.lenovo.pay.service.model.account.OnlineAccountManager;
import com.lenovo.pay.service.model.request.PayRequest;

import org.json.JSONObject;

/**
 * Loads the cashier info and the account state from the pay server with the user's sign-in
 * ticket. The last loaded cashier info is kept for the process.
 */
public final class OrderLoader {
    /**
     * Static, so shared by all loaders. It is replaced only on a successful load; a failed one
     * keeps the previous info.
     */
    private static OrderInfo orderInfo;
    private final Activity activity;

    public OrderLoader(Activity activity) {
        this.activity = activity;
    }

    /** The cached cashier info, null before the first load. */
    public static OrderInfo getOrderInfo() {
        return orderInfo;
    }

    /** Loads on a worker; onLoaded gets the server's code on the main thread (0 loaded). */
    public void load(final Activity activity, final String appId, final LoadCallback callback) {
        new Thread() {
            @Override
            public void run() {
                final int code = request(activity, appId);
                // Posted through the constructor's activity, not the activity argument, so that
                // one must still be alive.
                OrderLoader.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(code);
                    }
                });
            }
        }.start();
    }

    /**
     * Posts "cashier" with the app id and the ticket; on code 0 fills the account state and the
     * cache. Returns the server's code, 9 when the call failed. Blocks: call it off the main thread.
     */
    public static int request(Context context, String appId) {
        try {
            PayRequest request = new PayRequest();
            request.setAppId(appId);
            // Fetched from the cache unless it is missing (force is false). The realm is fixed for
            // the pay server.
            request.setSt(LenovoIDApi.getStData(context, "realm.payments.example", false));
            JSONObject json = RequestClient.post("cashier", request);
            // A reply without "code" throws and ends as 9.
            int code = json.getInt("code");
            if (code == 0) {
                // Parsed first, so a malformed reply throws before any account field or the cache
                // changes.
                OrderInfo info = new OrderInfo(json);
                OnlineAccountManager account = OnlineAccountManager.getInstance();
                account.userId = json.optString("userId");
                account.setAccountName(json.optString("accountName"));
                account.setBalance(json.optInt("balance"));
                account.setSt(json.optString("st"));
                // Set last, so the cache changes only after the account state is filled.
                orderInfo = info;
            }
            return code;
        } catch (Exception e) {
            // Any failure, whether network, JSON or parsing, maps to 9.
            return 9;
        }
    }
}
