/*
 * Calls platformRequest directly on the launched activity and reads the intents it started from
 * the Robolectric shadow, one getNextStartedActivity per call. http and tel URLs must start VIEW
 * and DIAL intents carrying the URL unchanged. https and sms must throw
 * ConnectionNotFoundException and start nothing.
 */
package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import javax.microedition.io.ConnectionNotFoundException;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** BriviroActivity.platformRequest: http: a browser, tel: the dialler, any other URL refused. */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlatformRequestTest {

	@Test
	public void httpTelAndOthers() throws Exception {
		Play p = Play.start("en-rUS", "");
		BriviroActivity a = (BriviroActivity) p.activity;
		ShadowActivity s = shadowOf(a);
		// Drains any intent the launch already started, so the next read belongs to the first
		// request.
		s.getNextStartedActivity();
		a.platformRequest("http://example.com/game");
		Intent i = s.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://example.com/game", i.getDataString());
		a.platformRequest("tel:10086");
		i = s.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:10086", i.getDataString());
		for (String url : new String[] { "https://example.com", "sms:10086" }) {
			try {
				a.platformRequest(url);
				fail(url);
			} catch (ConnectionNotFoundException e) {
				// A null here shows the refused URL started no activity.
				assertNull(s.getNextStartedActivity());
			}
		}
	}
}
