package com.raldenex.bodyscale.base;

/**
 * Preference keys.
 */
public class PreferenceKey {
	/** The language preference; "en" when unset. */
	public static final String I18N = "i18n";
}
