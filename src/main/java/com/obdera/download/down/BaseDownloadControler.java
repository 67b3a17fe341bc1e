/*
 * Generic contract to start, pause or delete a downloader's file, where D is the downloader type.
 */
package com.obdera.download.down;

public interface BaseDownloadControler<D> {
	public void startDownload(D downloader);

	public void pauseDownload(D downloader);

	public void deleteDownloadFile(D downloader);

}
