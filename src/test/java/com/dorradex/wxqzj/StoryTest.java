package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start dialogue turns page by page (taps) naming the player, then its event starts play;
 * an enemy comes in as the player crosses its line, walks, shoots and dies in explosions; the arena
 * event opens its dialogue, which ends at once on the skip button.
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoryTest {

	@Test
	public void dialogueEnemiesAndEvents() throws Exception {
		Play p = Play.toMainMenu("en-rUS", "");
		CharacterSelectTest.toCharacterSelect(p);
		CharacterSelectTest.pick(p, 0);
		InGame game = InGame.daGame;
		assertTrue(p.until(() -> InGame.story_showPanel && game.dialogBIndex == 6 && game.story_s_currentString != null, 5000));
		p.step("shot story");
		String page = String.join(" ", game.story_s_currentString);
		assertTrue(page, page.contains(GameStage.player_name));
		p.step("tap 240 200");
		assertTrue("next page", p.until(() -> !page.equals(String.join(" ", game.story_s_currentString)), 3000));
		p.step("tap 240 200");
		assertTrue("play starts", p.until(() -> !InGame.story_showPanel && !game.story_mode, 5000));

		Agent me = InGame.localPlayer;
		me.posX = 400 << 10;
		assertTrue("enemy in", p.until(() -> game.team_b.next != null, 5000));
		MovingObject e = (MovingObject) game.team_b.next.data;
		int x = e.posX;
		assertTrue("walks", p.until(() -> e.posX != x, 5000));
		assertTrue("shoots", p.until(() -> game.bullets_b.next != null, 10000));
		long score = MovingObject.playerScore;
		p.step("down 440 290");
		assertTrue("dies", p.until(() -> e.life <= 0, 15000));
		assertTrue("explodes", p.until(() -> game.particles.next != null, 2000));
		p.step("up 440 290");
		assertTrue(MovingObject.playerScore > score);

		me.posX = 1100 << 10;
		assertTrue("arena dialogue", p.until(() -> InGame.story_showPanel && game.dialogBIndex == 6, 8000));
		assertNotNull(game.story_s_currentString);
		p.step("tap 455 65");
		assertTrue("skipped", p.until(() -> !InGame.story_showPanel && !game.story_mode, 3000));
		assertEquals(InGame.GAME_STATUS_PLAYING, game.gameStatus);
	}
}
