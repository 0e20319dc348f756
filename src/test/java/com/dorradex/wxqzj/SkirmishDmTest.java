package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Deathmatch: the mini-game entry stays locked unpaid and offers the purchase; bought, its
 * setup (DM, 5 frags, 1 minute) starts a match on the skirmish map that bots play to its end; the
 * result is recorded and the setup comes back.
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkirmishDmTest {
	@Test
	public void deathmatchPlaysToItsEnd() throws Exception {
		Play p = Skirmish.toPrompt();
		// locked: the entry offers the purchase; unpaid, OK leaves it locked
		p.step("tap 165 200");
		p.advance(1500);
		assertEquals(0, GameStage.isBuyOpen);
		p.step("tap 240 205");
		assertTrue(p.until(() -> GameStage.SMSVisible, 3000));
		assertEquals(1, GameStage.menu_curIndex);
		Skirmish.buy(p);
		Skirmish.setUp(p, 0);
		Skirmish.toEnd(p, "skirmish-dm-end");
	}
}
