/*
 * Stores and reads the import path through the inherited preference store, using one shared
 * instance created on first request.
 */
package com.obdera.classroom.cwarepackage.activate;

import com.obdera.startup.manager.PreferenceManager;

public class ActivatePreference extends PreferenceManager {

	private static ActivatePreference instance = null;

	private final String IMPORT_PATH = "importpath";

	public ActivatePreference() {
		super();
	}

	public static ActivatePreference getInstance() {
		if (instance == null) {
			instance = new ActivatePreference();
		}
		return instance;
	}

	/**
	 * Returns defaultValue until writeImportPath has saved a path.
	 */
	public String readImportPath(String defaultValue) {
		return getPreference().getString(IMPORT_PATH, defaultValue);
	}

	public void writeImportPath(String path) {
		getPreference().saveString(IMPORT_PATH, path);
	}

}
