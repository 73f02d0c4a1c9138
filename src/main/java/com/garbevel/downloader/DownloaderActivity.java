/*
 * Shows a one-line status while the expansion downloader client stub reports state, then closes
 * with a result for whoever started the screen. The stub is created in onCreate, connected in
 * onStart and disconnected in onStop.
 */
package com.garbevel.downloader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;

/**
 * Download screen for the expansion files: shows the delivery's state and finishes with RESULT_OK
 * once the files are delivered, or RESULT_CANCELED when the delivery fails.
 */
public class DownloaderActivity extends Activity implements IDownloaderClient {

	TextView mStatusText;
	IStub mDownloaderClientStub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStatusText = new TextView(this);
		mStatusText.setText("Downloading game data...");
		setContentView(mStatusText);
		// The stub must exist before onStart, which connects it without a null check.
		mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// With the DownloaderClientMarshaller shown, connect calls onDownloadStateChanged at once
		// with STATE_FAILED_UNLICENSED, so the screen finishes inside onStart.
		mDownloaderClientStub.connect(this);
	}

	@Override
	protected void onStop() {
		mDownloaderClientStub.disconnect(this);
		super.onStop();
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		// Every state other than STATE_COMPLETED ends the screen as a failure. Only
		// STATE_FAILED_UNLICENSED gets its own message.
		if (newState == STATE_COMPLETED) {
			mStatusText.setText("Download complete");
			setResult(RESULT_OK);
		} else {
			mStatusText.setText(newState == STATE_FAILED_UNLICENSED ? "Download failed: not licensed" : "Download failed");
			setResult(RESULT_CANCELED);
		}
		// The result must be set before finish so that it reaches the caller.
		finish();
	}
}
