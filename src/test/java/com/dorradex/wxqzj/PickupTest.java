package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Pickups: health, invincibility, quad damage, bullet time and an extra life, each dropped at
 * the player's feet as a crate drops it, count once landed; each gives 50 points and the HUD follows.
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickupTest {
	Play p;

	/** Drops bonus type (6 health .. 10 extra life) 30 px above the player; waits until he has it. */
	void pick(int type) {
		Agent me = InGame.localPlayer;
		long score = MovingObject.playerScore;
		MovingObject b = new MovingObject(me.posX >> 10, (me.posY >> 10) + 30, 0, 0, (byte) type, (byte) 0);
		assertTrue("picked " + type, p.until(() -> b.life == -2, 5000));
		assertEquals(score + 50, MovingObject.playerScore);
		assertTrue("HUD score", p.until(() -> Agent.prevScore == MovingObject.playerScore, 2000));
	}

	@Test
	public void pickupsAndScore() throws Exception {
		p = Play.toMainMenu("en-rUS", "");
		p.toPlaying();
		p.noStory();
		Agent me = InGame.localPlayer;
		InGame game = InGame.daGame;
		p.until(() -> me.isOnGround, 3000);

		me.addLife(-100, false, null);
		int hurt = me.life;
		pick(6);
		assertTrue(hurt < me.maxLife && me.life == me.maxLife);
		pick(7);
		assertEquals(MovingObject.SPECIAL_MODE_INVINCIBILITY, me.specialMode);
		pick(8);
		assertEquals(MovingObject.SPECIAL_MODE_QUADDAMAGE, me.specialMode);
		pick(9);
		assertEquals(255, game.bullet_time_a);
		int lives = Agent.lives;
		pick(10);
		assertEquals(lives + 1, Agent.lives);
		assertEquals(lives + 1, GameStage.PLAYER_LIVES);
		assertTrue("HUD lives", p.until(() -> Agent.prevLifes == Agent.lives, 2000));
		p.step("shot pickups");
	}
}
