/*
 * Keeps a registry of PlugModule objects keyed by each module's own name, reached through a lazily
 * created shared instance.
 */
package com.obdera.framework.plugmodule;

import java.util.HashMap;
import java.util.Map;

public class PlugManager {
	private static PlugManager instance;
	
	public static String PLUG_JPUSH = "plug_jpush";
	public static String PLUG_UPDATER = "plug_updater";
	
	private static Map<String, PlugModule> plugModules;
	
	public static PlugManager getInstance() {
		if (instance == null) {
			instance = new PlugManager();
		}
		
		return instance;
	}
	
	public PlugManager() {
		// The map is static but assigned here, so constructing another PlugManager empties the
		// registry that every instance reads.
		plugModules = new HashMap<>();
	}
	
	public void addPlugModule(PlugModule plugModule) {
		// A module whose name is already registered replaces the earlier one.
		plugModules.put(plugModule.getModuleName(), plugModule);
	}
	
	public PlugModule getPlugModule(String modelName) {
		return plugModules.get(modelName);
	}
}
