/*
 * Holds the view and callback for BalanceCheckTask, which receives this runnable; each run builds
 * a fresh task and runs it on the current thread.
 */
package com.lenovo.pay.cashier;

/** Worker of CashierView.requestBalance: sends the balance request. */
final class BalanceQueryRunnable implements Runnable {
    final CashierView cashierView;
    final StatusCallback callback;

    BalanceQueryRunnable(CashierView cashierView, StatusCallback callback) {
        this.cashierView = cashierView;
        this.callback = callback;
    }

    @Override
    public final void run() {
        new BalanceCheckTask(this).run();
    }
}
