// Stand-in for the operator's billing SDK (its purchase listener interface), which can't be had here.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {

	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onBillingFinish(int code, HashMap ret);

	void onInitFinish(int code);

	void onQueryFinish(int code, HashMap ret);

	void onUnsubscribeFinish(int code);
}
