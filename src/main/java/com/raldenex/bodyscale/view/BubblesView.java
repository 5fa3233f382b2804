package com.raldenex.bodyscale.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The bubble above a graduation bar: a rounded shape in the colour of the bar at the value, with
 * the value in white.
 */
public class BubblesView extends View {

	/**
	 * One anti-aliased paint serves both passes; onDraw switches its colour from the bubble colour
	 * to white.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int color;
	private String text = "";

	public BubblesView(Context context) {
		super(context);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setPosition(int color, String text) {
		this.color = color;
		this.text = text;
		// New text changes the measured width, so a layout pass is needed as well as a redraw.
		requestLayout();
	}

	/** Half the bubble's width in pixels: half the text plus half the text size of margin. */
	public int getLength() {
		return (int) Math.ceil((paint.measureText(text) + paint.getTextSize()) / 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is twice getLength and height is 1.6 text sizes. For example, 30 px text 60 px
		// wide gives 90 × 48.
		setMeasuredDimension(2 * getLength(), (int) (paint.getTextSize() * 1.6f));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		paint.setColor(color);
		// A corner radius of half the height makes both ends semicircles.
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), h), h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// Ascent is negative and descent positive, so subtracting their mean puts the baseline
		// where the glyphs sit centred vertically.
		canvas.drawText(text, getWidth() / 2f, h / 2 - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
