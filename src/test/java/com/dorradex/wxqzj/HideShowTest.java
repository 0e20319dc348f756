package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app hidden and shown (HOME, then back): the music stops and comes back; a menu screen shows
 * the paused screen until its box or soft-right; a game in play opens its pause menu.
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HideShowTest {
	final ByteArrayOutputStream log = new ByteArrayOutputStream();

	/** The tracks bass_play started since the last call (the game logs each one). */
	int tracks() {
		String s = log.toString();
		log.reset();
		return s.split("MusicIndex:", -1).length - 1;
	}

	@Test
	public void hideAndShow() throws Exception {
		final PrintStream console = System.out;
		System.setOut(new PrintStream(log, true) {
			public void println(String s) {
				console.println(s);
				super.println(s);
			}
		});
		Play p = Play.toMainMenu("en-rUS", "");
		int color = p.screen().getPixel(340, 284);

		p.step("hide");
		assertTrue(DeviceUtils.pausedMode);
		assertNull(DeviceImage.bass_activePlayer);
		tracks();
		p.advance(500);
		assertEquals("no music while hidden", 0, tracks());
		p.step("show");
		assertEquals("the music comes back", 1, tracks());
		p.advance(300);
		assertTrue(DeviceUtils.pausedMode);
		assertTrue("the paused screen shows", color != p.screen().getPixel(340, 284));
		p.step("tap 238 196");
		assertTrue(p.until(() -> !DeviceUtils.pausedMode, 3000));
		assertEquals(0, GameStage.menu_curIndex);
		p.advance(300);
		assertEquals(color, p.screen().getPixel(340, 284));

		// soft-right resumes the paused main menu, and asks nothing about leaving
		p.step("hide");
		p.step("show");
		p.step("key SOFT_RIGHT");
		assertTrue(p.until(() -> !DeviceUtils.pausedMode, 3000));
		assertFalse("no exit dialog", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

		// while playing: the pause menu opens, the game is kept
		p.toPlaying();
		InGame game = InGame.daGame;
		int x = InGame.localPlayer.posX;
		p.step("hide");
		assertTrue(game.menuVisible);
		assertEquals(InGame.GAME_STATUS_PAUSE, game.gameStatus);
		tracks();
		p.step("show");
		assertEquals(1, tracks());
		p.advance(500);
		assertTrue(game.menuVisible);
		assertFalse(DeviceUtils.pausedMode);
		assertEquals(x, InGame.localPlayer.posX);
		p.step("key SOFT_RIGHT");
		assertTrue(p.until(() -> game.gameStatus == InGame.GAME_STATUS_PLAYING, 3000));
		assertSame(game, InGame.daGame);
	}
}
