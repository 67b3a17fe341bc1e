/*
 * Callback pair that reports either a parsed update-check result or a failure.
 */
package com.obdera.startup.update;

public interface UpdateReponseCallback {
	void onResponse(UpdateInfo response);
	void onError();

}
