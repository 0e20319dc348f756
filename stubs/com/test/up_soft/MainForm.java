// Stand-in for the update module's update check, which can't be had here: no update server
// exists, so the check reports that no update is available and changes nothing.
package com.test.up_soft;

import android.content.Context;
import android.util.Log;

public class MainForm {

	public MainForm(Context ctx) {
		Log.i("MainForm", "Update check: no update available for " + ctx.getPackageName());
	}
}
