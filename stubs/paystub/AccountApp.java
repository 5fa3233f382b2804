/*
 * Stand-in for the account app (package com.lenovo.lsf), another program the pay part works with:
 * under Robolectric it installs the package with its charge screen (an activity answering
 * com.lenovo.lsf.account.VB_TYPE_CHOOSE) and adds accounts of its type com.lenovo.lsf.account,
 * each with its sign-in ticket.
 * The charge screen's answer is given by the caller with shadowOf(host).receiveResult(...).
 */
package paystub;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AccountApp {
    public static final ComponentName CHARGE = new ComponentName("com.lenovo.lsf", "com.lenovo.lsf.ChargeActivity");

    /** Installs the app and its charge screen. */
    public static void install(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.lenovo.lsf";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.lenovo.lsf";
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(CHARGE);
        IntentFilter filter = new IntentFilter("com.lenovo.lsf.account.VB_TYPE_CHOOSE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(CHARGE, filter);
    }

    /** Adds an account of the app's type with its sign-in ticket for the pay realm, as signing in to the app does. */
    public static void addAccount(Context context, String name, String st) {
        Account account = new Account(name, "com.lenovo.lsf.account");
        shadowOf(AccountManager.get(context)).addAccount(account);
        AccountManager.get(context).setAuthToken(account, "realm.payments.example", st);
    }
}
