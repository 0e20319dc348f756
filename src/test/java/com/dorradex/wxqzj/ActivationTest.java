package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The activation splash: it ends the trial during play and then stands before Start; two pages;
 * unpaid the player is back at the menus, paid the game is activated for good.
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivationTest {

	@Test
	public void splashBuysActivation() throws Exception {
		Play p = Play.toMainMenu("en-rUS", "");
		DeviceUtils du = DeviceUtils.instance;
		// a story level won this session: from now on the trial counts
		DeviceUtils.isSW_OVER = true;
		p.toPlaying();
		// the trial counts outside the story dialogue: skip it
		for (int i = 0; i < 30 && !du.isSplash; i++) {
			p.step("tap 455 65");
		}
		assertTrue(p.until(() -> du.isSplash, 5000));
		assertEquals(0, du.splashState);
		assertTrue(GameStage.showjh);
		Play.reload();
		assertTrue("the trial's end is saved", GameStage.showjh);

		p.step("tap 240 160");
		assertEquals("only its button turns the page", 0, du.splashState);
		p.step("tap 240 295");
		assertEquals(1, du.splashState);
		p.step("tap 240 295");
		assertFalse(du.isSplash);
		assertEquals(0, Main.instance.tempid);
		// unpaid: back to the menus
		assertTrue(p.until(() -> InGame.daGame == null && !du.currentGameStage.MENU_MODE_INGAME, 5000));
		assertFalse(du.isActive);
		assertEquals(0, GameStage.Weapons);

		// Start now shows the splash; paid, the game is activated
		p.step("tap 340 284");
		assertTrue(du.isSplash);
		assertEquals(0, GameStage.menu_curIndex);
		p.step("tap 240 295");
		mm.purchasesdk.Purchase.paid = true;
		p.step("tap 240 295");
		assertTrue(p.until(() -> du.isActive, 5000));
		assertEquals(3, GameStage.Weapons);
		assertEquals(0, GameStage.menu_curIndex);

		Play.reload();
		assertTrue("activated after a restart", du.isActive);
		assertEquals(3, GameStage.Weapons);
		p.step("tap 340 284");
		assertFalse(du.isSplash);
		assertTrue(p.until(() -> GameStage.menu_curIndex == 1, 3000));
	}
}
