/*
 * Numbered activation results from 1 to 15, where 11 through 15 narrow down an unzip failure, plus
 * key0, the DES key ConfigParser uses to decrypt each package's config.xml.
 */
package com.obdera.classroom.cwarepackage.activate;

public class ActivateConstants {
	public static final int ACTIVATE_STATUS_SUCCESS = 1;
	public static final int ACTIVATE_STATUS_FAULT = 2;
	public static final int ACTIVATE_STATUS_UNKNOWN = 3;
	public static final int ACTIVATE_STATUS_DOING = 4;
	public static final int ACTIVATE_STATUS_KEYFAULT = 5;
	public static final int ACTIVATE_STATUS_NETWORK = 6;
	public static final int ACTIVATE_STATUS_NOBUY = 7;
	public static final int ACTIVATE_STATUS_FILEERROR = 8;
	public static final int ACTIVATE_STATUS_DOWNLOADED = 9;
	public static final int ACTIVATE_STATUS_NOSPACE = 10;

	public static final int ACTIVATE_STATUS_UNZIPFAULT = 11;
	public static final int ACTIVATE_STATUS_UNZIPFAULT_MEDIA = 12;

	public static final int ACTIVATE_STATUS_UNZIPFAULT_TIME = 13;
	public static final int ACTIVATE_STATUS_UNZIPFAULT_PAPER = 14;

	public static final int ACTIVATE_STATUS_UNZIPFAULT_ZIPFILEPATH_NULL = 15;

	/**
	 * Changing this value breaks decryption of any config.xml encrypted with the current key.
	 */
	public static final String key0 = "DES_KEY_PLACEHOLDER";
}
