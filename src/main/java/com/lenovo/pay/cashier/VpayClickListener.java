/*
 * Handles Pay taps: a tap not rejected by the shared one-second isFastClick window logs the event
 * and starts payment with pay(true).
 */
package com.lenovo.pay.cashier;

import android.view.View;

import com.lenovo.pay.analytics.StatisticsReporter;

final class VpayClickListener implements View.OnClickListener {

    final CashierView cashierView;

    /**
     * Click listener for the Pay Now button.
     */
    VpayClickListener(CashierView cashierview) {
        cashierView = cashierview;
    }

    @Override
    public final void onClick(View v) {
        
        if(!CashierView.isFastClick()){

            StatisticsReporter.reportEvent("cashier_click_vpay");

            cashierView.activity.pay(true);
        }
    }
}
