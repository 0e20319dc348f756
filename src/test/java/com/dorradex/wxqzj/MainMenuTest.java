/*
 * Drives every main-menu button in one Play session, so each stage starts from the state the one
 * before left. The sound switch is checked against the MediaPlayer instances Robolectric creates.
 * Help and Start are followed through menu_curIndex. The activation splash is forced by setting a
 * static flag. The exit dialog is opened and cancelled before OK is pressed, with System.exit
 * trapped by a security manager.
 */
package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.MediaPlayer;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The main menu: Start (menu 1, level select; the activation splash once the trial is over),
 * Help, the sound switch, and exit (soft-right and BACK open the exit dialog, Cancel resumes, OK ends).
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

	/**
	 * True only when the most recent dialog is an AlertDialog still on screen; a dismissed one
	 * counts as no dialog.
	 */
	static boolean exitDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing();
	}

	@Test
	public void mainMenuButtons() throws Exception {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Gives every data source a 5000 ms MediaInfo, which the shadow player needs in order to
		// prepare and play; the listener records each player, so the last one in the list is the
		// current music.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
		Play p = Play.toMainMenu("en-rUS", "");
		DeviceUtils du = DeviceUtils.instance;
		assertTrue(p.until(() -> players.size() > 0 && players.get(players.size() - 1).isPlaying(), 3000));

		// Tapping 434 221 toggles the sound: the first tap stops the last player and clears the
		// active one, the second starts it again.
		p.step("tap 434 221");
		assertFalse(DeviceImage.bass_playing);
		assertNull(DeviceImage.bass_activePlayer);
		assertFalse(players.get(players.size() - 1).isPlaying());
		p.step("tap 434 221");
		assertTrue(DeviceImage.bass_playing);
		assertTrue(players.get(players.size() - 1).isPlaying());

		p.step("tap 308 221");
		assertEquals(11, GameStage.menu_curIndex);
		p.step("tap 440 300");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 0, 1000));

		p.step("tap 340 284");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 1, 1000));
		CharacterSelectTest.press(p, 240, 135, () -> GameStage.menu_curIndex == 2);
		// Tapping 40 300 backs out of menu 2 to menu 1, then 440 300 goes back to the main menu.
		p.step("tap 40 300");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 1, 1000));
		p.step("tap 440 300");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 0, 1000));
		assertFalse(exitDialog());

		// the trial is over and the game is not activated: Start shows the activation splash
		GameStage.showjh = true;
		p.step("tap 340 284");
		assertTrue(du.isSplash);
		p.step("shot mainmenu-splash");
		// Leaving the splash takes two taps, 240 295 then 440 40; isSplash is checked only after
		// both.
		p.step("tap 240 295");
		p.step("tap 440 40");
		assertFalse(du.isSplash);
		p.advance(300);
		assertEquals(0, GameStage.menu_curIndex);

		p.step("key SOFT_RIGHT");
		assertTrue(exitDialog());
		p.step("shot mainmenu-exit");
		p.step("dialog Cancel");
		assertFalse(exitDialog());
		p.step("key BACK");
		assertTrue(exitDialog());
		p.step("dialog Cancel");
		assertFalse(exitDialog());
		// back from a pause the menus show the paused picture; its button resumes
		p.step("tap 238 196");
		assertTrue(p.until(() -> !DeviceUtils.pausedMode, 1000));

		// The second BACK, pressed while the dialog is up, must not open another one: the count of
		// shown dialogs grows by exactly one.
		int shown = ShadowDialog.getShownDialogs().size();
		p.step("key BACK");
		p.step("key BACK");
		assertEquals("one exit dialog", shown + 1, ShadowDialog.getShownDialogs().size());
		// checkPermission is left empty so that installing the manager and every other permission
		// check pass; checkExit turns System.exit into a SecurityException carrying the status, so
		// the test sees exit 0 and the JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			p.step("dialog OK");
			fail("OK did not end the app");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Cleared in finally so that a failed assertion never leaves exit blocked.
			System.setSecurityManager(null);
		}
		assertTrue(p.activity.isFinishing());
		assertNotNull(Main.instance);
	}
}
