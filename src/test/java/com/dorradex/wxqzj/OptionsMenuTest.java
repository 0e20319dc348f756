/*
 * Selects options menu items through Play's menu step, which builds a RoboMenu, lets the activity
 * prepare it and selects the item whose title matches. The resulting AlertDialog is then read
 * through its Robolectric shadow. The About dialog is dismissed by hand before Exit, so the latest
 * dialog is the new one.
 */
package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The options menu (MENU key): About shows the about dialog, Exit opens the exit dialog. */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsMenuTest {

	@Test
	public void aboutAndExit() throws Exception {
		Play p = Play.toMainMenu("en-rUS", "");
		p.step("menu About");
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		ShadowAlertDialog a = shadowOf(about);
		assertEquals("About", a.getTitle().toString());
		assertEquals("A side-scrolling shooter.", a.getMessage().toString());
		p.step("shot options-about");
		about.dismiss();

		p.step("menu Exit");
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		// exit != about shows that Exit built its own dialog rather than showing the About one
		// again.
		assertTrue(exit != about && exit.isShowing());
		assertEquals("Quit the game?", shadowOf(exit).getMessage().toString());
		p.step("dialog Cancel");
		assertTrue(!exit.isShowing());
	}
}
