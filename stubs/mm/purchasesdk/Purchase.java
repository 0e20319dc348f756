// Stand-in for the operator's billing SDK, which can't be had here. No billing server exists:
// every order answers unpaid (BILL_NOT_PAID). Only test code may set `paid` to answer BILL_OK.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int BILL_OK = 102;
	public static final int BILL_NOT_PAID = 401;

	public static boolean paid;

	private static Purchase instance;
	private static int orders;

	public static Purchase getInstance() {
		if (instance == null)
			instance = new Purchase();
		return instance;
	}

	/**
	 * Both arguments are ignored here; the billing SDK keeps them to identify the app.
	 */
	public void setAppInfo(String appId, String appKey) {
	}

	/**
	 * Always reports INIT_OK, posted to the main thread, without contacting any service.
	 */
	public void init(Context ctx, final OnPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public void order(Context ctx, final String paycode, final OnPurchaseListener listener) {
		final HashMap<String, String> ret = new HashMap<String, String>();
		ret.put("Paycode", paycode);
		ret.put("OrderId", "" + (++orders));
		final int code = paid ? BILL_OK : BILL_NOT_PAID;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onBillingFinish(code, code == BILL_OK ? ret : null);
			}
		});
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "initialised";
		case BILL_OK:
			return "paid";
		case BILL_NOT_PAID:
			return "not paid: no billing service";
		default:
			return "code " + code;
		}
	}
}
