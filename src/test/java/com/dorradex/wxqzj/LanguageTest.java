/*
 * Checks the English texts and pictures end to end by driving the app through Play. run() starts
 * it under a locale and waits for the intro question. It compares asset pictures pixel by pixel
 * against the captured screen with shows() and checks texts held in static fields. It then taps
 * through the menus and the character select until a level starts. LanguageTwTest calls the same
 * run() with its own locale, folder prefix and strings, so run()'s tap positions hold for every
 * locale.
 */
package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The language by locale (English here; LanguageCnTest, LanguageTwTest): the intro question's
 * pictures from the language's folder, the texts from the intro to the menus and the character's name.
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageTest {

	@Test
	public void englishTextsAndImages() throws Exception {
		// An empty folder prefix reads the pictures from the asset root; say and rules are checked
		// as prefixes, exit, judd and loading as exact matches.
		run("en-rUS", "", "Captain", "Exit", "Move:", "Judd", "Loading......");
	}

	/** True when the screen shows the asset's picture with its top left corner at (x, y). */
	static boolean shows(Bitmap screen, String asset, int x, int y) throws Exception {
		// Every pixel of the decoded asset is compared at its offset on the screen, so a picture
		// reaching past the 480x320 screen from (x, y) makes getPixel throw instead of returning
		// false.
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset);
		Bitmap b = BitmapFactory.decodeStream(in);
		in.close();
		for (int i = 0; i < b.getWidth(); i++)
			for (int j = 0; j < b.getHeight(); j++)
				if (screen.getPixel(x + i, y + j) != b.getPixel(i, j))
					return false;
		return true;
	}

	static void run(String locale, String dir, String say, String exit, String rules, String judd, String loading)
			throws Exception {
		Play p = Play.start(locale, "");
		assertTrue(p.until(() -> CG.scene == 1, 10000));
		p.advance(300);
		Bitmap s = p.screen();
		assertTrue(shows(s, dir + "LookCartoon.png", 90, 100));
		assertTrue(shows(s, dir + "LookYes.png", 0, 280));
		assertTrue(shows(s, dir + "LookNo.png", 387, 280));
		// The message argument prints the actual text when the prefix does not match.
		assertTrue(CG.say, CG.say.startsWith(say));
		assertEquals(loading, DeviceUtils.loadingString);

		// The same tap answers No to the intro question in Play.toMainMenu.
		p.step("tap 440 300");
		assertTrue(p.until(() -> DeviceUtils.instance.currentGameStage != null && GameStage.menu_curIndex == 0, 10000));
		p.advance(300);
		assertEquals(exit, GameStage.softR);
		assertTrue(DeviceImage.instructions, DeviceImage.instructions.startsWith(rules));
		CharacterSelectTest.toCharacterSelect(p);
		p.advance(300);
		assertTrue(shows(p.screen(), dir + "p_name2.png", 344, 119));
		p.step("shot language-" + locale);
		p.step("tap 390 160");
		assertEquals(judd, GameStage.player_name);
		assertTrue(p.until(() -> InGame.daGame != null, 10000));
	}
}
