/*
 * Stand-in for the Marmalade engine's LoaderAPI: hands out the running LoaderActivity and its frame.
 */
package com.ideaworks3d.marmalade;

import android.widget.FrameLayout;

public class LoaderAPI {

	static LoaderActivity sActivity;

	/** The running activity, or null before one is created. */
	public static LoaderActivity getActivity() {
		return sActivity;
	}

	public static FrameLayout getFrameLayout() {
		return sActivity == null ? null : sActivity.mFrameLayout;
	}
}
