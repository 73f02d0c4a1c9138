/*
 * Stand-in for the Play expansion downloader library's client interface: the download states the
 * screen is told of.
 */
package com.google.android.vending.expansion.downloader;

public interface IDownloaderClient {

	int STATE_COMPLETED = 1;
	int STATE_FAILED_UNLICENSED = 2;

	void onDownloadStateChanged(int newState);
}
