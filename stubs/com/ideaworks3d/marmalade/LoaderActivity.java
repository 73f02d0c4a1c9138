/*
 * Stand-in for the Marmalade engine's LoaderActivity (the engine itself is not part of this project).
 * It only gives the activity a FrameLayout as its content view, where the engine would draw, and
 * makes it the running activity that LoaderAPI hands out.
 */
package com.ideaworks3d.marmalade;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class LoaderActivity extends Activity {

	FrameLayout mFrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFrameLayout = new FrameLayout(this);
		setContentView(mFrameLayout);
		LoaderAPI.sActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (LoaderAPI.sActivity == this)
			LoaderAPI.sActivity = null;
	}
}
