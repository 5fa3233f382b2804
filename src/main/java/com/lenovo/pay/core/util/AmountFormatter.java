package com.lenovo.pay.core.util;

import java.math.BigDecimal;

/** Money as text: "12.50" becomes "12.5", "10.0" becomes "10". */
public final class AmountFormatter {
    public static String format(String amount) {
        // Without a point, trailing zeros belong to the integer, so "100" must stay "100".
        if (amount.indexOf('.') < 0) {
            return amount;
        }
        String text = amount.replaceAll("0+$", "");
        return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
    }

    /** An amount in cents as units with at most two decimals, followed by the unit. */
    public static String format(int amount, String unit) {
        // For example, 1250 becomes 12.50 and is shown as "12.5", and 1000 is shown as "10". A
        // negative amount keeps its sign.
        return format(BigDecimal.valueOf(amount, 2).toPlainString()) + unit;
    }
}
