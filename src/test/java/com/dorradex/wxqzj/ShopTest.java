package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The in-game shop: an item opens the purchase prompt, OK orders it with its paycode, cancel
 * closes it; unpaid nothing is granted, paid each item grants what paySuccess says, saved at once.
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {
	final List<String> orders = new ArrayList<String>();
	Play p;

	/** Picks shop item id (1..5) and answers the prompt with OK; waits for the billing answer. */
	void buy(int id) throws Exception {
		int n = orders.size();
		p.step("tap 240 " + (56 + id * 36));
		assertTrue(p.until(() -> GameStage.SMSVisible, 3000));
		p.step("tap 165 200");
		assertTrue(p.until(() -> orders.size() > n, 5000));
		assertFalse(GameStage.SMSVisible);
		assertEquals(32, GameStage.menu_curIndex);
	}

	@Test
	public void shopOrdersAndGrants() throws Exception {
		p = Play.toMainMenu("en-rUS", "");
		BriviroActivity a = (BriviroActivity) p.activity;
		a.listener = new IAPListener(a, new IAPHandler(a)) {
			public void onBillingFinish(int code, HashMap ret) {
				orders.add(code + (ret == null ? "" : " " + ret.get("Paycode")));
				super.onBillingFinish(code, ret);
			}
		};
		p.toPlaying();
		InGame game = InGame.daGame;
		p.step("tap 30 70");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 32 && game.gameStatus == InGame.GAME_STATUS_PAUSE, 3000));

		// cancel closes the prompt without an order; unpaid, OK grants nothing
		p.step("tap 240 128");
		assertTrue(p.until(() -> GameStage.SMSVisible, 3000));
		p.step("tap 315 200");
		assertTrue(p.until(() -> !GameStage.SMSVisible, 3000));
		p.advance(500);
		assertTrue(orders.isEmpty());
		for (int id = 1; id <= 5; id++) {
			buy(id);
		}
		assertEquals("[401, 401, 401, 401, 401]", orders.toString());
		assertEquals(0, GameStage.Weapons + GameStage.fuhuo + GameStage.isBuyOpen);
		assertEquals(1, GameStage.DEFAULT_LIVES);
		assertFalse(GameStage.baocuen);

		mm.purchasesdk.Purchase.paid = true;
		orders.clear();
		int[][] want = { {}, { 3, 0, 0, 0, 0 }, { 3, 1, 0, 0, 0 }, { 3, 1, 3, 0, 0 }, { 3, 1, 3, 1, 0 }, { 3, 1, 3, 1, 1 } };
		for (int id = 1; id <= 5; id++) {
			buy(id);
			Play.reload();
			int[] got = { GameStage.DEFAULT_LIVES, GameStage.Weapons, GameStage.fuhuo, GameStage.baocuen ? 1 : 0,
					GameStage.isBuyOpen };
			assertEquals("after item " + id, java.util.Arrays.toString(want[id]), java.util.Arrays.toString(got));
		}
		assertEquals(3, Agent.lives);
		assertEquals("[102 YOUR_PAYCODE_05, 102 YOUR_PAYCODE_04, 102 YOUR_PAYCODE_03, 102 YOUR_PAYCODE_06, "
				+ "102 YOUR_PAYCODE_02]", orders.toString());

		p.step("key SOFT_RIGHT");
		assertTrue(p.until(() -> game.gameStatus == InGame.GAME_STATUS_PLAYING, 3000));
	}
}
