package com.dorradex.wxqzj;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Domination: bought, the setup starts a match that bots play to its end; the setup comes back. */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkirmishDomTest {
	@Test
	public void playsToItsEnd() throws Exception {
		Play p = Skirmish.toPrompt();
		Skirmish.buy(p);
		Skirmish.setUp(p, 2);
		Skirmish.toEnd(p, "skirmish-Dom-end");
	}
}
