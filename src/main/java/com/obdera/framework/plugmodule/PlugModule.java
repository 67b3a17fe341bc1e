package com.obdera.framework.plugmodule;

import android.content.Context;

import java.util.Map;

public abstract class PlugModule {
	private String moduleName;
	
	/**
	 * This name is the key PlugManager stores the module under, and this class gives no way to
	 * change it.
	 */
	public PlugModule(String moduleName) {
		this.moduleName = moduleName;
	}
	
	public String getModuleName() {
		return moduleName;
	}
	
	/*******
	 * add Module to PlugManager
	 * 
	 * @param ctx
	 *            the ApplicationContext
	 * @param args
	 *            the param for RegistModule
	 */
	public abstract void RegistModule(Context ctx, Map<String, String> args);

	/*******
	 * module work
	 * 
	 * @param ctx
	 *            the ApplicationContext
	 * @param args
	 *            the param for ModuleWork
	 */
	public abstract void ModuleWork(Context ctx, Map<String, String> args);
}
