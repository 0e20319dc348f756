// Stand-in for the Google Play billing helper, which can't be had here. No billing service
// exists on this host: setup reports billing unavailable, on the UI thread, and nothing is owned.
package com.example.android.trivialdrivesample.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * No call checks that setup succeeded, where the real helper throws IllegalStateException before
 * setup; the inventory query and the consume report success with no service behind them, and
 * handleActivityResult always returns false.
 */
public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	Handler handler = new Handler(Looper.getMainLooper());
	boolean debug;

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		debug = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(IabResult.BILLING_UNAVAILABLE,
						"Billing service unavailable on device."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."), new Inventory());
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				if (debug)
					Log.d("IabHelper", "Consumed " + purchase);
				listener.onConsumeFinished(purchase, new IabResult(IabResult.OK, "Successful consume of sku " + purchase.getSku()));
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
