package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Death: without revives a life is spent and the level restarts; with revives the prompt's
 * Yes revives in place (one spent and saved), its No on the last life leads to game over, whose tap
 * gives the revives back and goes to the menus; revives all spent, game over gives none back.
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeathTest {
	Play p;

	void knockOut(int status) {
		InGame.localPlayer.addLife(-1000, true, null);
		assertTrue(p.until(() -> InGame.daGame.gameStatus == status, 8000));
	}

	@Test
	public void reviveLivesAndGameOver() throws Exception {
		p = Play.toMainMenu("en-rUS", "");
		p.toPlaying();
		p.noStory();
		assertEquals(1, Agent.lives);
		InGame first = InGame.daGame;
		InGame.localPlayer.addLife(-1000, true, null);
		assertTrue("restarted", p.until(() -> InGame.daGame != null && InGame.daGame != first, 15000));
		p.untilPlaying();
		p.noStory();
		assertEquals(0, Agent.lives);

		DeviceUtils.instance.paySuccess(3);
		assertEquals(3, GameStage.fuhuo);
		knockOut(InGame.GAME_STAUS_FUHUO);
		p.step("shot revive");
		p.step("tap 240 280");
		assertEquals("taps beside Yes/No do nothing", InGame.GAME_STAUS_FUHUO, InGame.daGame.gameStatus);
		p.step("tap 167 174");
		assertTrue(p.until(() -> InGame.daGame.gameStatus == InGame.GAME_STATUS_PLAYING, 3000));
		assertEquals(2, GameStage.fuhuo);
		assertTrue(InGame.localPlayer.life > 0);
		GameStage.fuhuo = 0;
		GameStage.rmsLoaded = false;
		GameStage.loadRMS();
		assertEquals("saved", 2, GameStage.fuhuo);

		knockOut(InGame.GAME_STAUS_FUHUO);
		p.step("tap 308 174");
		assertTrue("No on the last life: game over", p.until(() -> InGame.daGame.gameStatus == InGame.GAME_STATUS_DEAD, 5000));
		assertEquals(0, GameStage.fuhuo);
		gameOver();
		assertEquals("the revives come back", 2, GameStage.fuhuo);

		// both revives spent by Yes, then the lives: game over gives none back
		p.toPlaying();
		p.noStory();
		for (int i = 0; i < 2; i++) {
			knockOut(InGame.GAME_STAUS_FUHUO);
			p.step("tap 167 174");
			assertTrue(p.until(() -> InGame.daGame.gameStatus == InGame.GAME_STATUS_PLAYING, 3000));
		}
		assertEquals(0, GameStage.fuhuo);
		InGame game = InGame.daGame;
		InGame.localPlayer.addLife(-1000, true, null);
		assertTrue(p.until(() -> InGame.daGame != null && InGame.daGame != game, 15000));
		p.untilPlaying();
		p.noStory();
		knockOut(InGame.GAME_STATUS_DEAD);
		gameOver();
		assertEquals(0, GameStage.fuhuo);
	}

	void gameOver() throws Exception {
		p.advance(1000);
		p.step("shot gameover");
		p.step("tap 240 160");
		assertTrue(p.until(() -> InGame.daGame == null && !DeviceUtils.instance.currentGameStage.MENU_MODE_INGAME, 8000));
	}
}
