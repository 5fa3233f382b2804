/*
 * Static helpers for the screen size in pixels and for half-up rounding of decimal text, plus
 * three calls passed straight on to MUtils.
 */
package com.raldenex.bodyscale.util;

import android.content.Context;
import android.view.View;

import com.torsavio.internet.tools.MUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class GlobalMethod {

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Rounds a decimal text half up to a whole number, e.g. "1510.0" gives 1510.
	 */
	public static BigDecimal getRounding(String s) {
		// new BigDecimal throws NumberFormatException on text that is not a number. HALF_UP rounds
		// ties away from zero: 2.5 gives 3 and -2.5 gives -3.
		return new BigDecimal(s).setScale(0, RoundingMode.HALF_UP);
	}

	public static String getDToSDeci(String res, Object d) {
		return MUtils.getDToSDeci(res, d);
	}

	public static boolean isNull(Object s) {
		return MUtils.isNull(s);
	}

	public static void measureView(View child) {
		MUtils.measureView(child);
	}
}
