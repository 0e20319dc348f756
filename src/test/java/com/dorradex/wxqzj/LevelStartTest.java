/*
 * Walks the start of the first story level from the character select. It waits for stage mode 1
 * while loading, then for the level object to become the current stage with status 100. It checks
 * that the help page ignores FIRE while a direction is held and closes on FIRE alone. Presses of
 * key 5 then end the READY board and the game moves into play.
 */
package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of a story level: the loading bar, the first-play help page (FIRE held with a
 * direction leaves it, FIRE alone closes it), the READY board closed by a key, then play.
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelStartTest {

	@Test
	public void loadingHelpReadyPlay() throws Exception {
		Play p = Play.toMainMenu("en-rUS", "");
		CharacterSelectTest.toCharacterSelect(p);
		p.step("tap 84 160");
		assertTrue("loading", p.until(() -> DeviceUtils.instance.currentGameStage.mode == 1, 5000));
		p.step("shot loading");
		assertTrue(p.until(() -> InGame.daGame != null && DeviceUtils.instance.currentGameStage == InGame.daGame, 20000));
		assertTrue(GameStage.loadingCnt > 0);
		InGame game = InGame.daGame;
		assertEquals(100, game.gameStatus);
		p.advance(300);
		p.step("shot help");

		// RIGHT stays down across the whole FIRE press and is released after it, so the game sees
		// both keys at once; status 100 must survive that.
		p.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		p.step("key FIRE");
		p.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		p.advance(300);
		assertEquals("fire with a direction leaves it", 100, game.gameStatus);
		p.step("key FIRE");
		assertTrue(p.until(() -> game.gameStatus == InGame.GAME_STATUS_READY, 3000));
		assertTrue("the board is up", p.until(() -> game.dialogBIndex == 6, 5000));
		p.advance(200);
		p.step("shot ready");
		// At most 20 presses, stopping as soon as the status leaves READY; each press takes 180 ms
		// through Play.step.
		for (int i = 0; i < 20 && game.gameStatus == InGame.GAME_STATUS_READY; i++)
			p.step("key NUM5");
		assertTrue(p.until(() -> game.gameStatus == InGame.GAME_STATUS_PLAYING, 3000));
		assertTrue(InGame.localPlayer != null && InGame.localPlayer.life > 0);
	}
}
