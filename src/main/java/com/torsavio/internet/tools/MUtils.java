/*
 * Static helpers for measuring a view before layout, formatting numbers with a DecimalFormat
 * pattern, testing for null or empty text, and formatting a timestamp string as a date.
 */
package com.torsavio.internet.tools;

import android.view.View;
import android.view.ViewGroup;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utils class
 */

public class MUtils {
    /**
     * measure the view size
     *
     * @param child the view to measure
     */
    public static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            // A view with no layout params is measured as full width and wrap-content height.
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // Only a positive height is measured exactly. A height of 0 or a negative constant such as
        // WRAP_CONTENT is measured unspecified, so the view reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public static String getDToSDeci(String res, Object d) {
        DecimalFormat df = new DecimalFormat(res);
        return df.format(d);
    }

    /**
     * Returns true for null and for any object whose toString is empty. A string of spaces returns
     * false.
     */
    public static boolean isNull(Object s) {
        if (s == null)
            return true;
        else if (s.toString().equals(""))
            return true;
        else
            return false;
    }

    /**
     * 获得所传入的（格式与时间戳时间）时间转化成所传入的格式
     *
     * @param timetemp   时间戳时间
     * @param formatTime 要转化时间格式
     */
    public static String getDate(String timetemp, String formatTime) {
        // A null timestamp means the current time.
        if (timetemp == null)
            timetemp = System.currentTimeMillis() + "";
        if (formatTime == null || formatTime.equals(""))
            formatTime = "yyyy-MM-dd HH:mm:ss";
        // A 10-digit value is taken as seconds: "1500000000" becomes "1500000000000" milliseconds.
        // Any other length is used as milliseconds as it stands, and non-numeric text makes
        // Long.valueOf throw.
        if (timetemp.length() == 10) {
            timetemp = timetemp + "000";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formatTime);
        long lcc_time = Long.valueOf(timetemp);
        return sdf.format(new Date(lcc_time));
    }

}
