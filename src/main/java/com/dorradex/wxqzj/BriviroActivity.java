/*
 * Runs a MIDP application runtime inside an Android activity and wires two in-app billing channels
 * into it. onCreate sets up the mm.purchasesdk billing object and starts asynchronous Google Play
 * billing setup through IabHelper. It then sets language flags from the locale, records the screen
 * size, initializes JavaApplicationManager, the devices and the features, requests the MIDlet
 * launcher when no MIDlet is current, and binds DownloadService. The activity also serves the
 * runtime as AndroidActivityProxy and PlatformRequestListener: it swaps content views, shows
 * dialogs, opens URLs and hands out system services. Lifecycle callbacks forward pause and resume
 * to the runtime, and purchases are granted by changing static GameStage fields and saving them.
 */
package com.dorradex.wxqzj;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.test.up_soft.DownloadService;
import com.test.up_soft.MainForm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.rms.RecordStore;

import org.briviro.core123.DeviceManager;
import org.briviro.core123.FeatureManager;
import org.briviro.core123.JavaApplicationManager;
import org.briviro.core123.OptionMenuManager;
import org.briviro.core123.VirtualDeviceManager;
import org.briviro.plugin.device.MIDPDevice;
import org.briviro.util.AndroidActivityProxy;
import org.briviro.util.PlatformRequestListener;

public class BriviroActivity extends Activity implements PlatformRequestListener, AndroidActivityProxy {
	MainForm mf;
	public static final String LOG_TAG = "Briviro";
	// 自定义的常量，用作标识窗口的MenuItem
	public static final int OPTIONMENU_ABOUT = 64160;// 关于
	public static final int OPTIONMENU_EXIT = 64161;// 退出
	/**
	 * Posted by initActivity and cancelled by safeExit; 0xFF is 255, next to the other
	 * notification ID 254 that safeExit also cancels.
	 */
	public static final int RUNNING_NOTIFICATION_ID = 0xFF;// 通知栏的ID号
	/* 将最小堆设置为12MB */
	private static final int MIN_HEAP_SIZE = 12 * 1024 * 1024;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;

	/**
	 * Singleton shared with the runtime; every pause, resume and destroy notification from this
	 * activity goes through it.
	 */
	private JavaApplicationManager javaApplicationManager = JavaApplicationManager
			.getInstance();

	/**
	 * Set first thing in onCreate so that the static helpers (IsHaveInternet, complain, alert) and
	 * the dialogs built with it can reach the live activity.
	 */
	public static BriviroActivity instance;

	private FrameLayout framlayout;// 显示
	public static FrameLayout mLinearLayout;
	/**
	 * Width and height in pixels, captured once in onCreate; onConfigurationChanged only logs, so
	 * these keep their launch values after a rotation.
	 */
	public static int chang;// 屏幕长
	public static int kuang;// 屏幕宽

	static final String TAG = "test";
	private static final String LOG_TAG1 = "SimpleAdSample";

	public static boolean flag = false;
	public static int index = 0;
	public static int max = 100;

	/**
	 * Null until onServiceConnected runs after the bindService call at the end of onCreate.
	 */
	public DownloadService.DownloadBinder binder;

	/**
	 * The switch has no cases, so every message sent here is ignored.
	 */
	Handler Prohandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			}
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so SendSuccess runs there when
	 * a message with what == 0 arrives; other codes only reach the base handler.
	 */
	Handler MyHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				SendSuccess();
			}
			super.handleMessage(msg);
		}
	};

	public void SendSuccess() {
		// Builds on the static instance rather than this; with setCancelable(false), only the
		// positive button can close the dialog.
		AlertDialog.Builder builder1 = new AlertDialog.Builder(instance);
		LinearLayout linearLayout = new LinearLayout(instance);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		TextView tvSms1 = new TextView(instance);
		tvSms1.setGravity(Gravity.CENTER);
		tvSms1.setTextSize(20);
		tvSms1.setText("Success");
		linearLayout.addView(tvSms1);
		builder1.setView(linearLayout);

		builder1.setCancelable(false);
		builder1.setPositiveButton(R.string.exit_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:

							dialog.dismiss();

							break;

						}
					}
				});

		builder1.create().show();

	}

	/**
	 * Persisted as a single boolean in the record store named after the app; createJ flips it to
	 * false on the first launch and writes it back.
	 */
	boolean isFirstRun = true;

	/**
	 * Guards showExit so that repeated back presses do not stack dialogs; either dialog button
	 * clears it.
	 */
	private boolean isShownExit = false;// 标记exit确认dialog是否显示

	/**
	 * Editors registered by the runtime; changeContentView hides the soft keyboard for each one
	 * before replacing the view.
	 */
	private ArrayList<EditText> editTexts = new ArrayList<EditText>();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the hardware volume keys adjust the music stream while this activity is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Must come before anything that uses instance, including the progress dialog and the
		// IAPListener built just below.
		instance = this;
		mProgressDialog = new ProgressDialog(instance);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		purchase = mm.purchasesdk.Purchase.getInstance();// 获得购买对象

		listener = new IAPListener(instance, new IAPHandler(instance));

		// 前面参数为AppId 后面参数为AppKey
		try {
			// A failure here is only printed, and init is still attempted.
			purchase.setAppInfo(APPID, APPKEY);// 设置appkey
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// If init throws, onCreate returns at once, so Google Play setup, runtime initialization,
		// content and service binding are all skipped; the progress dialog is shown only after a
		// successful init.
		try {
			// 初始化购买监听
			purchase.init(instance, listener);
			// 等待对话框显示
			showProgressDialog();

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// GooglePlay购买
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		// compute your public key and store it in base64EncodedPublicKey

		if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
			// Either of these checks throws and aborts onCreate before any runtime setup.
			throw new RuntimeException(
					"Please put your app's public key in MainActivity.java. See README.");
		}

		if (getPackageName().startsWith("com.example")) {
			throw new RuntimeException(
					"Please change the sample's package name! See README.");
		}

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		Log.d(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		// Setup finishes asynchronously; on failure the callback returns silently, and on success
		// it queries inventory, which continues in mGotInventoryListener.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					return;
				}

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				Log.d(TAG, "Setup successful. Querying inventory.");
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
		// Sets the language flags before the runtime and MIDlet are started below.
		yuyanjianting();

		// 获取分辩率
		DisplayMetrics metric = new DisplayMetrics();
		// Metrics reflect the orientation at launch time.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		chang = width;
		kuang = height;

		// The order matters: initJAM binds this activity and calls initRMS before the devices
		// load, and initActivity calls requestWindowFeature, which must happen before any
		// setContentView.
		initJAM();// 初始化Java应用管理器
		initActivity();// 初始化Activity
		killBackgroundProcess();
		FeatureManager.initFeatures(this);
		DeviceManager.loadDevice(this);
		// Event 0 fires after the device loads and event 1 after the virtual device loads.
		FeatureManager.onEvent(0);
		VirtualDeviceManager.loadVirtualDevice(this);
		FeatureManager.onEvent(1);
		// The launcher is requested only when no MIDlet is already current.
		if (javaApplicationManager.getCurrentMIDlet() == null)
			javaApplicationManager.requestMIDletLauncher();
		// Reads the record store, so it runs after initJAM has called initRMS.
		createJ();

		Intent intent = new Intent(this, DownloadService.class);
		// Starting the service before binding keeps it running after onDestroy unbinds.
		instance.startService(intent);
		instance.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	boolean gotoSMS;

	public void addShortcut(Context cx) {

		// Broadcasts only when the launcher favorites query finds no entry with the app's title;
		// the extra "duplicate" false asks the launcher not to add a second copy.
		if (!hasShortcut(cx)) {
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					cx.getString(R.string.app_name));
			shortcut.putExtra("duplicate", false);
			ComponentName comp = new ComponentName(cx.getPackageName(),
					cx.getPackageName() + "." + getLocalClassName());
			shortcut.putExtra(
					Intent.EXTRA_SHORTCUT_INTENT,
					new Intent(Intent.ACTION_MAIN).setComponent(comp));

			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
					cx, R.drawable.icon);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			cx.sendBroadcast(shortcut);
		}
	}

	public static boolean IsHaveInternet() {
		// Any exception, such as instance still being null, is swallowed and leaves the result
		// false; a connected active network gives true.
		boolean netSataus = false;
		try {
			ConnectivityManager cwjManager = (ConnectivityManager) instance
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {

				netSataus = true;
			}

		} catch (Exception e) {
		}
		return netSataus;
	}

	public void displayBriefMemory() {
		final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();

		activityManager.getMemoryInfo(info);

		// availMem >> 10 converts bytes to kilobytes; for example 1,048,576 >> 10 = 1024.
		Log.i("我的", "系统剩余内存:" + (info.availMem >> 10) + "k");

		Log.i("我的", "系统是否处于低内存运行：" + info.lowMemory);

		Log.i("我的", "当系统剩余内存低于" + info.threshold + "时就看成低内存运行");

	}

	public void createJ() {
		// The app name doubles as the record store name, so renaming the app starts a fresh store
		// and repeats the first-run path.
		str_jilu = getString(R.string.app_name);

		rms_player_read();
		// On a first run, false is written before the shortcut is broadcast, so later launches
		// skip this block. A missing or damaged store is reset to true by rms_player_read, so that
		// case also counts as a first run.
		if (isFirstRun) {

			isFirstRun = false;
			rms_player_write();

			// 完成添加创建桌面图标功能
			Intent addIntent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			Parcelable icon = Intent.ShortcutIconResource.fromContext(
					BriviroActivity.this, R.drawable.icon);

			Intent myIntent = new Intent(BriviroActivity.this,
					BriviroActivity.class);
			addIntent.putExtra("duplicate", false);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.app_name));
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
			sendBroadcast(addIntent);

		}
	}

	public static boolean hasShortcut(Context cx) {
		boolean isInstallShortcut = false;
		final ContentResolver cResolver = cx.getContentResolver();

		final String AUTHORITY = "com.android.launcher.settings";
		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/favorites?notify=true");
		// Looks up the launcher's favorites provider by title; a null cursor or zero rows means no
		// shortcut.
		Cursor c = cResolver.query(CONTENT_URI, new String[] { "title",
				"iconResource" }, "title=?", new String[] { cx.getString(
				R.string.app_name).trim() }, null);

		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		// The cursor is closed on every non-null result.
		if (c != null)
			c.close();
		return isInstallShortcut;
	}

	String str_jilu;

	public final void rms_player_read() {
		RecordStore rms = null;
		try {
			rms = RecordStore.openRecordStore(str_jilu, false);
			// Requires exactly one record; a missing store, any other record count or a read error
			// all fall through to rms_player_new.
			if (rms == null || rms.getNumRecords() != 1)
				throw new Exception();
			rms_player_readData(rms.getRecord(1));
			rms.closeRecordStore();
		} catch (Exception err) {
			if (rms != null)
				try {
					rms.closeRecordStore();
				} catch (Exception ignore) {
				}
			rms_player_new();
		}

	}

	public final void rms_player_write() {
		RecordStore rms = null;
		try {
			// Opens with create set to true, so a missing store is created here.
			rms = RecordStore.openRecordStore(str_jilu, true);
			byte[] data;
			// An empty store gets its first record added, which is record 1; a store with one
			// record has record 1 overwritten. Any failure is swallowed after closing the store.
			if (rms.getNumRecords() != 1) {
				data = rms_player_getData();
				rms.addRecord(data, 0, data.length);
			} else {
				data = rms_player_getData();
				rms.setRecord(1, data, 0, data.length);
			}
			rms.closeRecordStore();
		} catch (Exception err) {
			try {
				if (rms != null)
					rms.closeRecordStore();
			} catch (Exception ignore) {
			}
		}
	}

	public final void rms_player_readData(final byte[] bytes) throws Exception {
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bis);
		// The record holds one byte, which is read back as the boolean isFirstRun.
		isFirstRun = dis.readBoolean();
	}

	public final byte[] rms_player_getData() throws Exception {
		byte[] data = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		// DataOutputStream writes a boolean as a single byte, 1 for true and 0 for false, so
		// data.length is 1.
		dos.writeBoolean(isFirstRun);
		data = baos.toByteArray();
		return data;
	}

	public final void rms_player_new() {
		try {
			// A missing store makes deleteRecordStore throw, which is ignored so the reset
			// continues.
			RecordStore.deleteRecordStore(str_jilu);
		} catch (Exception ignore) {
		}
		isFirstRun = true;
		// Leaves a fresh store with one record holding true.
		rms_player_write();
	}

	@Override
	public void onLowMemory() {
		// Kills other background processes before handing the event to the framework.
		killBackgroundProcess();
		super.onLowMemory();
	}

	/**
	 * 用来杀死其他后台进程，防止内存不足
	 */
	public void killBackgroundProcess() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> apps = activityManager
				.getRunningAppProcesses();
		int mypid = android.os.Process.myPid();
		// Larger importance values mean less important processes, so this kills every process
		// other than our own that ranks below IMPORTANCE_SERVICE, such as cached and empty ones.
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : apps) {
			if (runningAppProcessInfo.pid != mypid
					&& runningAppProcessInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
				android.os.Process.killProcess(runningAppProcessInfo.pid);
				Log.d(LOG_TAG, "Kill background process:"
						+ runningAppProcessInfo.processName + " pid:"
						+ runningAppProcessInfo.pid);
			}
		}
	}

	/**
	 * 系统回调此方法，表示程序开始运行
	 */
	@Override
	public void onAttachedToWindow() {
		// The runtime is resumed when the window attaches and paused when it detaches, in addition
		// to the onResume and onPause calls.
		javaApplicationManager.notifyResumed();
	}

	@Override
	public void onDetachedFromWindow() {

		javaApplicationManager.notifyPaused();
	}

	/** 初始化Activity */
	@Override
	public void initActivity() {
		// 设置通知栏
		Notification runningNF = new Notification(R.drawable.icon, null,
				System.currentTimeMillis());
		// Tapping the notification brings this same activity class back to the front.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent().setClassName(getPackageName(), getClass()
						.getName()).setFlags(
						Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT), 0);
		runningNF.setLatestEventInfo(this, getText(R.string.app_name),
				getPackageName(), contentIntent);
		// Reusing RUNNING_NOTIFICATION_ID replaces any earlier running notification instead of
		// adding a second one.
		getNotificationManager().notify(RUNNING_NOTIFICATION_ID, runningNF);
		// 设置通知栏完毕
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏幕
		// Allowed here only because onCreate calls initActivity before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		OptionMenuManager.isEmpty();
	}

	@Override
	public void initJAM() {
		// The runtime gets this activity and the platform-request listener before its record store
		// is initialized.
		javaApplicationManager.setBriviroActivity(this);
		Log.i(LOG_TAG, "Bind Activity success.");
		javaApplicationManager.setPlatformRequestListener(this);
		javaApplicationManager.initRMS(this);
		Log.i(LOG_TAG, "RMS initilized complete.");
	}

	// 系统回调此方法，初始化menu并返回true
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Menu contents come from OptionMenuManager; returning true always lets the menu show.
		OptionMenuManager.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public void showAbout() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.about);
		dialog.setMessage(R.string.about_tri);
		dialog.create().show();
	}

	@Override
	public void showDialog(final String title, final View view) {
		// Posted to the UI thread so runtime threads can call it; a null title leaves the dialog
		// untitled.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						BriviroActivity.this);
				if (title != null)
					builder.setTitle(title);
				builder.setView(view);
				builder.create().show();
			}
		});

	}

	// 系统回调此方法，返回键弹出退出确认窗口
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r;
		// The back key is consumed and always goes through the exit confirmation; other keys keep
		// their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExit();
			r = true;
		} 
		else {
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}

	@Override
	public void changeContentView(final View view) {
		// Keyboards are hidden before the swap, while the registered editors still hold their
		// window tokens.
		InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		for (EditText editText : editTexts)
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Two layers: framlayout holds the runtime view tagged "mainview", and the image
				// tagged "waiting" is stacked above it. setWaitScreen toggles between the two, and
				// this call starts with the main view visible.
				FrameLayout backframlayout = new FrameLayout(
						BriviroActivity.this);
				framlayout = new FrameLayout(BriviroActivity.this);
				backframlayout.addView(framlayout);
				view.setTag("mainview");
				framlayout.addView(view);
				imageview = new ImageView(BriviroActivity.this);
				imageview.setTag("waiting");
				imageview.setImageResource(R.drawable.wait);
				backframlayout.addView(imageview);
				setContentView(backframlayout);
				view.requestFocus();

				setWaitScreen(false);
			}
		});

	}

	@Override
	public void changeContentView(final int viewId) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This overload does not rebuild framlayout or imageview, so setWaitScreen keeps
				// acting on the previous ones.
				setContentView(viewId);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(LOG_TAG, "Configuration changed.");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The runtime's menu manager sees every selection first; the framework's result is
		// returned.
		OptionMenuManager.onOptionsItemSelected(item);
		return super.onOptionsItemSelected(item);
	}

	Handler handler;

	public void showSB() {
		handler = null;

		// Starts a thread with its own Looper and posts one message to it, so showExit runs on
		// that thread rather than the UI thread.
		new Thread(new Runnable() {

			public void run() {
				Looper.prepare();
				handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						showExit();
					}

				};
				handler.sendEmptyMessage(0);
				Looper.loop();

			}
		}).start();

	}

	// 构造并显示退出确认窗口
	@Override
	public void showExit() {
		// Pauses the runtime before the dialog appears. Confirming destroys the MIDlet and exits
		// through safeExit, while cancelling resumes the runtime and clears the guard.
		if (!isShownExit) {
			// 构造
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(getString(R.string.app_name));
			b.setMessage(R.string.exit_string);
			b.setIcon(R.drawable.icon);
			b.setCancelable(false);
			// 设置退出事件

			b.setPositiveButton(R.string.exit_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								javaApplicationManager.notifyDestroyed();
								safeExit();
								MIDPDevice.is_pb = false;
								isShownExit = false;
								break;
							default:
								break;
							}
						}
					});
			b.setNegativeButton(R.string.exit_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								final int which) {
							dialog.dismiss();
							javaApplicationManager.notifyResumed();
							isShownExit = false;
							MIDPDevice.is_pb = false;
						}
					});
			// 显示
			javaApplicationManager.notifyPaused();
			b.create().show();
			isShownExit = true;
		}

	}

	// 安全退出
	@Override
	public void safeExit() {
		// 删除所有Notification
		getNotificationManager().cancel(254);
		// safeExit cancels ID 254 and the running notification, tears down features, devices and
		// the menu, then finishes and ends the process with System.exit(0).
		getNotificationManager().cancel(RUNNING_NOTIFICATION_ID);
		FeatureManager.destoryFeatures();
		DeviceManager.device.onDestroy();
		VirtualDeviceManager.virtualDevice.onDestroy();
		OptionMenuManager.recycle();
		System.gc();
		finish();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	// 画面开始显示给用户
	@Override
	protected void onStart() {
		Log.i(LOG_TAG, "OnStart.");
		super.onStart();
	}

	// 画面重新显示给用户
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(LOG_TAG, "OnRestart.");
	}

	// 画面开始与用户交互
	@Override
	protected void onResume() {
		// The runtime is notified before the framework callback on resume, and likewise on pause.
		javaApplicationManager.notifyResumed();
		super.onResume();
		Log.i(LOG_TAG, "OnResume.");
	}

	// 画面不再与用户交互
	@Override
	protected void onPause() {
		javaApplicationManager.notifyPaused();
		super.onPause();
		Log.i(LOG_TAG, "OnPause.");
	}

	// 画面不再显示给用户
	@Override
	protected void onStop() {
		super.onStop();
		Log.i(LOG_TAG, "OnStop.");
	}

	// 画面 销毁
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// mHelper is null-checked because an early return from onCreate can leave it unset.
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
		unbindService(conn);

		Log.i(LOG_TAG, "OnDestroy.");
	}

	@Override
	public boolean platformRequest(String URL)
			throws ConnectionNotFoundException {
		if (URL.startsWith("http://")) {
			Uri uri = Uri.parse(URL);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} else if (URL.startsWith("tel:")) {
			Uri uri = Uri.parse(URL);
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
		} else {
			Log.w(LOG_TAG, "Not supported " + URL);
			throw new ConnectionNotFoundException(URL);
		}
		return true;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public AudioManager getAudioManager() {
		return (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public TelephonyManager getTelephonyManager() {
		return (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public void registerEditText(EditText editText) {
		// contains uses EditText equality, which is identity, so the same editor object is stored
		// only once.
		if (!editTexts.contains(editText))
			editTexts.add(editText);
	}

	@Override
	public String getManifestMetaValue(String metakey) {
		String value = null;
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getString gives null for an absent key; an unknown package is logged and also
			// yields null.
			value = appInfo.metaData.getString(metakey);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(LOG_TAG, e.getMessage());
		}
		return value;
	}

	@Override
	public LocationManager getLocationManager() {
		return (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public void makeToast(int stringId, int duration) {
		Toast.makeText(this, stringId, duration).show();
	}

	@Override
	public ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public void bbgx3() {
		// Replaces any earlier MainForm held in mf.
		mf = new MainForm(this);

	}

	public void yuyanjianting() {
		// Only the country code is checked. "CN" clears both flags, "TW" sets GameStage.fanti, and
		// any other country, for example "HK" or "US", sets DeviceUtils.IsEnglishOrChinese.
		String able = getResources().getConfiguration().locale.getCountry();
		System.out
				.println("able==================>>>>>>>>>>>=========" + able);
		if (able.equals("CN")) {
			DeviceUtils.IsEnglishOrChinese = false;

			GameStage.fanti = false;
			System.out.println("中文");
		} else if (able.equals("TW")) {
			DeviceUtils.IsEnglishOrChinese = false;

			GameStage.fanti = true;
			System.out.println("繁体");
		} else {
			DeviceUtils.IsEnglishOrChinese = true;

			GameStage.fanti = false;
			System.out.println("英文");
		}
	}

	private ImageView imageview;

	// 用于google支付
	public static IabHelper mHelper;

	static final int RC_REQUEST = 10001;
	/**
	 * The order matters twice: the inventory query consumes the first owned item in this order,
	 * and chenggong's indices 0 to 4 give the same grants as these SKUs in the same order.
	 */
	public static String[] productid = { "shengmingshangxian", "huanqiangka",
			"fuhuo", "guanqiacundang","miniyouxi"};

	int mypDialog;

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			/*
			 * Check for items we own. Notice that for each purchase, we check
			 * the developer payload to see if it's correct! See
			 * verifyDeveloperPayload().
			 */
			for (int i = 0; i < productid.length; i++) {
				Purchase gasPurchase = inventory.getPurchase(productid[i]);
				if (gasPurchase != null
						&& verifyDeveloperPayload(gasPurchase)) {
					Log.d(TAG, "We have gas. Consuming it.");
					mHelper.consumeAsync(gasPurchase,
							mConsumeFinishedListener);
					return;
				}
			}

			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};

	boolean verifyDeveloperPayload(Purchase p) {
		// The payload is read, but the method returns true whatever it holds, so both callers go
		// on for every purchase.
		String payload = p.getDeveloperPayload();

		/*
		 * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 * 
		 * So a good developer payload has these characteristics:
		 * 
		 * 1. If two different users purchase an item, the payload is different
		 * between them, so that one user's purchase can't be replayed to
		 * another user.
		 * 
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 * 
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */

		return true;
	}

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			// Only logs the outcome; a failure also raises an alert through complain.
			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");
			} else {
				complain("Error while consuming: " + result);
			}

			Log.d(TAG, "End consumption flow.");
		}
	};

	// Callback for when a purchase is finished
	public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// Runs first so that the wait image is hidden even on failure.
			setWaitScreen(false);
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				return;
			}

			Log.d(TAG, "Purchase successful.");
			// Grants are applied right away, without waiting for the asynchronous consume to
			// finish.
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);

			// 根据商品发放道具
			if (purchase.getSku().startsWith("shengmingshangxian")) {
				GameStage.DEFAULT_LIVES = 2;
				Agent.lives = 2;
				GameStage.PLAYER_LIVES = GameStage.DEFAULT_LIVES;
				GameStage.saveRMS();
				System.out.println("购买成功");
			}
			if (purchase.getSku().startsWith("huanqiangka")) {
				GameStage.Weapons = GameStage.Weapons + 3;
				GameStage.saveRMS();
				System.out.println("购买成功");
			}
			if (purchase.getSku().startsWith("fuhuo")) {
				GameStage.fuhuo = GameStage.fuhuo + 10;
				GameStage.saveRMS();
			}
			if (purchase.getSku().startsWith("guanqiacundang")) {
				GameStage.baocuen = true;
				GameStage.saveRMS();
				if (!GameStage.waishangcheng) {
					GameStage.rms_write();
				}
			}
			if (purchase.getSku().startsWith("miniyouxi")) {
				GameStage.isBuyOpen = 1;
				GameStage.saveRMS();
			}
		}
	};

	static void complain(String message) {
		// Logs at error level, then shows the same text in a modal alert on the shared instance.
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	static void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(instance);
		bld.setMessage(message);
		// A null listener on the OK button simply dismisses the dialog.
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	/*
	 * mm.purchasesdk.Purchase 计费组件接口对象
	 */
	public mm.purchasesdk.Purchase purchase;

	/*
	 * 计费结果回调监听
	 */
	public IAPListener listener;

	// APPID 和 APPKEY
	private static final String APPID = "YOUR_APP_ID";

	/**
	 * Passed with APPID to purchase.setAppInfo in onCreate.
	 */
	private static final String APPKEY = "YOUR_APP_KEY";
	
	static int pendingSequence = 0;
	public static void chenggong() {
		// Grants by index in Main.daojuid with the same effects as the SKU branches in
		// mPurchaseFinishedListener; any value outside 0 to 4 does nothing. For example, 2 adds 10
		// to GameStage.fuhuo and saves.
		switch (Main.daojuid) {
		case 0:
			GameStage.DEFAULT_LIVES = 2;
			Agent.lives = 2;

			GameStage.PLAYER_LIVES = GameStage.DEFAULT_LIVES;

			GameStage.saveRMS();

			System.out.println("购买成功");

			break;
		case 1:

			GameStage.Weapons = GameStage.Weapons + 3;

			GameStage.saveRMS();

			System.out.println("购买成功");

			break;
		case 2:

			GameStage.fuhuo = GameStage.fuhuo + 10;

			GameStage.saveRMS();

			System.out.println("购买成功");

			break;
		case 3:

			GameStage.baocuen = true;

			GameStage.saveRMS();
			
			if(!GameStage.waishangcheng){
				GameStage.rms_write();  
				
			}
			
			break;
		case 4:

			GameStage.isBuyOpen = 1;

			GameStage.saveRMS();

			break;
		default:
			break;
		}

	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Holds the service binder for other code; a disconnect leaves the old reference in
			// place.
			binder = (DownloadService.DownloadBinder) service;

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

	};

	private ProgressDialog mProgressDialog;

	private void showProgressDialog() {

		// Rebuilds the dialog only if it is null; onCreate has already created it, so it is
		// normally reused.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(instance);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}

		// Showing only when not already visible prevents duplicate show calls;
		// dismissProgressDialog closes it.
		if (!mProgressDialog.isShowing())
			mProgressDialog.show();
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void setWaitScreen(final boolean set) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// INVISIBLE keeps the layout space, so switching between the two does not resize
				// the frame. Both fields are created by changeContentView(View), so this needs
				// that call to have run first.
				framlayout.setVisibility(set ? View.INVISIBLE : View.VISIBLE);
				imageview.setVisibility(set ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

}
