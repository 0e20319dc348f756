/*
 * Runs billing callbacks on the activity's main thread: an INIT_FINISH message closes the progress
 * dialog, prints its obj, and toasts that obj when it is non-null.
 */
package com.dorradex.wxqzj;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Billing messages from IAPListener. 10000 = init finished: the "please wait" dialog goes away.
 */
public class IAPHandler extends Handler {
	public static final int INIT_FINISH = 10000;
	private BriviroActivity context;

	public IAPHandler(BriviroActivity context) {
		// Binding to the main looper lets handleMessage touch the dialog and the toast, which need
		// the UI thread, even when another thread sends the message.
		super(context.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == INIT_FINISH) {
			context.dismissProgressDialog();
			System.out.println(msg.obj);
			if (msg.obj != null) {
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
