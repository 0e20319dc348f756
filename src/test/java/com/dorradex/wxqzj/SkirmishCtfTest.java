package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Job 23, capture: bought, the setup starts a match that bots play to its end; the setup comes back. */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkirmishCtfTest {
	@Test
	public void playsToItsEnd() throws Exception {
		mm.purchasesdk.Purchase.paid = true;
		Play p = Play.toMainMenu("en-rUS", "");
		p.step("tap 340 284");
		p.step("tap 240 205");
		assertTrue(p.until(() -> GameStage.SMSVisible, 3000));
		p.step("tap 165 200");
		assertTrue(p.until(() -> GameStage.isBuyOpen == 1, 5000));
		p.step("tap 240 205");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 12, 3000));
		Skirmish.setUp(p, 1);
		Skirmish.toEnd(p, "skirmish-Ctf-end");
	}
}
