/*
 * Handles Charge taps: unless CashierView.isFastClick rejects the tap, it logs the event and asks
 * the controller to check the pay result.
 */
package com.lenovo.pay.cashier;

import android.view.View;

import com.lenovo.pay.analytics.StatisticsReporter;

final class ChargeClickListener implements View.OnClickListener {

    final CashierView cashierView;

    /**
     * Click listener for the Charge button.
     */
    ChargeClickListener(CashierView cashierView) {
        this.cashierView = cashierView;
    }

    @Override
    public final void onClick(View v) {
        if(!CashierView.isFastClick()){
            StatisticsReporter.reportEvent("cashier_click_charge_vpay");
            cashierView.activity.checkPayResult();
        }
    }

}
