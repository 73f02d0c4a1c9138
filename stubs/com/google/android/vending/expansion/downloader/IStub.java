/*
 * Stand-in for the Play expansion downloader library's client stub, which joins a screen to the
 * download service.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

public interface IStub {

	void connect(Context c);

	void disconnect(Context c);
}
