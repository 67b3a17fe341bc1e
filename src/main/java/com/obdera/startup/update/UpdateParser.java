/*
 * Maps an update-check JSON reply into an UpdateInfo by copying six string fields, each read by a
 * fixed key.
 */
package com.obdera.startup.update;

import org.json.JSONObject;

/**
 * 功能：升级解析 
 *
 */
public class UpdateParser {

	/**
	 * optString returns an empty string for an absent key, so every field is non-null but may be
	 * empty.
	 */
	public static UpdateInfo paserUpdate(JSONObject json) {
		UpdateInfo info = new UpdateInfo();
		info.setPath(json.optString("Downloadpath"));
		info.setIsForce(json.optString("update"));
		info.setNewInfo(json.optString("info"));
		info.setVerCode(json.optString("vercode"));
		info.setVerName(json.optString("vername"));
		info.setIgnoreday(json.optString("ignoreday"));
		return info;
	}

}
