/*
 * Goes from the main menu into play, then uses the pause menu's row of buttons at y 165 in one
 * session. It covers the sound toggle, Help and back, resume, reopening by soft-right, and leaving
 * through the confirm menu 15 answered No, then Yes. Each check waits on the game's static menu
 * index and status, since taps are handled while the game loop runs.
 */
package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The pause menu while playing: opened by the menu button and soft-right; resume, sound, help, leave. */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseMenuTest {

	@Test
	public void pauseMenuButtonsWork() throws Exception {
		Play p = Play.toMainMenu("en-rUS", "");
		p.toPlaying();
		InGame game = InGame.daGame;

		p.step("tap 20 20");
		assertTrue(p.until(() -> game.menuVisible && GameStage.menu_curIndex == 0, 3000));
		assertEquals(InGame.GAME_STATUS_PAUSE, game.gameStatus);
		p.advance(200);
		// The pixel at (60, 50) must have the panel's exact opaque colour; the 200 ms advance
		// gives the draw time to reach the screen.
		assertEquals("the pause panel shows", 0xFF0C1420, p.screen().getPixel(60, 50));

		p.step("tap 200 165");
		assertFalse(DeviceImage.bass_playing);
		p.step("tap 200 165");
		assertTrue(DeviceImage.bass_playing);

		p.step("tap 280 165");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 11, 3000));
		p.step("tap 440 300");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 0, 3000));

		p.step("tap 120 165");
		assertTrue(p.until(() -> !game.menuVisible && game.gameStatus == InGame.GAME_STATUS_PLAYING, 3000));

		p.step("key SOFT_RIGHT");
		assertTrue(p.until(() -> game.menuVisible && GameStage.menu_curIndex == 0, 3000));

		// leave: menu 15 asks first; No goes back to the pause menu (its release opens nothing)
		p.step("tap 360 165");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 15, 3000));
		p.step("tap 300 230");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 0, 3000));
		// The extra 300 ms and the repeated asserts catch any later change of menu after No.
		p.advance(300);
		assertEquals(0, GameStage.menu_curIndex);
		assertTrue(game.menuVisible);

		p.step("tap 360 165");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 15, 3000));
		p.step("tap 180 230");
		// Yes ends the level: the static game is cleared, the current stage is no longer in
		// in-game menu mode and the index is back at 0.
		assertTrue(p.until(() -> InGame.daGame == null && !DeviceUtils.instance.currentGameStage.MENU_MODE_INGAME, 5000));
		assertEquals(0, GameStage.menu_curIndex);
	}
}
