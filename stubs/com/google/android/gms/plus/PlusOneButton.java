/*
 * Stand-in for Google+'s +1 button: a plain button showing "+1" whose click hands the listener the
 * +1 intent for the url.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

public class PlusOneButton extends Button {

	public interface OnPlusOneClickListener {
		void onPlusOneClick(Intent intent);
	}

	private String mUrl;

	public PlusOneButton(Context context) {
		super(context);
		setText("+1");
	}

	public void initialize(String url, int activityRequestCode) {
		mUrl = url;
	}

	public void setOnPlusOneClickListener(final OnPlusOneClickListener listener) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPlusOneClick(new Intent("com.google.android.gms.plus.action.PLUS_ONE", Uri.parse(mUrl)));
			}
		});
	}
}
