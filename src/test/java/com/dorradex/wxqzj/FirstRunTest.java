package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The first-run record: the home-screen shortcut is asked for on the first start only. */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstRunTest {

	static List<Intent> shortcuts() {
		List<Intent> l = new ArrayList<Intent>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
				l.add(i);
		return l;
	}

	@Test
	public void shortcutOnFirstRunOnly() throws Exception {
		Play p = Play.start("en-rUS", "");
		assertTrue(p.until(() -> CG.scene == 1, 10000));
		List<Intent> l = shortcuts();
		assertEquals(1, l.size());
		String name = p.activity.getString(R.string.app_name);
		assertEquals(name, l.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertFalse(l.get(0).getBooleanExtra("duplicate", true));
		Intent target = l.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(BriviroActivity.class.getName(), target.getComponent().getClassName());
		RecordStore rs = RecordStore.openRecordStore(name, false);
		assertEquals(1, rs.getNumRecords());
		assertEquals("isFirstRun written false", 0, rs.getRecord(1)[0]);
		rs.closeRecordStore();

		// the app started again: the record is read, no second shortcut
		Robolectric.buildActivity(BriviroActivity.class).setup();
		p.advance(500);
		assertEquals(1, shortcuts().size());
	}
}
