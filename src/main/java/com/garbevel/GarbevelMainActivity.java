/*
 * An Android activity built on the Marmalade loader that loads plug-in listeners named in asset
 * files and forwards lifecycle callbacks and activity results to them. InitActivityHandlers,
 * called from onCreate, reads one class name per line from each file under the "activityHandlers"
 * asset folder. Names go into a set, so a name listed twice is loaded once. Each class is
 * instantiated with its no-arg constructor, and only ActivityListener instances are kept. Every
 * later callback loops over this set, so it is null until onCreate has run.
 */
package com.garbevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ideaworks3d.marmalade.LoaderActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class GarbevelMainActivity extends LoaderActivity {

	static final String TAG = "GarbevelMainActivity";
	
	Set<ActivityListener> mActivityHandlers;
	
	private void InitActivityHandlers(){
		// The null check makes setup run once; a second call keeps the existing listeners.
		if (mActivityHandlers == null){
			mActivityHandlers = new HashSet<ActivityListener>();
			try {
				Set<String> handlerClasses = new HashSet<String>();
				
				// If listing the folder fails, the IOException is caught at the outer catch,
				// leaving an empty but non-null set, so callbacks do nothing.
				String[] fNames = getAssets().list("activityHandlers");
				String names = "";
				for (int i = 0, n = fNames.length; i < n; ++i){
					names += fNames[i] + "; ";
				}
				Log.i(TAG, "AssetsList: " + names);
				for (String file : fNames){
					// A FileNotFoundException only skips that file, but any other IOException here
					// ends the whole scan, and no classes are instantiated.
					try {
						BufferedReader br = new BufferedReader(new InputStreamReader(getAssets().open("activityHandlers" + File.separator + file)));
						String line;
						while ((line = br.readLine()) != null){
							handlerClasses.add(line);
						}
						br.close();
					} catch (FileNotFoundException e) {
					}
				}
				for (String className : handlerClasses){
					try {
						// A class that is missing, lacks a public no-arg constructor, or is not an
						// ActivityListener is dropped without stopping the rest.
						Object obj = Class.forName(className).newInstance();
						if (obj instanceof ActivityListener){
							Log.i(TAG, "Add new handler: " + obj);
							mActivityHandlers.add((ActivityListener) obj);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("GarbevelMain", "onActivityResult i=" + requestCode + " j=" + resultCode
				+ " Intent=" + data);
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// HashSet iteration order is unspecified, so listeners are called in no fixed order.
		for (ActivityListener al : mActivityHandlers){
			al.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState (Bundle outState){
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onPause() {
		Log.i("GarbevelMain", "onPause");
		 
		super.onPause();
		
		for (ActivityListener al : mActivityHandlers){
			al.onPause(this);
		}
	}

	@Override
	protected void onStop() {
		Log.i("GarbevelMain", "onStop");
		super.onStop();
		
		for (ActivityListener al : mActivityHandlers){
			al.onStop(this);
		}
		
		// Ends the Flurry session when the library is present
		try{
			Class<?> cls = Class.forName("com.flurry.android.FlurryAgent");
			Method onEndSession = cls.getDeclaredMethod("onEndSession", Context.class);
			// The method is static, so the receiver is null; any failure, including an absent
			// class, is ignored.
			onEndSession.invoke(null, this);
		}catch(Exception e){
			
		}
	}

	@Override
	protected void onDestroy() {
		Log.i("GarbevelMain", "onDestroy");
		super.onDestroy();
		for (ActivityListener al : mActivityHandlers){
			al.onDestroy(this);
		}
	}

	@Override
	protected void onResume() {
		Log.i("GarbevelMain", "onResume");
		
		// Start and resume notify listeners before calling super, while pause, stop and destroy
		// call super first.
		for (ActivityListener al : mActivityHandlers){
			al.onResume(this);
		}
		
		super.onResume();
	}

	@Override
	protected void onStart() {
		Log.i("GarbevelMain", "onStart");
		for (ActivityListener al : mActivityHandlers){
			al.onStart(this);
		}
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("GarbevelMain", "onCreate");
		 
		super.onCreate(savedInstanceState);
		
		InitActivityHandlers();
		
		for (ActivityListener al : mActivityHandlers){
			al.onCreate(this, savedInstanceState);
		}
	}
	
	public interface ActivityListener {
		public void onCreate(Activity parent, Bundle savedInstanceState);
		public void onStart(Activity parent);
		public void onResume(Activity parent);
		public void onPause(Activity parent);
		public void onStop(Activity parent);
		public void onDestroy(Activity parent);		
		public void onActivityResult(Activity parent, int requestCode, int resultCode, Intent data);
	}
}
