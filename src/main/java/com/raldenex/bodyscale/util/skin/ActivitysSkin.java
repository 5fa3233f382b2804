package com.raldenex.bodyscale.util.skin;

import android.app.Activity;

/**
 * Applies the current skin to an activity: its window background, or the given views'
 * backgrounds.
 */
public class ActivitysSkin {

	public ActivitysSkin(Activity act, boolean isSkin) {
		if (isSkin) {
			act.getWindow().setBackgroundDrawableResource(SkinUtil.colorImgId);
		}
	}

	public ActivitysSkin(Activity act, int... id) {
		for (int i : id) {
			// findViewById gives null for an id not in the current layout, and this call then
			// throws.
			act.findViewById(i).setBackgroundResource(SkinUtil.colorId);
		}
	}
}
