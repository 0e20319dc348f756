/*
 * Starts the app, taps Yes so the map reveal begins, then presses Skip. It checks that the main
 * menu appears with has_CG set.
 */
package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The intro's Skip button (top right) ends the map reveal early in the main menu. */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntroSkipTest {

	@Test
	public void skipEndsTheIntro() throws Exception {
		Play p = Play.start("en-rUS", "");
		assertTrue(p.until(() -> CG.scene == 1, 10000));
		DeviceUtils du = DeviceUtils.instance;
		CharacterSelectTest.press(p, 40, 300, () -> CG.scene == 2);
		p.advance(500);
		// Skip sits at the top right; the press is held until CGvisible clears.
		CharacterSelectTest.press(p, 455, 20, () -> !du.CGvisible);
		assertTrue(p.until(() -> du.currentGameStage != null, 3000));
		assertEquals(0, GameStage.menu_curIndex);
		assertTrue(GameStage.has_CG);
		p.advance(300);
		// Captured after 300 ms so the menu has been drawn.
		p.step("shot intro-skipped");
	}
}
