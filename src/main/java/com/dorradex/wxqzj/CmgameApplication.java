/*
 * Loads the native library megjb when the application is created, and prints any failure instead
 * of rethrowing it.
 */
package com.dorradex.wxqzj;

import android.app.Application;

public class CmgameApplication extends Application {

	@Override
	public void onCreate() {
		try {
			System.loadLibrary("megjb");
		} catch (Exception | UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

}
