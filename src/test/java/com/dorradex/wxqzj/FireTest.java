package com.dorradex.wxqzj;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Firing: key 5, FIRE and the fire button shoot; held on an enemy, the shots hit (score and
 * bullet-time gauge grow) with muzzle flashes; the bullet-time button starts and stops bullet time once
 * the gauge is full.
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FireTest {

	@Test
	public void fireHitsAndBulletTime() throws Exception {
		Play p = Play.toMainMenu("en-rUS", "");
		p.toPlaying();
		p.noStory();
		InGame game = InGame.daGame;
		Agent me = InGame.localPlayer;
		for (String fire : new String[] { "key NUM5", "key FIRE", "tap 440 290" }) {
			assertTrue(p.until(() -> game.bullets_a.next == null && me.weapon_status == 0, 5000));
			p.step(fire);
			assertTrue(fire, p.until(() -> game.bullets_a.next != null, 2000));
		}

		// the first light unit comes in at x 520 once the player passes 340
		me.posX = 400 << 10;
		me.facing = MovingObject.FACING_RIGHT;
		long score = MovingObject.playerScore;
		p.step("down 440 290");
		assertTrue("muzzle flash", p.until(() -> MovingObject.particles_counter > 0, 2000));
		assertTrue("hits", p.until(() -> MovingObject.playerScore > score && game.bullet_time_a > 0, 10000));
		p.step("up 440 290");
		p.step("shot fire");

		game.bullet_time_a = 255;
		p.step("tap 335 270");
		assertTrue("bullet time on", p.until(() -> game.bullet_time_activated_a, 3000));
		p.step("wait 500");
		p.step("tap 335 270");
		assertTrue("bullet time off", p.until(() -> !game.bullet_time_activated_a, 3000));
		assertFalse(game.bullet_time_a == 255);
	}
}
