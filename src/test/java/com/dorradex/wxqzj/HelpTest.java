/*
 * Opens help from the main menu, switches to the rules tab, scrolls it by dragging and returns.
 * Then it opens help from a level's pause menu and checks that Back lands on that pause menu
 * again.
 */
package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Help (menu 11): the tabs switch pages, the rules text scrolls by dragging and stops at its
 * ends, Back returns to where help was opened (the main menu, the pause menu).
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest {

	static void drag(Play p, int from, int to) throws Exception {
		p.step("down 300 " + from);
		// The midpoint, because + binds before >>: a drag from 200 to 150 passes through 175.
		p.step("move 300 " + (from + to >> 1));
		p.step("move 300 " + to);
		p.step("up 300 " + to);
	}

	@Test
	public void helpPagesScrollAndBack() throws Exception {
		Play p = Play.toMainMenu("en-rUS", "");
		p.step("tap 308 221");
		assertEquals(11, GameStage.menu_curIndex);
		QYHelp q = GameStage.qyhelp;
		assertEquals(0, q.index);
		p.step("tap 60 128");
		assertEquals(1, q.index);
		p.step("shot help-rules");
		// The lowest scroll offset: the lines beyond those the box shows, times the font height,
		// negated; smsMove1 must stay between this and 0.
		int end = -(q.lst_string.length - q.fontLength) * QYHelp.smallFont.getHeight();
		assertTrue("the rules text is longer than its box", end < 0);
		drag(p, 200, 150);
		// A 50-pixel upward drag moves the text by exactly -50, and the scroll bar sits strictly
		// between its ends.
		assertEquals(-50, q.smsMove1);
		assertTrue(q.tiaoY > q.tiaoY1 && q.tiaoY < q.tiaoY2);
		// Dragging further than the text allows must stop the offset at end and the bar at tiaoY2.
		for (int i = 0; i < 4; i++)
			drag(p, 260, 60);
		assertEquals(end, q.smsMove1);
		assertEquals(q.tiaoY2, q.tiaoY);
		p.step("shot help-rules-end");
		// Dragging back past the top must clamp the offset to 0 and the bar to tiaoY1.
		for (int i = 0; i < 4; i++)
			drag(p, 60, 260);
		assertEquals(0, q.smsMove1);
		assertEquals(q.tiaoY1, q.tiaoY);
		p.step("tap 60 80");
		assertEquals(0, q.index);
		p.step("tap 440 300");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 0, 1000));
		// False here means Back went to the main menu, not to a pause menu.
		assertFalse(DeviceUtils.instance.currentGameStage.MENU_MODE_INGAME);

		// from the pause menu during a level, back to the pause menu
		CharacterSelectTest.toCharacterSelect(p);
		CharacterSelectTest.pick(p, 0);
		p.step("key SOFT_RIGHT");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 0 && InGame.daGame.menuVisible, 1000));
		// Help opened from the pause menu; Back must return to that menu with the level still
		// loaded.
		p.step("tap 280 167");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 11, 1000));
		p.step("tap 440 300");
		assertTrue(p.until(() -> GameStage.menu_curIndex == 0, 1000));
		assertTrue(InGame.daGame.menuVisible);
		assertTrue(DeviceUtils.instance.currentGameStage.MENU_MODE_INGAME);
	}
}
