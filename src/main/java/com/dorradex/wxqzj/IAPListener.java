/*
 * Receives purchase SDK callbacks and routes their results. Init sends a reason string to
 * iapHandler as message 10000. Billing reports success or failure for Main.instance.tempid to
 * DeviceUtils. Query and unsubscribe print their outcome. Billing, query and unsubscribe each end
 * by dismissing the activity's progress dialog; init does not.
 */
package com.dorradex.wxqzj;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {

	private IAPHandler iapHandler;
	private BriviroActivity context;

	private final String TAG = "IAPListener";

	public IAPListener(Context context, IAPHandler iapHandler) {
		// Any Context that is not a BriviroActivity throws ClassCastException here.
		this.context = (BriviroActivity)context;
		this.iapHandler = iapHandler;
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";//success
		iapHandler.obtainMessage(10001);
		// Codes 102, 104 and 1001 count as success; every other code reports a payment failure.
		if (code != 102 && code != 104 && code != 1001) {
			DeviceUtils.instance.payFailure(Main.instance.tempid);
		} else {

			// Each order detail is appended only when present and not blank.
			if (null != arg1) {
				String LeftDay = (String) arg1.get("LeftDay");
				if (null != LeftDay && 0 != LeftDay.trim().length()) {
					result += "," + "剩余时间 ： " + LeftDay;
				}
				String OrderID = (String) arg1.get("OrderId");
				if (null != OrderID && 0 != OrderID.trim().length()) {
					result += "," + "OrderID ： " + OrderID;
				}
				String Paycode = (String) arg1.get("Paycode");
				if (null != Paycode && 0 != Paycode.trim().length()) {
					result += "," + "Paycode:" + Paycode;
				}
				
				String TradeID = (String) arg1.get("TradeID");
				if (null != TradeID && 0 != TradeID.trim().length()) {
					result += "," + "tradeID:" + TradeID;
				}
				
				String ORDERTYPE = (String) arg1.get("OrderType");
				if (null != TradeID && 0 != TradeID.trim().length()) {
					result += "," + "ORDERTYPE:" + ORDERTYPE;
				}
			}
			
			DeviceUtils.instance.paySuccess(Main.instance.tempid);
		}
		
		// Runs after both branches, so the dialog closes on success and on failure.
		context.dismissProgressDialog();

		System.out.println("订购结果：" + (code));
	}

	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		// Message 10000 carries the SDK's readable reason for the init code.
		Message msg = iapHandler.obtainMessage(10000);
		String result = "初始化结果：" + Purchase.getReason(code);
		msg.obj = result;
		msg.sendToTarget();
	}

	@Override
	public void onQueryFinish(int code, HashMap arg1) {
		Log.d(TAG, "license finish, status code = " + code);
		iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买"; // success
		// Only code 101 counts as already bought; any other code gives the SDK's reason text for
		// it.
		if (code != 101) {
			result = "查询结果：" + Purchase.getReason(code);
		} else {
			String LeftDay = (String) arg1.get("LeftDay");
			if (null != LeftDay && 0 != LeftDay.trim().length()) {
				result += "," + "剩余时间 ： " + LeftDay;
			}
			final String OrderID = (String) arg1.get("OrderId");
			if (null != OrderID && 0 != OrderID.trim().length()) {
				result += "," + "OrderID ： " + OrderID;
			}
			String Paycode = (String) arg1.get("Paycode");
			if (null != Paycode && 0 != Paycode.trim().length()) {
				result += "," + "Paycode:" + Paycode;
			}
		}
		System.out.println(result);
		context.dismissProgressDialog();
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		String result = "退订结果：" + Purchase.getReason(code);
		System.out.println(result);
		context.dismissProgressDialog();
	}

}
