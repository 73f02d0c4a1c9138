/*
 * Wraps one shared GameHelper for Google Play Games sign-in and manages a Google +1 button laid
 * over the loader's frame layout. The host activity's lifecycle callbacks drive it. onCreate
 * builds and sets up the helper, and onStart and onStop forward to it. onActivityResult sends +1
 * results back to rebuild the button and passes every other request code to the helper. The static
 * accessors, except enableDebugLog, dereference mHelper without a null check, so they need
 * onCreate to have run first.
 */
package com.garbevel.gps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.garbevel.GarbevelMainActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.PlusOneButton;
import com.ideaworks3d.marmalade.LoaderAPI;

public class ServicesBase implements GarbevelMainActivity.ActivityListener
{
	public static GameHelper mHelper;
	
	public static GameHelper.GameHelperListener mSignListener  = new GameHelper.GameHelperListener()
	{
		public void onSignInFailed()
		{
			Log.i("GooglePlayServices", "SignIn is Failed");
		}
		
		public void onSignInSucceeded()
		{
			Log.i("GooglePlayServices", "SignIn is Succeeded");
		}
	};
	
	public static GoogleApiClient getGoogleApiClient()
	{
		return mHelper.getApiClient();
	} 
	
	public static boolean isSignedIn()
	{
		return mHelper.isSignedIn();
	} 
	
	public static void beginUserInitiatedSignIn()
	{
		mHelper.beginUserInitiatedSignIn();
	} 
	
	public static void signOut()
	{
		mHelper.signOut();
	}
	
	public static void setupSignListener(GameHelper.GameHelperListener listener)
	{
		// Assigns the helper's listener field directly instead of going through setup, so the
		// listener passed in onCreate stops being the one stored.
		mHelper.mListener = listener;
	}
	
	public static void enableDebugLog(boolean enabled)
	{
		if(mHelper != null)
			mHelper.enableDebugLog(enabled);
	}
	
	public static String getInvitationId()
	{
		return mHelper.getInvitationId();
	} 
	
	public static boolean hasSignInError()
	{
		return mHelper.hasSignInError();
	} 
	
	public static GameHelper.SignInFailureReason getSignInError()
	{
		return mHelper.getSignInError();
	} 
	
	
	public static String			mPlusOneButtonURL = "";
	public static final int			PLUS_ONE_REQUEST_CODE = 49670;
	protected static PlusOneButton	mPlusOneButton = null;
	private static boolean			mPlusOneButtonVisible = false;
	private static int				mPlusOneButtonX = 0;
	private static int				mPlusOneButtonY = 0;

	public static void PlusOneButtonCallback(int errorCode)
	{
		Log.i("GooglePlayServices", "PlusOneButtonCallback + " + errorCode);
		// The error code is only logged, and any result, success or failure, rebuilds the button.
		InitPlusOneButton();
	}
	
	protected static void AddPlusOneButton(final GoogleApiClient plusClient)
	{
		Log.i("GooglePlayServices", "AddPlusOneButton {");
		final Activity activity = LoaderAPI.getActivity();
		FrameLayout frame 	  	= LoaderAPI.getFrameLayout();
		// Removing the previous view first stops repeated calls from stacking buttons. When
		// plusClient is null, the old view is removed and no new one is added.
		if (mPlusOneButton != null)
			frame.removeView(mPlusOneButton);
		
		if (plusClient != null)
		{
			mPlusOneButton = new PlusOneButton(activity);
			mPlusOneButton.setOnPlusOneClickListener(
				new PlusOneButton.OnPlusOneClickListener()
				{
					@Override
					public void onPlusOneClick(Intent intent)
					{
						Log.w("GooglePlayServices", "Plus one clicked");
						
						// Connect first if needed; otherwise launch the +1 intent
						if (!plusClient.isConnected())
						{
							plusClient.connect();
						}
						else
						{
							// This request code is what lets onActivityResult tell +1 results
							// apart from the helper's own results.
							activity.startActivityForResult(intent, PLUS_ONE_REQUEST_CODE);
						}
					}
				}
			);
			
			// Width fills the parent. The x and y position is applied later as margins in
			// InitPlusOneButton.
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			frame.addView(mPlusOneButton, flp);
			frame.invalidate();
		}
		
		Log.i("GooglePlayServices", "} AddPlusOneButton");
	}

	protected static void InitPlusOneButton()
	{
		AddPlusOneButton(mHelper.getApiClient());
		
		if (mPlusOneButton != null)
		{
			mPlusOneButton.initialize(mPlusOneButtonURL, PLUS_ONE_REQUEST_CODE);
			mPlusOneButton.setVisibility(mPlusOneButtonVisible ? View.VISIBLE : View.INVISIBLE);
			
			// The cast holds because AddPlusOneButton added the view with FrameLayout parameters.
			// For example, ShowPlusOneButton(true, 40, 100) gives leftMargin 40 and topMargin 100.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPlusOneButton.getLayoutParams();
			lp.leftMargin = mPlusOneButtonX;
			lp.topMargin = mPlusOneButtonY;
			mPlusOneButton.setLayoutParams(lp);
		}
	}
	
	public static void ShowPlusOneButton(boolean visible, int x, int y)
	{
		// The stored values outlive the button, so every rebuild, including the one after a +1
		// result, reapplies them.
		mPlusOneButtonVisible = visible;
		mPlusOneButtonX = x;
		mPlusOneButtonY = y;
		InitPlusOneButton();
	}

	public void onCreate(Activity parent, Bundle savedInstanceState)
	{
		// A new helper replaces any earlier one on each onCreate.
		mHelper = new GameHelper(parent);
		mHelper.setup(mSignListener);
	}
	
	public void onStart(Activity parent)
	{
		mHelper.onStart(parent);
	}
	
	public void onResume(Activity parent)
	{
	}
	
	public void onPause(Activity parent)
	{
	}
	
	public void onStop(Activity parent)
	{
		mHelper.onStop();
	}
	
	public void onDestroy(Activity parent)
	{
	}
	
	public void onActivityResult(Activity parent, int requestCode, int resultCode, Intent data)
	{
		if (requestCode == PLUS_ONE_REQUEST_CODE)
			PlusOneButtonCallback(resultCode);
		else
			mHelper.onActivityResult(requestCode, resultCode, data);
	}
}
