package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Moving and jumping: keys 6/4/2, 1/3 and the arrows move and jump the player; the touch pad,
 * pressed and dragged, moves him with its knob under the finger while a second finger fires; the
 * world scrolls with him; dragged off the walker direction and back, the pad presses it again.
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoveTest {
	Play p;
	Agent me;

	/** Plays the steps and tells how far the player went right (px) and how high he got over his start. */
	int[] go(String... steps) throws Exception {
		p.until(() -> me.isOnGround, 3000);
		int x = me.posX, y = me.posY, top = y;
		for (String s : steps) {
			p.step(s);
			top = Math.max(top, me.posY);
		}
		for (int i = 0; i < 20; i++, p.advance(30))
			top = Math.max(top, me.posY);
		return new int[] { (me.posX - x) >> 10, (top - y) >> 10 };
	}

	@Test
	public void keysAndPadMoveThePlayer() throws Exception {
		p = Play.toMainMenu("en-rUS", "");
		p.toPlaying();
		p.noStory();
		me = InGame.localPlayer;
		InGame game = InGame.daGame;
		assertTrue(go("key NUM6", "key NUM6", "key NUM6")[0] > 0);
		assertTrue(go("key RIGHT", "key RIGHT")[0] > 0);
		assertTrue(go("key NUM4", "key NUM4")[0] < 0);
		assertTrue(go("key LEFT")[0] < 0);
		assertTrue("2 jumps", go("key NUM2")[1] > 10);
		assertTrue("up jumps", go("key UP")[1] > 10);
		int[] d = go("key NUM3");
		assertTrue("3 jumps right", d[0] > 0 && d[1] > 10);
		d = go("key NUM1");
		assertTrue("1 jumps left", d[0] < 0 && d[1] > 10);

		// the pad: press right of its centre, then drag left; a second finger fires meanwhile
		int cam = game.camera_pos_x;
		d = go("down 120 274", "wait 1500");
		assertTrue("pad right", d[0] > 40);
		assertTrue("the world scrolls", game.camera_pos_x > cam);
		p.step("move 50 274");
		assertTrue("the knob follows", Mokey.knobX < 84);
		int x = me.posX;
		p.step("down 440 290 1");
		assertTrue((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_FIRE) != 0);
		assertTrue("a shot", p.until(() -> game.bullets_a.next != null, 2000));
		p.step("wait 500");
		assertTrue("pad left while firing", me.posX < x);
		p.step("up 440 290 1");
		assertEquals(0, DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_FIRE);
		assertTrue("the pad still holds left", (DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_LEFT) != 0);
		p.step("move 85 230");
		p.step("wait 300");
		p.step("up 85 230");
		assertEquals(0, DeviceUtils.inputBuffer & 0x31e);
		assertEquals(85, Mokey.knobX);

		// dragged from the walker direction up and back: the walker bit is set again, up is let go
		p.step("down 85 300");
		p.step("move 85 230");
		p.step("move 85 300");
		assertEquals(DeviceUtils.FF_KEY_WALKER, DeviceUtils.inputBuffer & (DeviceUtils.FF_KEY_UP | DeviceUtils.FF_KEY_WALKER));
		p.step("up 85 300");
	}
}
