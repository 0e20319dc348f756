// Stand-in for the update module's download service, which can't be had here (no update
// server exists). Binding hands out its binder; nothing is ever downloaded.
package com.test.up_soft;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class DownloadService extends Service {

	public class DownloadBinder extends Binder {
	}

	public IBinder onBind(Intent intent) {
		return new DownloadBinder();
	}
}
