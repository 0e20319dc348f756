package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Winning: each of the four story levels starts and, won, shows the level-complete board
 * (menu 16) that takes no input for its first two seconds; Continue starts the next level, and after
 * the last one the game goes back to the menus.
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WinTest {

	@Test
	public void winEachLevelThenBackToMenus() throws Exception {
		Play p = Play.toMainMenu("en-rUS", "");
		p.toPlaying();
		DeviceUtils.instance.paySuccess(0); // activated: the trial splash stays away
		for (int level = 0; level < 4; level++) {
			assertEquals(level, GameStage.selectedLevel);
			InGame game = InGame.daGame;
			game.setToEnd();
			assertTrue(p.until(() -> GameStage.menu_curIndex == 16 && game.gameStatus == InGame.GAME_STATUS_WINMENU, 5000));
			p.step("tap 240 240");
			assertTrue("no input before the delay", InGame.daGame == game);
			p.advance(2200);
			p.step("shot win" + level);
			p.step("tap 240 240");
			if (level < 3) {
				final int next = level + 1;
				assertTrue(p.until(() -> InGame.daGame != null && InGame.daGame != game && GameStage.selectedLevel == next, 20000));
				p.untilPlaying();
			}
		}
		assertTrue(p.until(() -> InGame.daGame == null && DeviceUtils.instance.currentGameStage != null
				&& !DeviceUtils.instance.currentGameStage.MENU_MODE_INGAME, 20000));
		assertEquals(3, GameStage.levelReached);
	}
}
