package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Weapons: a weapon pickup changes the weapon and loads its sound; the weapon-card strip has no
 * toggle without a card; with a bought card the toggle opens it and a slot gives that weapon, spends
 * the card and saves.
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeaponTest {

	@Test
	public void pickupsAndWeaponCards() throws Exception {
		Play p = Play.toMainMenu("en-rUS", "");
		p.toPlaying();
		p.noStory();
		Agent me = InGame.localPlayer;
		p.until(() -> me.isOnGround, 3000);
		Object sound = Music.MyMusic.sound[3];
		MovingObject b = new MovingObject(me.posX >> 10, (me.posY >> 10) + 30, 0, 0, (byte) 3, (byte) 120);
		assertTrue(p.until(() -> b.life == -2, 5000));
		assertEquals(MovingObject.WEAPON_TYPE_FLAMETHROWER, me.curWeapon);
		assertEquals(120, me.curAmmo);
		assertNotSame("its sound", sound, Music.MyMusic.sound[3]);

		assertEquals(0, GameStage.Weapons);
		p.step("tap 445 15");
		p.advance(300);
		assertFalse("no card, no strip", Agent.DrawBuyWeaponIndex);
		p.step("tap 325 20");
		assertEquals(MovingObject.WEAPON_TYPE_FLAMETHROWER, me.curWeapon);

		DeviceUtils.instance.paySuccess(2); // a weapon card, as the shop grants it
		assertEquals(1, GameStage.Weapons);
		p.step("tap 445 15");
		assertTrue("strip open", p.until(() -> Agent.DrawBuyWeaponIndex, 2000));
		p.advance(1500);
		p.step("shot weapon-strip");
		int x = me.posX;
		p.step("down 120 274");
		p.step("wait 300");
		p.step("up 120 274");
		assertEquals("no pad while open", x, me.posX);
		p.step("tap 391 20"); // slot 4: weapon 5, the rocket launcher
		assertTrue(p.until(() -> me.curWeapon == MovingObject.WEAPON_TYPE_ROCKET, 2000));
		assertEquals(0, GameStage.Weapons);
		assertFalse(Agent.DrawBuyWeaponIndex);
		GameStage.Weapons = 5;
		GameStage.rmsLoaded = false;
		GameStage.loadRMS();
		assertEquals("saved", 0, GameStage.Weapons);
	}
}
