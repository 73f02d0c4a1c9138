/*
 * Stand-in for Google Play services' GoogleApiClient (a sign-in service is not rebuilt here).
 * Sign-in follows the device's accounts: with an account of type "com.google" connect succeeds,
 * with none it fails with SIGN_IN_REQUIRED, resolved by the system's add-account screen.
 */
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.multiplayer.Multiplayer;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final Activity mActivity;
	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private boolean mConnected = false;

	public GoogleApiClient(Activity activity, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
		mActivity = activity;
		mCallbacks = callbacks;
		mFailedListener = listener;
	}

	/** Connects; the hint carries the invitation id that the activity was launched with, if any. */
	public void connect() {
		// This stub calls back before connect returns; Play services' connect returns at once and
		// calls back later.
		if (mConnected)
			return;
		if (AccountManager.get(mActivity).getAccountsByType("com.google").length == 0) {
			Intent addAccount = new Intent(Settings.ACTION_ADD_ACCOUNT)
					.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] { "com.google" });
			mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, addAccount));
			return;
		}
		mConnected = true;
		Bundle hint = new Bundle();
		hint.putString(Multiplayer.EXTRA_INVITATION, mActivity.getIntent().getStringExtra(Multiplayer.EXTRA_INVITATION));
		mCallbacks.onConnected(hint);
	}

	public void disconnect() {
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}
}
