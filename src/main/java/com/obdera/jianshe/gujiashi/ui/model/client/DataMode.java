/*
 * Four integer fetch modes, numbered one to four, that order network and cache use.
 */
package com.obdera.jianshe.gujiashi.ui.model.client;

public class DataMode {

    public final static int NET_FIRST = 1;
	public final static int CACHE_FIRST = 2;
	public final static int NET_ONLY = 3;
	public final static int CACHE_ONLY = 4;

	
}
