/*
 * Drives sign-in on one GoogleApiClient and reports each outcome to a GameHelperListener. setup
 * must run before onStart, onStop, sign-in or sign-out, because they all use the client it
 * creates. A connect made at onStart only reports failure to the listener. A connect begun by
 * beginUserInitiatedSignIn starts the failure's resolution screen. The activity must forward that
 * screen's result to onActivityResult, which either reconnects or gives up and records a
 * SignInFailureReason. mSignedOut keeps onStart from reconnecting after signOut until the user
 * signs in again.
 */
package com.garbevel.gps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Multiplayer;

/**
 * Keeps one GoogleApiClient connected with the activity: signs in automatically at start unless the
 * user signed out, and resolves a failure only for a sign-in the user asked for.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	static final String TAG = "GameHelper";
	public static final int RC_RESOLVE = 9001;
	/**
	 * Recorded as the activity result when a failure has no resolution screen and so produced no
	 * activity result.
	 */
	public static final int NO_ACTIVITY_RESULT_CODE = -100;
	
	public interface GameHelperListener
	{
		void onSignInFailed();
		void onSignInSucceeded();
	}
	
	public static class SignInFailureReason
	{
		int mServiceErrorCode;
		int mActivityResultCode;
		
		public SignInFailureReason(int serviceErrorCode, int activityResultCode)
		{
			mServiceErrorCode = serviceErrorCode;
			mActivityResultCode = activityResultCode;
		}
		
		public int getActivityResultCode()
		{
			return mActivityResultCode;
		}
	}
	
	public GameHelperListener mListener;
	
	Activity mActivity;
	GoogleApiClient mGoogleApiClient;
	boolean mDebugLog = false;
	/**
	 * Set by beginUserInitiatedSignIn and cleared by onConnected or giveUp. It decides whether
	 * onConnectionFailed opens a resolution screen or only reports failure.
	 */
	boolean mUserInitiatedSignIn = false;
	boolean mSignedOut = false;
	ConnectionResult mConnectionResult;
	SignInFailureReason mSignInFailureReason;
	String mInvitationId;
	
	public GameHelper(Activity activity)
	{
		mActivity = activity;
	}
	
	public void setup(GameHelperListener listener)
	{
		mListener = listener;
		mGoogleApiClient = new GoogleApiClient(mActivity, this, this);
	}
	
	public GoogleApiClient getApiClient()
	{
		return mGoogleApiClient;
	}
	
	public boolean isSignedIn()
	{
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}
	
	public void enableDebugLog(boolean enabled)
	{
		mDebugLog = enabled;
	}
	
	public String getInvitationId()
	{
		return mInvitationId;
	}
	
	public boolean hasSignInError()
	{
		return mSignInFailureReason != null;
	}
	
	public SignInFailureReason getSignInError()
	{
		return mSignInFailureReason;
	}
	
	public void onStart(Activity activity)
	{
		// Resolution screens are started from the latest activity, but the client keeps the
		// activity that was current when setup ran.
		mActivity = activity;
		debugLog("onStart, signed out: " + mSignedOut);
		if (!mSignedOut)
			mGoogleApiClient.connect();
	}
	
	public void onStop()
	{
		mGoogleApiClient.disconnect();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != RC_RESOLVE)
			return;
		debugLog("Resolution result " + resultCode);
		if (resultCode == Activity.RESULT_OK)
			mGoogleApiClient.connect();
		else
			giveUp(new SignInFailureReason(mConnectionResult.getErrorCode(), resultCode));
	}
	
	public void beginUserInitiatedSignIn()
	{
		mSignedOut = false;
		// Clears any earlier failure, so hasSignInError is false while the new attempt runs.
		mSignInFailureReason = null;
		if (isSignedIn())
		{
			// When already connected, success is reported at once and no connect is made, so
			// mUserInitiatedSignIn stays false.
			mListener.onSignInSucceeded();
			return;
		}
		mUserInitiatedSignIn = true;
		mGoogleApiClient.connect();
	}
	
	public void signOut()
	{
		debugLog("signOut");
		mSignedOut = true;
		mGoogleApiClient.disconnect();
	}
	
	@Override
	public void onConnected(Bundle connectionHint)
	{
		debugLog("onConnected");
		// The hint may be null. The invitation id becomes null when absent and is overwritten on
		// every connect.
		mInvitationId = connectionHint == null ? null : connectionHint.getString(Multiplayer.EXTRA_INVITATION);
		mUserInitiatedSignIn = false;
		mListener.onSignInSucceeded();
	}
	
	@Override
	public void onConnectionSuspended(int cause)
	{
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		debugLog("onConnectionFailed " + result.getErrorCode());
		mConnectionResult = result;
		// A failed automatic sign-in is only reported: no screen opens and no SignInFailureReason
		// is recorded.
		if (!mUserInitiatedSignIn)
			mListener.onSignInFailed();
		else if (result.hasResolution())
			result.startResolutionForResult(mActivity, RC_RESOLVE);
		else
			giveUp(new SignInFailureReason(result.getErrorCode(), NO_ACTIVITY_RESULT_CODE));
	}
	
	void giveUp(SignInFailureReason reason)
	{
		Log.w(TAG, "Sign-in failed: error " + reason.mServiceErrorCode + ", result " + reason.mActivityResultCode);
		mUserInitiatedSignIn = false;
		mSignInFailureReason = reason;
		mListener.onSignInFailed();
	}
	
	void debugLog(String message)
	{
		if (mDebugLog)
			Log.d(TAG, message);
	}
}
