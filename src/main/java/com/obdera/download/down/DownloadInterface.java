/*
 * Callback contract for reporting a DownloadIndex's total size, downloaded bytes and completion,
 * plus checks for a failed file or a network error.
 */
package com.obdera.download.down;

import java.io.File;

/**
 * Title: DownloadInterface.java
 */
public interface DownloadInterface {

	public void updateSize(DownloadIndex downloadIndex, int size);

	public void updateDownloadedSize(DownloadIndex downloadIndex, int downloadedSize);

	public void updateDownloadFinished(DownloadIndex downloadIndex);

	public boolean isDownloadError(File file, DownloadIndex downloadIndex);
	
	public boolean isDownloadNetworkError();
}
