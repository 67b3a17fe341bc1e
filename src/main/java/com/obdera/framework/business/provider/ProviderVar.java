/*
 * Order type codes; BuilderOrder's range check needs NET lowest, CACHE highest.
 */
package com.obdera.framework.business.provider;

public class ProviderVar
{
	public static final int NET_TYPE = 0;
	public static final int DATABASE_TYPE = 1;
	public static final int CACHE_TYPE = 2;

}
