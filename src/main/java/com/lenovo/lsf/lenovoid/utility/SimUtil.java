package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public final class SimUtil {

    /** The IMSI of the SIM in the slot; null with no SIM there or without the permission. */
    public static String getImsi(Context context, int slot) {
        try {
            // The slot index is zero-based. Returns null when no active subscription sits in the
            // slot.
            SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
            if (info == null) {
                return null;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reads the IMSI of the slot's subscription, not the default one. A permission failure
            // is caught below.
            return tm.createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
