/*
 * Checks a calendar cell's text colours, its bold today marking and its selection fill by laying
 * the cell out at 100 by 40 and drawing it into a bitmap. The library value in the main_init_value
 * preferences changes today's colour, so the test sets it only after the first draw of today.
 */
package com.squareup.timessquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The calendar cell's today, selected and library colours. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleTextTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Measures exactly 100 by 40, lays out and draws onto a bitmap of the same size, which is
     * returned for pixel checks.
     */
    public static Bitmap draw(CircleText cell) {
        cell.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        cell.layout(0, 0, 100, 40);
        Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void todaySelectedAndLibraryColours() {
        CircleText today = new CircleText(app);
        today.setText("13");
        today.setIsToday(true);
        assertTrue(today.getPaint().isFakeBoldText());
        draw(today);
        assertEquals(0xff000000, today.getCurrentTextColor());

        CircleText selected = new CircleText(app);
        selected.setText("14");
        selected.isSelectItem(true);
        Bitmap pixels = draw(selected);
        assertEquals(0xffffffff, selected.getCurrentTextColor());
        // Pixel (65, 20), on the middle row right of centre, has the selection colour.
        assertEquals(0xff058ce8, pixels.getPixel(65, 20));

        // commit writes the value at once, so the next draw reads library 1 and today's text takes
        // that same colour.
        app.getSharedPreferences("main_init_value", Context.MODE_PRIVATE).edit().putInt("library", 1).commit();
        draw(today);
        assertEquals(0xff058ce8, today.getCurrentTextColor());
    }
}
