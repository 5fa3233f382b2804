/*
 * Drives a top-up-then-pay flow through an external account app. startPayment checks the device
 * and the installed account app, then opens the top-up website, asks for an update, starts a quick
 * login or calls launchPay. launchPay sends a pay request whose balance reply reaches
 * BalanceQueryCallback, which stores stEncryptKey and calls startChargeActivity to open the charge
 * screen. After charging, onBalanceReceived stores the new balance and BalanceCheckTask decides
 * whether to pay. The token, balance and account name are shared through OnlineAccountManager.
 */
package com.lenovo.pay.charge;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.pay.cashier.PayController;
import com.lenovo.pay.core.dialog.AlertDialogBuilder;
import com.lenovo.pay.core.util.DeviceInfo;
import com.lenovo.pay.core.util.ResourceUtil;
import com.lenovo.pay.service.PaymentManager;
import com.lenovo.pay.service.model.account.OnlineAccountManager;
import com.lenovo.pay.service.model.request.PayRequest;
import com.lenovo.pay.analytics.StatisticsReporter;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class PaymentFlow {
    /**
     * Passed to ApkDownloader by ShowBalanceAction; showUpdateDialog sets it to 0 or 1 by the
     * brand check, and otherwise it keeps its previous value.
     */
    int chargeType = 0;
    PayController payHost;
    /**
     * Cleared by launchPay and set by BalanceQueryCallback, then sent as stEncrptKey in the charge
     * parameters.
     */
    String stEncryptKey;

    public PaymentFlow(PayController payHost) {
        this.payHost = payHost;
    }

    /**
     * Handles the balance JSON returned after charging: an empty string does nothing, and a parse
     * failure only prints the trace, so no check or toast follows.
     */
    public final void onBalanceReceived(String response) {
        if(!TextUtils.isEmpty(response)) {
            try {
                int balance = ((JSONObject)(new JSONTokener(response)).nextValue()).getInt("balance");
                OnlineAccountManager.getInstance().setBalance(balance);
                // Posted to the UI thread because BalanceCheckTask refreshes views and may show a
                // toast.
                this.payHost.activity.runOnUiThread(new BalanceCheckTask(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void startPayment() {
        // Without the account SDK the update dialog appears; with it, a device that passes neither
        // brand check goes to the top-up website.
        if(DeviceInfo.isAccountSdkInstalled(this.payHost.activity)) {
            if(!DeviceInfo.isLenovoPhone(this.payHost.activity) && !DeviceInfo.isZukPhone(this.payHost.activity)) {
                this.openVbWebsite();
            } else if((!DeviceInfo.isLenovoPhone(this.payHost.activity) || !DeviceInfo.hasLenovoAccountApp(this.payHost.activity)) && (!DeviceInfo.isZukPhone(this.payHost.activity) || !DeviceInfo.hasZukAccountApp(this.payHost.activity))) {
                this.showUpdateDialog();
            } else {
                // Only the first account of this type is used; a null array, an empty array or a
                // null entry leaves the name empty.
                AccountManager accountManager = AccountManager.get(this.payHost.activity);
                String accountName = "";
                Account[] accounts = accountManager.getAccountsByType("com.lenovo.lsf.account");
                if(accounts != null && accounts.length > 0) {
                    Account account = accounts[0];
                    if(account != null) {
                        accountName = account.name;
                    }
                }

                // Offline sessions get a short expiry toast and a quick login whose
                // LoginAuthListener refreshes the balance and relaunches payment on success;
                // online sessions pay at once.
                if(!TextUtils.isEmpty(accountName)) {
                    if(LenovoIDApi.getStatus(this.payHost.activity) != LOGIN_STATUS.ONLINE) {
                        Toast.makeText(this.payHost.activity, ResourceUtil.getStringId(this.payHost.activity, "com_lenovo_pay_error_account_expired_text"), Toast.LENGTH_SHORT).show();
                        LenovoIDApi.getStDataByQuickLogin(this.payHost.activity, "realm.payments.example", new LoginAuthListener(this), true, null);
                    } else {
                        this.launchPay();
                    }
                } else {
                    // With no account on the device, the tip text depends on the brand, and the
                    // buttons are wired to ApkDownloadAction and CancelAction.
                    String tip = this.payHost.activity.getResources().getString(ResourceUtil.getStringId(this.payHost.activity, "com_lenovo_pay_account_apk_offline_tip"));
                    if(DeviceInfo.isZukPhone(this.payHost.activity)) {
                        tip = this.payHost.activity.getResources().getString(ResourceUtil.getStringId(this.payHost.activity, "com_lenovo_pay_account_zuk_apk_offline_tip"));
                    }

                    (new AlertDialogBuilder(this.payHost.activity)).setMessage(tip).setCancelable().setCanceledOnTouchOutside().setPositiveButton(new ApkDownloadAction(this)).setNegativeButton(new CancelAction(this)).show();
                }
            }
        } else {
            this.showUpdateDialog();
        }

    }

    private void showUpdateDialog() {
        String message = this.payHost.activity.getResources().getString(ResourceUtil.getStringId(this.payHost.activity, "com_lenovo_pay_update_tip_text"));
        if(DeviceInfo.isLenovoPhone(this.payHost.activity)) {
            this.chargeType = 0;
            message = this.payHost.activity.getResources().getString(ResourceUtil.getStringId(this.payHost.activity, "com_lenovo_pay_update_tip_text"));
        } else if(DeviceInfo.isZukPhone(this.payHost.activity)) {
            this.chargeType = 1;
            message = this.payHost.activity.getResources().getString(ResourceUtil.getStringId(this.payHost.activity, "com_lenovo_pay_zuk_update_tip_text"));
        }

        (new AlertDialogBuilder(this.payHost.activity)).setTitle(this.payHost.activity.getResources().getString(ResourceUtil.getStringId(this.payHost.activity, "com_lenovo_pay_update_title_text"))).setMessage(message).setButtonText(this.payHost.activity.getResources().getString(ResourceUtil.getStringId(this.payHost.activity, "com_lenovo_pay_update_btn_text"))).setCancelable().setCanceledOnTouchOutside().setOnConfirm(new ShowBalanceAction(this)).show();
    }

    /**
     * Builds a request from the host's app id and the current token and sends it with
     * PayCallbackHandler, so a code-0 reply reaches BalanceQueryCallback.
     */
    final void launchPay() {
        this.stEncryptKey = "";
        PayRequest request = new PayRequest();
        request.setAppId(this.payHost.getAppId());
        request.setSt(OnlineAccountManager.getInstance().st);
        PayLauncher launcher = new PayLauncher();
        Activity activity = this.payHost.activity;
        BalanceQueryCallback callback = new BalanceQueryCallback(this);
        int messageId = ResourceUtil.getStringId(activity, "com_lenovo_pay_paying_text");
        StatisticsReporter.reportError("mobile_pay", "req", null);
        PaymentManager.getInstance().pay(activity, request, new PayCallbackHandler(launcher, activity, messageId, callback));
    }

    // Returns 0 when the charge screen was opened, 1 when the balance already covers the fee,
    // 2 when the charge screen could not be opened and -1 otherwise.
    final int startChargeActivity() {
        int result = -1;
        if(!TextUtils.isEmpty(this.payHost.getAppId())) {
            // Example: a total of 500 with the voucher and a balance of 200 gives needCharge 300
            // and opens the charge screen, while a balance of 600 gives -100 and returns 1.
            int needCharge = this.payHost.calculateTotal(this.payHost.voucher) - OnlineAccountManager.getInstance().balance;
            if(needCharge <= 0) {
                return 1;
            }

            try {
                JSONObject params = new JSONObject();
                params.put("appId", this.payHost.getAppId());
                params.put("appKey", this.payHost.getPrivateKey());
                // With exOrderNo A1 and channel c, cpOrderID becomes A1@@c; without a channel it
                // is A1 alone.
                if(!TextUtils.isEmpty(this.payHost.getChannel())) {
                    params.put("cpOrderID", this.payHost.getExOrderNo() + "@@" + this.payHost.getChannel());
                } else {
                    params.put("cpOrderID", this.payHost.getExOrderNo());
                }

                params.put("st", OnlineAccountManager.getInstance().st);
                params.put("stEncrptKey", this.stEncryptKey);
                params.put("fee", this.payHost.calculateTotal(this.payHost.voucher));
                params.put("needCharge", needCharge);
                params.put("balance", OnlineAccountManager.getInstance().balance);
                params.put("accountName", OnlineAccountManager.getInstance().accountName);
                params.put("orderDesc", this.payHost.getWareName());
                String chargeParams = params.toString();

                try {
                    StatisticsReporter.reportEvent("show_apk_charge_view");
                    // The charge screen lives in the account app, and request code 3 marks its
                    // result when it returns to the host activity.
                    Intent intent = new Intent("com.lenovo.lsf.account.VB_TYPE_CHOOSE");
                    intent.setPackage("com.lenovo.lsf");
                    intent.putExtra("charge_params", chargeParams);
                    intent.putExtra("charge_from_game_sdk_new", true);
                    String userName = LenovoIDApi.getUserName(this.payHost.activity);
                    intent.putExtra("current_account", userName);
                    this.payHost.activity.startActivityForResult(intent, 3);
                    result = 0;
                } catch (Exception e) {
                    // Any failure to start the activity reports an event and returns 2, which
                    // BalanceQueryCallback turns into the low-version dialog.
                    StatisticsReporter.reportEvent("show_apk_charge_view_failed");
                    result = 2;
                    Log.i("paysdk", "start charging activity failed.");
                    return result;
                }

                Log.i("paysdk", "start charging activity.");
                return result;
            } catch (JSONException e) {
                // A JSON error falls through to return -1, so BalanceQueryCallback takes no
                // action.
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Opens the top-up website with an ACTION_VIEW intent; used for devices of neither brand and
     * from the low-version dialog.
     */
    final void openVbWebsite() {
        Uri uri = Uri.parse("https://coins.payments.example");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        this.payHost.activity.startActivity(intent);
    }
}
