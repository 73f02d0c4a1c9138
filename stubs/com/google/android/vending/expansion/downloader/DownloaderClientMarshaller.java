/*
 * Stand-in for the Play expansion downloader library and Play's licensed delivery behind it (neither
 * can be had here). Play hands expansion files only to a licensed copy, checked by its licence
 * server; as that server's stand-in it always refuses: a connected client is told
 * STATE_FAILED_UNLICENSED.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

public class DownloaderClientMarshaller {

	public static IStub CreateStub(final IDownloaderClient client) {
		return new IStub() {
			@Override
			public void connect(Context c) {
				client.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
			}

			@Override
			public void disconnect(Context c) {
			}
		};
	}
}
