/*
 * Calls the activity's purchase-finished listener directly with a failing result and then with
 * successful ones, and reloads the saved state to check what each product grant left behind.
 */
package com.dorradex.wxqzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;

import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Purchase;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Google Play billing: at start its setup reports billing unavailable and the game goes on; a
 * finished purchase grants by product and saves; a failed one grants nothing.
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GooglePlayBillingTest {

	@Test
	public void purchaseFinishedGrantsByProduct() throws Exception {
		Play p = Play.toMainMenu("en-rUS", "");
		assertNotNull(BriviroActivity.mHelper);
		Dialog d = ShadowDialog.getLatestDialog();
		// A null latest dialog also passes; only a dialog still showing means setup reported an
		// error.
		assertFalse("no billing error shown", d != null && d.isShowing());
		BriviroActivity a = (BriviroActivity) p.activity;

		// A non-OK result must grant nothing, even for a real product id, and must leave an alert
		// showing.
		a.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(IabResult.BILLING_UNAVAILABLE, "no"),
				new Purchase("huanqiangka", ""));
		p.advance(100);
		assertEquals(0, GameStage.Weapons);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		// Dismissed here so that the final check, that no dialog is showing, is not tripped by
		// this alert.
		ShadowDialog.getLatestDialog().dismiss();

		// Each product id is bought once with an OK result; after each one, posted work gets 100
		// ms to run.
		for (String sku : BriviroActivity.productid) {
			a.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(IabResult.OK, "ok"), new Purchase(sku, ""));
			p.advance(100);
		}
		// Reloading reads the values back, so the asserts below check what was saved and not only
		// the fields in memory.
		Play.reload();
		assertEquals(2, GameStage.DEFAULT_LIVES);
		assertEquals(3, GameStage.Weapons);
		assertEquals(10, GameStage.fuhuo);
		assertTrue(GameStage.baocuen);
		assertEquals(1, GameStage.isBuyOpen);
		assertEquals(2, Agent.lives);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, GameStage.menu_curIndex);
	}
}
