package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start: the intro question, then (after No) the main menu. */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startShowsIntroQuestionThenMainMenu() throws Exception {
		Play p = Play.start("en-rUS", "");
		assertTrue(p.until(() -> CG.scene == 1, 10000));
		assertFalse("billing init's progress dialog is gone",
				ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		DeviceUtils du = DeviceUtils.instance;
		assertTrue(du.CGvisible);
		assertEquals(1, CG.scene);
		assertNull(du.currentGameStage);

		p.step("tap 440 300");
		assertTrue(p.until(() -> du.currentGameStage != null, 10000));
		assertFalse(du.CGvisible);
		assertNotNull(du.currentGameStage);
		assertEquals(0, GameStage.menu_curIndex);
		assertFalse(du.currentGameStage.MENU_MODE_INGAME);
		assertTrue(GameStage.has_CG);
	}
}
