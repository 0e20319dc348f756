package com.dorradex.wxqzj;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The walker (level 2): the helicopter drops it; key 8 boards it (50 shots), DOWN leaves it
 * (the old weapon back) and a left walker can't be boarded again, not even from the pad.
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkerTest {

	static MovingObject find(InGame game, int moType) {
		for (OObject list : new OObject[] { game.particles, game.staticObjects })
			for (OObject o = list.next; o != null; o = o.next)
				if (o.data instanceof MovingObject && ((MovingObject) o.data).mo_type == moType)
					return (MovingObject) o.data;
		return null;
	}

	@Test
	public void boardAndLeaveTheWalker() throws Exception {
		Play p = Play.toMainMenu("en-rUS", "");
		GameStage.levelReached = 1;
		p.toPlaying();
		assertTrue(GameStage.selectedLevel == 1);
		p.noStory();
		InGame game = InGame.daGame;
		Agent me = InGame.localPlayer;
		me.posX = 720 << 10; // past the helicopter, short of the walker hint
		boolean dropped = p.until(() -> find(game, MovingObject.MO_TYPE_WALKER) != null, 25000);
		p.step("shot heli");
		assertTrue("dropped", dropped);
		MovingObject w = find(game, MovingObject.MO_TYPE_WALKER);
		assertTrue("landed", p.until(() -> w.isOnGround, 8000));
		byte weapon = me.curWeapon;
		me.posX = w.posX;
		me.posY = w.posY;
		for (int i = 0; i < 5 && !me.useWalker; i++)
			p.step("key NUM8");
		assertTrue("boarded", me.useWalker);
		assertTrue(me.curAmmo > 0);
		p.step("shot walker");
		p.step("key DOWN");
		assertTrue("left", p.until(() -> !me.useWalker, 2000));
		assertTrue(me.curWeapon == weapon);
		me.posX = w.posX;
		me.posY = w.posY;
		p.step("down 85 300");
		p.step("wait 300");
		p.step("up 85 300");
		assertFalse("no second boarding", me.useWalker);
		assertNotNull(w);
	}
}
