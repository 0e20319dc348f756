package com.dorradex.wxqzj;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Bosses: the toilet boss (level 1), the rival (level 2, fought on the last life) and Maite
 * with her arms (level 4) come in at their arena; the player's shots wear each down and beating it
 * wins the level.
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BossTest {
	Play p;
	InGame game;

	/** Walks on to each x in turn, skipping the dialogues on the way, into the arena: the boss fight. */
	void arena(int... xs) throws Exception {
		p.noStory();
		game = InGame.daGame;
		for (int x : xs) {
			InGame.localPlayer.posX = x << 10;
			while (p.until(() -> InGame.story_showPanel && game.dialogBIndex == 6, 3000)) {
				p.step("tap 455 65");
				p.until(() -> !InGame.story_showPanel, 2000);
			}
		}
		assertTrue(p.until(() -> game.boss_activated && !game.story_mode, 5000));
	}

	/** Fires at the boss from its left at its height until hit, then (life lowered) until beaten. */
	void beat(MovingObject boss, String name) throws Exception {
		Agent me = InGame.localPlayer;
		p.step("down 440 290");
		int full = boss.life;
		for (int t = 0; t < 30000 && game.gameStatus == InGame.GAME_STATUS_PLAYING; t += 60) {
			me.posX = boss.posX - (70 << 10);
			me.posY = boss.posY;
			me.speedY = 0;
			me.facing = MovingObject.FACING_RIGHT;
			me.life = me.maxLife;
			if (t % 3000 == 0)
				me.sm_set(MovingObject.SPECIAL_MODE_INVINCIBILITY); // as the pickup gives it
			if (t == 3000)
				p.step("shot " + name);
			if (t > 3000 && boss.life < full)
				boss.life = Math.min(boss.life, 5);
			p.advance(60);
		}
		p.step("up 440 290");
		assertTrue(name + " beaten", p.until(() -> game.gameStatus == InGame.GAME_STATUS_WINMENU, 5000));
	}

	/** Continue on the level-complete board: the next level plays. */
	void next() throws Exception {
		p.advance(2300);
		p.step("tap 240 240");
		assertTrue(p.until(() -> InGame.daGame != null && InGame.daGame != game, 20000));
		p.untilPlaying();
	}

	@Test
	public void bossesCanBeBeaten() throws Exception {
		p = Play.toMainMenu("en-rUS", "");
		p.toPlaying();
		DeviceUtils.instance.paySuccess(0); // activated: the trial splash stays away
		arena(1100);
		assertTrue(p.until(() -> game.boss_toilet != null, 5000));
		beat(game.boss_toilet, "toilet");
		next();

		Agent.lives = 0;
		GameStage.CHEATMODE_INVINCIBILITY = true; // the last life kept on the way and through the fight
		arena(900, 1100);
		assertTrue(p.until(() -> game.myEnemy != null && game.boss_maxLife == 500, 8000));
		beat(game.myEnemy, "rival");
		next();
		InGame.daGame.setToEnd();
		next();
		arena(1000);
		assertTrue(p.until(() -> game.boss_maite != null, 5000));
		assertNotNull(game.boss_leftHand);
		assertNotNull(game.boss_rightHand);
		beat(game.boss_maite, "maite");
	}
}
