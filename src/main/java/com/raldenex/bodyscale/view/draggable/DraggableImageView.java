/*
 * Wraps an ImageView that switches between two bitmaps given once through setDefaultBitmap, and
 * carries a name string for its caller.
 */
package com.raldenex.bodyscale.view.draggable;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An item picture of the history strip with a normal and a selected bitmap.
 */
public class DraggableImageView extends ImageView {

	private Bitmap normal;
	private Bitmap selected;
	private String name;

	public DraggableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The normal bitmap is shown at once, so the view has an image before setState is first
	 * called.
	 */
	public void setDefaultBitmap(Bitmap normal, Bitmap selected) {
		this.normal = normal;
		this.selected = selected;
		setImageBitmap(normal);
	}

	/**
	 * true shows the selected bitmap, false the normal one.
	 */
	public void setState(boolean state) {
		setImageBitmap(state ? selected : normal);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
