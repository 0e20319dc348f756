package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The intro: a tap beside Yes and No does nothing; Yes plays the map reveal and the narration,
 * which end by themselves in the main menu. (Skip: IntroSkipTest; No: StartTest.)
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntroTest {

	@Test
	public void yesPlaysTheIntroToTheMainMenu() throws Exception {
		Play p = Play.start("en-rUS", "");
		assertTrue(p.until(() -> CG.scene == 1, 10000));
		DeviceUtils du = DeviceUtils.instance;
		p.step("tap 240 160");
		p.step("tap 240 300");
		p.step("tap 140 300");
		p.advance(500);
		assertEquals(1, CG.scene);
		assertTrue(du.CGvisible);

		CharacterSelectTest.press(p, 40, 300, () -> CG.scene == 2);
		p.advance(1500);
		p.step("shot intro-map");
		// a tap beside Skip does not end it
		p.step("tap 240 160");
		CG cg = du.cg;
		assertTrue(p.until(() -> CG.scene == 3 && cg.Qstate == 6 && cg.textLineCount > 0, 60000));
		p.step("shot intro-narration");
		assertTrue(p.until(() -> cg.Qstate >= 8, 120000));
		assertTrue(p.until(() -> !du.CGvisible && du.currentGameStage != null, 240000));
		assertEquals(0, GameStage.menu_curIndex);
		assertFalse(du.currentGameStage.MENU_MODE_INGAME);
		assertTrue(GameStage.has_CG);
	}
}
