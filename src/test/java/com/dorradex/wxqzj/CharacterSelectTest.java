package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The character select (menu 14): a tap beside the three boxes does nothing; each character,
 * picked in turn, starts the level as the player; back from the level through the pause menu's Quit.
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CharacterSelectTest {

	/** A touch that the game reads on its own thread, held until the condition holds. */
	static void press(Play p, int x, int y, BooleanSupplier c) throws Exception {
		p.step("down " + x + " " + y);
		assertTrue(p.until(c, 5000));
		p.step("up " + x + " " + y);
	}

	/** From the main menu: Start, Story, OK on the level select. */
	static void toCharacterSelect(Play p) throws Exception {
		p.step("tap 340 284");
		press(p, 240, 135, () -> GameStage.menu_curIndex == 2);
		p.step("tap 440 300");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 14, 3000));
	}

	/** A tap on character who: the level starts; FIRE closes the first-play help and the READY board. */
	static void pick(Play p, int who) throws Exception {
		p.step("tap " + (84 + who * 153) + " 160");
		assertTrue(p.until(() -> InGame.daGame != null && DeviceUtils.instance.currentGameStage == InGame.daGame, 15000));
		for (int i = 0; i < 60; i++) {
			if (InGame.daGame.gameStatus == InGame.GAME_STATUS_PLAYING && !GameStage.readyAfterHelp) {
				p.advance(300);
				if (InGame.daGame.gameStatus == InGame.GAME_STATUS_PLAYING)
					return;
			}
			p.step("key FIRE");
			p.advance(300);
		}
		fail("the level does not play");
	}

	@Test
	public void eachCharacterStartsTheLevel() throws Exception {
		Play p = Play.toMainMenu("en-rUS", "");
		String[] names = { "Nicola", "Leone", "Judd" };
		for (int who = 0; who < 3; who++) {
			toCharacterSelect(p);
			if (who == 0) {
				p.step("shot character-select");
				p.step("tap 240 100");
				p.step("tap 240 230");
				p.advance(300);
				assertEquals(14, GameStage.menu_curIndex);
				assertNull(InGame.daGame);
			}
			pick(p, who);
			assertEquals(who, GameStage.player_type);
			assertEquals(names[who], GameStage.player_name);
			final int w = who;
			assertTrue(p.until(() -> InGame.localPlayer != null && InGame.localPlayer.frame == w, 5000));
			// the pause menu's Quit, then Yes: back to the main menu
			p.step("key SOFT_RIGHT");
			assertTrue(p.until(() -> GameStage.menu_curIndex == 0 && InGame.daGame.menuVisible, 1000));
			p.step("tap 360 167");
			assertTrue(p.until(() -> GameStage.menu_curIndex == 15, 3000));
			p.step("key SOFT_LEFT");
			assertTrue(p.until(() -> !(DeviceUtils.instance.currentGameStage instanceof InGame) && GameStage.menu_curIndex == 0, 5000));
		}
	}
}
