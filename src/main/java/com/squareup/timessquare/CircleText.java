/*
 * A calendar-day TextView that paints a filled blue circle behind its text when selected and
 * otherwise picks a text colour from the today flag and a "library" mode. isSelectItem and
 * setIsToday set flags and call invalidate. onDraw rereads the mode from shared preferences on
 * each pass, sets the colour, draws the circle and then lets the TextView draw the text on top.
 * Because libraryMode is only assigned in onDraw, setIsToday and resetStyle use the mode from the
 * last draw, or 0 before the first one.
 */
package com.squareup.timessquare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

/**
 * 用纯代码的方式在onDraw()中画一个圆形的选中效果
 */
@SuppressLint("ResourceAsColor")
public class CircleText extends TextView {
	private boolean select; // 方便控制这个界面是否是选中这个时间的
	private boolean istoday;

	private Context context;
	private int libraryMode;

	public CircleText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public CircleText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public CircleText(Context context) {
		super(context);
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(Canvas canvas) {

		// The mode is read on every draw, and a missing key gives 0. Caching it in the field is
		// what lets setIsToday and resetStyle, which never read preferences, follow the same
		// colour scheme.
		libraryMode = context.getSharedPreferences("main_init_value",
				Context.MODE_PRIVATE).getInt("library", 0);

		if (select) { // 画圆圈的这一个事件
			Log.e("circle Draw", " en  " + select);
			Paint mCirclePaint = new Paint();
			mCirclePaint.setAntiAlias(true);
			mCirclePaint.setColor(Color.argb(255, 5, 140, 232));

			// The radius is half the height. In a 120x80 cell, the circle sits at (60,40) with
			// radius 40. If the cell is narrower than it is tall, the circle is cut off at the
			// sides.
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2,
					mCirclePaint);
			// Selection wins over the today flag: a selected today cell gets white text, not the
			// today colour.
			this.setTextColor(Color.WHITE);

		} else if (istoday) { // 今天的文字颜色
			if (libraryMode == 0) {
				this.setTextColor(getResources().getColor(
						R.color.calendar_text_boldblack));
			} else {
				this.setTextColor(getResources().getColor(
						R.color.calendar_text_blue));
			}

		} else { // 普通情况下的文字颜色
			if (libraryMode == 0) {
				this.setTextColor(getResources().getColor(
						R.color.calendar_text_default808080));

			} else {
				this.setTextColor(getResources().getColor(
						R.color.calendar_text_blue));

			}
		}
		// The superclass draws after the circle, so the text lands on top of it.
		super.onDraw(canvas);
	}

	/**
	 * 设置是否需要重绘自己的text
	 * 
	 * @param istoday 是否是今天
	 */
	public void setIsToday(boolean istoday) {
		this.istoday = istoday;
		// Passing false only clears the flag here; resetStyle() clears the bold text.
		if (istoday) {
			this.getPaint().setFakeBoldText(true);
			if (libraryMode == 0) {
				this.setTextColor(getResources().getColor(
						R.color.calendar_text_boldblack));
			} else {
				this.setTextColor(getResources().getColor(
						R.color.calendar_text_blue));
			}
			this.invalidate();
		}
	}

	public void resetStyle() {
		this.getPaint().setFakeBoldText(false);
		if (libraryMode == 0) {
			this.setTextColor(getResources().getColor(
					R.color.calendar_text_boldblack));
		} else {
			this.setTextColor(getResources().getColor(
					R.color.calendar_text_blue));

		}
		this.invalidate();
	}

	/**
	 * 设置是否选中这一个时间
	 */
	public void isSelectItem(boolean select) {
		this.select = select;
		this.invalidate(); // 触发onDraw()重绘
	}

	/**
	 * 返回是否选中了这个日期
	 */
	public boolean getselect() {
		return select;
	}

}
