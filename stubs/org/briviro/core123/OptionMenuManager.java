// Stands in for the J2ME-on-Android runtime the game was ported on: the activity's options menu.
package org.briviro.core123;

import android.view.Menu;
import android.view.MenuItem;

import org.briviro.util.AndroidActivityProxy;

public class OptionMenuManager {
	// the activity's OPTIONMENU_ABOUT and OPTIONMENU_EXIT
	static final int ABOUT = 64160;
	static final int EXIT = 64161;

	public static boolean isEmpty() {
		return false;
	}

	public static boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		menu.add(0, ABOUT, 0, "About");
		menu.add(0, EXIT, 1, "Exit");
		return true;
	}

	public static boolean onOptionsItemSelected(MenuItem item) {
		AndroidActivityProxy p = JavaApplicationManager.getInstance().getActivityProxy();
		if (item.getItemId() == ABOUT) {
			p.showAbout();
		} else if (item.getItemId() == EXIT) {
			p.showExit();
		} else {
			return false;
		}
		return true;
	}

	public static void recycle() {
	}
}
