/*
 * Holds the shared skin settings: the asset archive names, the preferences file and key that store
 * the chosen skin, folder prefixes, the copy buffer size, and the folder on the device where skin
 * archives are unpacked.
 */
package com.raldenex.bodyscale.util.skin;

public class Constant {

	public static final String HITORY_RED = "/skin_history_red.zip";
	public static final String HITORY_BLUE = "/skin_history_blue.zip";
	public static final String HITORY_YELLOW = "/skin_history_yellow.zip";
	public static final String HITORY_GREEN = "/skin_history_green.zip";
	public static final String HITORY_PURPLE = "/skin_hitory_purple.zip";

	public static final String SP_VALUE = "skin";
	public static final String SP_WHAT = "skinwhat";

	public final static String LISTION = "listicon/";
	public final static String KPI = "KPI/";
	public final static String ICON_DIR = "icon/";
	public static String Son_icon;

	/**
	 * One mebibyte (1048576 bytes), the chunk size unzip uses when copying each entry.
	 */
	public static final int BUFF_SIZE = 1048576;
	public final static String SKIN_DIR = "data/data/com.syteza.uhealth/skin/skin1";
	public final static String SKIN_DIR_choose = "data/data/com.syteza.uhealth/skin/skin_history_blue.zipppppppppppp";

	public static final String ISSKIN = "is_skin";

}
