/*
 * Holds one data request: data source, host, URL, a weak map of parameters and a mode that can be
 * set. getEvent turns the parameters and the URL into one MD5 string.
 */
package com.obdera.jianshe.gujiashi.ui.model.client;

import com.obdera.analysis.util.MD5;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

@SuppressWarnings("rawtypes")
public class DataPolicy {

	public static final String ENDPOINT = "";
	private String url;

	private String host;
	private WeakHashMap params;
	private Integer dataSource;
	private int mode;
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	private DataPolicy() {
	}

	/**
	 * The host is taken from ENDPOINT; the other constructor takes an explicit host.
	 */
	public DataPolicy(Integer dataSource, String url, WeakHashMap params) {
		this.url = url;
		this.host = ENDPOINT;
		this.params = params;
		this.dataSource = dataSource;
	}

	public DataPolicy(Integer dataSource, String host, String url, WeakHashMap params) {

		this.url = url;
		this.host = host;
		this.params = params;
		this.dataSource = dataSource;
	}

	public String getHost() {
		return host;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Each key and value is joined, except time, ltime, pkey and random, and then the URL is added
	 * before hashing. So requests that differ only in those four keys give the same hash. For
	 * example, params {a=1, time=9} with url "u" hash the text "a1u". Without params, neither the
	 * params nor the URL are added.
	 */
	public String getEvent() {
		String keyValue = "";
		if (params != null) {
			for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
				if (!"time".equals(entry.getKey()) && !"ltime".equals(entry.getKey()) && !"pkey".equals(entry.getKey()) && !"random".equals(entry.getKey())) {
					keyValue += String.valueOf(entry.getKey()) + entry.getValue();
				}
			}
			keyValue += url;
		}
		return MD5.getMD5(keyValue);
	}

	public WeakHashMap getParams() {
		return params;
	}

	public Integer getDataSource() {
		return dataSource;
	}
}
