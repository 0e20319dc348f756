package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the runtime and Main, the billing init's progress dialog gone, the running
 * notification, the shortcut on the first run only, the update check once during the intro; then
 * (No) the main menu.
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	static List<Intent> shortcuts() {
		List<Intent> l = new ArrayList<Intent>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
				l.add(i);
		return l;
	}

	@Test
	public void startShowsIntroQuestionThenMainMenu() throws Exception {
		Play p = Play.start("en-rUS", "");
		assertTrue(p.until(() -> CG.scene == 1 && ShadowLog.getLogsForTag("MainForm").size() > 0, 10000));
		assertNotNull(Main.instance);
		DeviceUtils du = DeviceUtils.instance;
		boolean progressShown = false;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog) {
				progressShown = true;
				assertFalse("billing init's progress dialog is gone", d.isShowing());
			}
		}
		assertTrue(progressShown);
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(BriviroActivity.RUNNING_NOTIFICATION_ID));
		List<Intent> l = shortcuts();
		assertEquals(1, l.size());
		assertEquals("Steel Squad", l.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertFalse(l.get(0).getBooleanExtra("duplicate", true));
		Intent target = l.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(BriviroActivity.class.getName(), target.getComponent().getClassName());
		// the update check ran once through the stand-in and changed nothing: the question is still up
		p.advance(1500);
		assertEquals(1, ShadowLog.getLogsForTag("MainForm").size());
		assertTrue(du.CGvisible);
		assertEquals(1, CG.scene);
		assertNull(du.currentGameStage);

		p.step("tap 440 300");
		assertTrue(p.until(() -> du.currentGameStage != null, 10000));
		assertFalse(du.CGvisible);
		assertEquals(0, GameStage.menu_curIndex);
		assertFalse(du.currentGameStage.MENU_MODE_INGAME);
		assertTrue(GameStage.has_CG);

		// a second start with the same data sends no second shortcut
		Robolectric.buildActivity(BriviroActivity.class).setup();
		p.advance(500);
		assertEquals(1, shortcuts().size());
	}
}
