/*
 * Callback for one image compression: onSuccess gets the output file, onFail gets a text reason.
 */
package com.obdera.jianshe.gujiashi.data;

import java.io.File;

public interface CompressListener {
	
	public void onSuccess(File file);
	
	public void onFail(String error);
}
