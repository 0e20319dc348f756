package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Shared steps of the mini-game tests (one test class per mode). */
class Skirmish {
	static final StringBuffer err = new StringBuffer();

	/** A new start through the main menu and Start to the locked mini-game entry's purchase prompt. */
	static Play toPrompt() throws Exception {
		Play p = Play.toMainMenu("en-rUS", "");
		p.step("tap 340 284");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 1, 3000));
		p.step("tap 240 205");
		assertTrue(p.until(() -> GameStage.SMSVisible, 3000));
		return p;
	}

	/** OK on the prompt with the billing stand-in set to paid: the entry unlocks and opens the setup. */
	static void buy(Play p) throws Exception {
		mm.purchasesdk.Purchase.paid = true;
		p.step("tap 165 200");
		assertTrue(p.until(() -> GameStage.isBuyOpen == 1, 5000));
		p.step("tap 240 205");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 12, 3000));
	}

	/** From the open setup (menu 12): the mode, the red team, 5 and 1 minute, the first soldier; plays. */
	static void setUp(Play p, int mode) throws Exception {
		final java.io.PrintStream old = System.err;
		System.setErr(new java.io.PrintStream(new java.io.OutputStream() {
			public void write(int b) {
				old.write(b);
				err.append((char) b);
			}
		}, true));
		p.step("tap " + (165 + mode * 120) + " 68");
		p.step("tap 285 118");
		p.step("tap 165 168");
		p.step("tap 165 218");
		assertEquals(mode, GameStage.SKIRMISH_MODE);
		assertEquals(0, GameStage.SKIRMISH_C1_MODE + GameStage.SKIRMISH_TIMER_MODE);
		p.step("shot skirmish-setup-" + mode);
		p.step("tap 40 300");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 14, 3000));
		p.step("tap 84 160");
		p.untilPlaying();
		assertEquals(InGame.LEVEL_MODE_SKIRMISH, InGame.LEVEL_MODE);
	}

	/**
	 * Lets the bots play until the match ends: bots of both teams walked, the limit or the clock
	 * ended it, the team ahead won; Continue records the score and brings the setup back.
	 */
	static void toEnd(Play p, String shot) throws Exception {
		InGame g = InGame.daGame;
		Agent[] a = g.skirmish_players;
		int[] x = new int[4], walked = new int[4];
		boolean end = p.until(() -> {
			for (int i = 1; i < 4; i++) {
				int d = Math.abs(a[i].posX - x[i]) >> 10;
				walked[i] += d > 0 && d < 20 ? 1 : 0;
				x[i] = a[i].posX;
			}
			// in CTF walked[0] counts the polls that see a flag carried
			walked[0] += g.skirmish_flag_a != null && (g.skirmish_flag_a.life == -2 || g.skirmish_flag_b.life == -2) ? 1 : 0;
			return g.gameStatus == InGame.GAME_STATUS_WINMENU;
		}, 200000);
		String s = "time left " + g.skirmish_availableTime + ", frags " + g.frags_team_a + ":" + g.frags_team_b + ", flags "
				+ g.skirmish_flag_cnt_a + ":" + g.skirmish_flag_cnt_b + ", points " + g.spoints_team_a + ":" + g.spoints_team_b
				+ ", winner " + InGame.WINNING_TEAM + ", walked " + java.util.Arrays.toString(walked);
		System.out.println("[skirmish] " + s);
		assertTrue(s, end && walked[1] > 10 && walked[2] + walked[3] > 10);
		int[] score = GameStage.SKIRMISH_MODE == 0 ? new int[] { g.frags_team_a, g.frags_team_b }
				: GameStage.SKIRMISH_MODE == 1 ? new int[] { g.skirmish_flag_cnt_a, g.skirmish_flag_cnt_b }
						: new int[] { 500000 - g.spoints_team_a, 500000 - g.spoints_team_b };
		int limit = GameStage.SKIRMISH_MODE == 2 ? 500000 : 5;
		assertTrue(s, g.skirmish_availableTime == 0 || Math.max(score[0], score[1]) >= limit);
		assertEquals(s, score[0] > score[1] ? 0 : 1, InGame.WINNING_TEAM);
		assertTrue(s, GameStage.SKIRMISH_MODE == 2 || g.frags_team_a + g.frags_team_b > 0);
		assertTrue(s, GameStage.SKIRMISH_MODE != 1 || walked[0] > 0);
		p.advance(2500);
		long total = MovingObject.totalScore + MovingObject.playerScore;
		p.step("shot " + shot);
		p.step("tap 240 240");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 12 && DeviceUtils.instance.currentGameStage != g, 10000));
		assertEquals(total, GameStage.hiScore);
		p.step("shot " + shot + "-menu");
		assertFalse(err.toString(), err.indexOf("Exception") >= 0 || err.indexOf("\tat ") >= 0);
	}
}
