package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The level select (menu 2): a drag scrolls the strip and stops at its ends, a tap selects a
 * level reached (a locked one stays locked), OK goes to the character select and the level started is
 * the one selected.
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelSelectTest {

	static void drag(Play p, int from, int to) throws Exception {
		p.step("down " + from + " 250");
		for (int i = 1; i <= 30; i++)
			p.step("move " + (from + (to - from) * i / 30) + " 250");
		p.step("up " + to + " 250");
	}

	@Test
	public void dragTapAndOk() throws Exception {
		Play p = Play.toMainMenu("en-rUS", "");
		// saved progress: level 3 reached
		GameStage.levelReached = 2;
		p.step("tap 340 284");
		CharacterSelectTest.press(p, 240, 135, () -> GameStage.menu_curIndex == 2);
		assertEquals(2, GameStage.selectedLevel);
		assertEquals(-114, DeviceUtils.MoveX);
		drag(p, 100, 400);
		assertEquals(0, DeviceUtils.MoveX);
		p.step("shot levels-start");
		drag(p, 400, 100);
		assertEquals(-114, DeviceUtils.MoveX);
		p.step("shot levels-end");
		// level 4 (locked), then level 2
		p.step("tap 400 150");
		p.advance(200);
		assertEquals(2, GameStage.selectedLevel);
		CharacterSelectTest.press(p, 120, 150, () -> GameStage.selectedLevel == 1);

		p.step("tap 440 300");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 14, 1000));
		assertEquals(1, GameStage.selectedLevel);
		p.step("tap 84 160");
		assertTrue(p.until(() -> InGame.daGame != null, 15000));
		assertEquals(1, InGame.LEVEL_ENV);
	}
}
