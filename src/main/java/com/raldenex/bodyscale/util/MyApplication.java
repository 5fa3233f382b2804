/*
 * Runs once at process start, before any activity. It records the display width in a static field
 * and sets up the image loader with its default configuration.
 */
package com.raldenex.bodyscale.util;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

	/** The display width in pixels. */
	public static int width;

	@Override
	public void onCreate() {
		super.onCreate();
		// Measured in the orientation current at startup and not updated afterwards.
		width = GlobalMethod.getDisplayWidth(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
