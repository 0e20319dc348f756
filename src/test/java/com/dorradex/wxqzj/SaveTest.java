/*
 * Plays the first level to its win twice, once unpaid and once after buying the level save from
 * the in-game shop, and reloads the saved data after each win. The two helpers share the Play
 * session in p, and each needs a running level. The checks read static GameStage fields, which
 * Play.reload refills from storage, so each check after a reload sees only what the save kept.
 */
package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Saved progress: the intro answered and the purchases survive a restart; the level reached does
 * only with the level-save purchase.
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {
	/**
	 * Set by the test before either helper runs; both helpers drive the game through it.
	 */
	Play p;

	/** The level ends as its last event ends it; Continue starts the next level. */
	void winLevel() throws Exception {
		InGame.daGame.setToEnd();
		assertTrue(p.until(() -> GameStage.menu_curIndex == 16, 3000));
		// Continue is ignored at first, so the tap repeats, at most 30 times, until selectedLevel
		// leaves 0.
		for (int i = 0; i < 30 && GameStage.selectedLevel == 0; i++) {
			p.step("tap 240 240");
		}
		// levelReached counts from 0, so 1 means the second level.
		assertTrue(p.until(() -> InGame.daGame != null && GameStage.levelReached == 1, 20000));
	}

	/**
	 * The pause key and two taps leave the level; the wait ends once no game runs and the current
	 * stage is no longer in in-game menu mode.
	 */
	void leaveLevel() throws Exception {
		p.step("key SOFT_RIGHT");
		p.step("tap 360 165");
		p.step("tap 180 230");
		assertTrue(p.until(() -> InGame.daGame == null && !DeviceUtils.instance.currentGameStage.MENU_MODE_INGAME, 5000));
	}

	@Test
	public void progressKeptWithLevelSave() throws Exception {
		p = Play.toMainMenu("en-rUS", "");
		p.toPlaying();
		winLevel();
		p.untilPlaying();
		// has_CG still set after the reload shows the intro answer was saved.
		Play.reload();
		assertTrue(GameStage.has_CG);
		assertEquals("no level save bought: level 2 is not kept", 0, GameStage.levelReached);
		leaveLevel();

		// From here on the billing answers every order as paid.
		mm.purchasesdk.Purchase.paid = true;
		p.toPlaying();
		assertEquals(0, GameStage.selectedLevel);
		p.step("tap 30 70");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 32, 3000));
		// Shop items sit at y = 56 + id * 36, so y 200 is item 4, the one that sets baocuen.
		p.step("tap 240 200");
		p.step("tap 165 200");
		assertTrue(p.until(() -> GameStage.baocuen, 5000));
		// Closes the shop so play resumes before the level is won.
		p.step("key SOFT_RIGHT");
		winLevel();
		Play.reload();
		assertTrue(GameStage.baocuen);
		assertEquals("level 2 is kept", 1, GameStage.levelReached);
		p.untilPlaying();
		leaveLevel();
		// Start, then the level select entry, which opens menu 2.
		p.step("tap 340 284");
		p.step("tap 240 135");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 2, 3000));
		assertEquals("the level select opens at level 2", 1, GameStage.selectedLevel);
	}
}
