package com.dorradex.wxqzj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.test.up_soft.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.briviro.MIDPTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start runner: starts the app in Robolectric, its host, from the manifest's launcher activity,
 * lets the game loop run (main Looper and clock advanced with real time) and plays a script of user
 * input, one step a line (or steps separated by ';'):
 * wait MS | tap X Y | down X Y [F] | move X Y [F] | up X Y [F] | key NAME | menu ITEM | dialog BUTTON | hide | show | shot NAME.
 * Coordinates are the game's 480x320. Tests use it through start() and step().
 */
@RunWith(MIDPTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	public static final String SCREEN = "w480dp-h320dp-land-mdpi";

	public Activity activity;
	public ActivityController<? extends Activity> controller;
	File dataDir;
	long downTime;
	float[][] fingers = new float[2][];

	public static void main(String[] args) throws Exception {
		// the test runs in Robolectric's sandbox, with its own copy of this class: hand over by properties
		for (String a : args)
			System.setProperty("play." + a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
		Result r = new JUnitCore().run(Play.class);
		for (Failure f : r.getFailures())
			System.out.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		String script = System.getProperty("play.script", "");
		File f = new File(script);
		String steps = f.isFile() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : script;
		Play p = start(System.getProperty("play.locale", ""), System.getProperty("play.data", ""));
		for (String s : steps.split("[;\n]"))
			p.step(s);
		p.save();
	}

	/** Starts the app with the locale (e.g. zh-rCN) and a folder that keeps its data between runs. */
	public static Play start(String locale, String data) throws Exception {
		ShadowLog.stream = System.out;
		RuntimeEnvironment.setQualifiers((locale.length() > 0 ? locale + "-" : "") + SCREEN);
		final Play p = new Play();
		Application app = RuntimeEnvironment.getApplication();
		if (data.length() > 0) {
			p.dataDir = new File(data).getAbsoluteFile();
			copy(p.dataDir, app.getFilesDir());
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					p.save();
				}
			});
		}
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				Robolectric.setupService(DownloadService.class).onBind(null));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> c = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		p.controller = Robolectric.buildActivity(c, launch).setup();
		p.activity = p.controller.get();
		p.advance(100);
		return p;
	}

	/** Starts the app and answers No to the intro question: the main menu is open. */
	public static Play toMainMenu(String locale, String data) throws Exception {
		Play p = start(locale, data);
		p.until(() -> CG.scene == 1, 10000);
		p.step("tap 440 300");
		if (!p.until(() -> DeviceUtils.instance.currentGameStage != null && GameStage.MainMenu != null, 10000))
			throw new AssertionError("no main menu");
		p.advance(300);
		return p;
	}

	/**
	 * From the main menu into the story level the level select opens at, as a player goes: Start,
	 * Story, OK, the first soldier, the first-play help closed (when shown) and the READY board
	 * tapped away: the game is playing.
	 */
	public void toPlaying() throws Exception {
		for (String s : new String[] { "tap 340 284", "tap 240 135", "tap 440 300", "tap 80 160" }) {
			step(s);
			advance(500);
		}
		untilPlaying();
	}

	/** Waits for the level being loaded, closes the first-play help when shown and taps READY away. */
	public void untilPlaying() throws Exception {
		if (!until(() -> InGame.daGame != null && DeviceUtils.instance.currentGameStage == InGame.daGame
				&& (InGame.daGame.gameStatus == 100 || InGame.daGame.gameStatus == InGame.GAME_STATUS_READY), 20000))
			throw new AssertionError("no level");
		for (int i = 0; i < 10 && InGame.daGame.gameStatus == 100; i++)
			step("tap 450 30");
		until(() -> InGame.daGame.gameStatus == InGame.GAME_STATUS_READY, 3000);
		for (int i = 0; i < 30 && InGame.daGame.gameStatus != InGame.GAME_STATUS_PLAYING; i++)
			step("tap 240 160");
		if (!until(() -> InGame.daGame.gameStatus == InGame.GAME_STATUS_PLAYING, 5000))
			throw new AssertionError("not playing");
	}

	/** Ends the story dialogue showing or about to show (key 0, as a player would) and waits for play. */
	public void noStory() throws Exception {
		for (int i = 0; i < 20 && (InGame.daGame.story_mode || InGame.story_showPanel); i++)
			step("key NUM0");
		if (!until(() -> !InGame.daGame.story_mode && InGame.daGame.gameStatus == InGame.GAME_STATUS_PLAYING, 5000))
			throw new AssertionError("story still on");
	}

	/**
	 * What a restart finds: the values the game keeps set back to a fresh start's, then the stores
	 * read again as DeviceUtils reads them at start.
	 */
	public static void reload() {
		GameStage.Weapons = GameStage.fuhuo = GameStage.isBuyOpen = GameStage.levelReached = 0;
		GameStage.DEFAULT_LIVES = GameStage.PLAYER_LIVES = 1;
		GameStage.baocuen = GameStage.showjh = GameStage.has_CG = false;
		GameStage.hiScore = 0;
		DeviceUtils.instance.isActive = false;
		GameStage.rmsLoaded = false;
		GameStage.loadRMS();
		GameStage.rms_read();
	}

	/** Lets the game run until the condition holds, at most ms milliseconds; tells whether it holds. */
	public boolean until(BooleanSupplier c, long ms) {
		for (long t = 0; t < ms && !c.getAsBoolean(); t += 30)
			advance(30);
		return c.getAsBoolean();
	}

	public void save() {
		if (dataDir != null)
			copy(RuntimeEnvironment.getApplication().getFilesDir(), dataDir);
	}

	static void copy(File from, File to) {
		try {
			to.mkdirs();
			File[] fs = from.listFiles();
			if (fs != null)
				for (File f : fs)
					if (f.isFile())
						Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Lets the game run for ms milliseconds: real time for the game thread, idled time for the main Looper. */
	public void advance(long ms) {
		for (long t = 0; t < ms; t += 30) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
		}
	}

	public void step(String line) throws Exception {
		String[] a = line.trim().split("\\s+");
		if (a[0].length() == 0 || a[0].startsWith("#"))
			return;
		System.out.println("[play] " + line.trim());
		String cmd = a[0];
		if (cmd.equals("wait")) {
			advance(Integer.parseInt(a[1]));
		} else if (cmd.equals("tap")) {
			touch(MotionEvent.ACTION_DOWN, a, 0);
			advance(90);
			touch(MotionEvent.ACTION_UP, a, 0);
			advance(90);
		} else if (cmd.equals("down") || cmd.equals("move") || cmd.equals("up")) {
			int finger = a.length > 3 ? Integer.parseInt(a[3]) : 0;
			touch(cmd.equals("down") ? MotionEvent.ACTION_DOWN : cmd.equals("up") ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_MOVE, a, finger);
			advance(30);
		} else if (cmd.equals("key")) {
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + a[1].replace("NUM", "").replace("FIRE", "DPAD_CENTER")
					.replaceAll("^(UP|DOWN|LEFT|RIGHT)$", "DPAD_$1"));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			advance(90);
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			advance(90);
		} else if (cmd.equals("menu")) {
			RoboMenu menu = new RoboMenu(activity);
			activity.onPrepareOptionsMenu(menu);
			String title = line.trim().substring(5).trim();
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				if (item.getTitle().toString().equalsIgnoreCase(title))
					activity.onOptionsItemSelected(item);
			}
			advance(90);
		} else if (cmd.equals("dialog")) {
			Dialog d = ShadowDialog.getLatestDialog();
			String title = line.trim().substring(7).trim();
			if (d instanceof AlertDialog)
				for (int w = -3; w <= -1; w++) {
					Button b = ((AlertDialog) d).getButton(w);
					if (b != null && b.getVisibility() == View.VISIBLE && b.getText().toString().equalsIgnoreCase(title))
						b.performClick();
				}
			advance(90);
		} else if (cmd.equals("hide")) {
			// the app goes to the background (HOME), then comes back
			controller.userLeaving().pause().stop();
			advance(90);
		} else if (cmd.equals("show")) {
			controller.restart().resume();
			advance(90);
		} else if (cmd.equals("shot")) {
			File out = new File("target/play/" + a[1] + ".png");
			out.getParentFile().mkdirs();
			FileOutputStream os = new FileOutputStream(out);
			screen().compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
			System.out.println("[play] saved " + out.getAbsolutePath());
		} else {
			throw new IllegalArgumentException("unknown step: " + line);
		}
	}

	/** The screen as it shows: the activity's window, with the dialog on top if one is showing. */
	public Bitmap screen() {
		Bitmap b = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		activity.getWindow().getDecorView().draw(c);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			View v = d.getWindow().getDecorView();
			c.translate((480 - v.getWidth()) / 2, (320 - v.getHeight()) / 2);
			v.draw(c);
		}
		return b;
	}

	void touch(int action, String[] a, int finger) {
		float x = Float.parseFloat(a[1]), y = Float.parseFloat(a[2]);
		long now = SystemClock.uptimeMillis();
		List<Integer> ids = new ArrayList<Integer>();
		if (action == MotionEvent.ACTION_DOWN) {
			if (fingers[0] == null && fingers[1] == null)
				downTime = now;
			else
				action = MotionEvent.ACTION_POINTER_DOWN;
			fingers[finger] = new float[] { x, y };
		} else if (action == MotionEvent.ACTION_UP && fingers[1 - finger] != null) {
			action = MotionEvent.ACTION_POINTER_UP;
		}
		if (fingers[finger] != null)
			fingers[finger] = new float[] { x, y };
		for (int i = 0; i < 2; i++)
			if (fingers[i] != null || i == finger)
				ids.add(i);
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[ids.size()];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[ids.size()];
		int index = 0;
		for (int i = 0; i < ids.size(); i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = ids.get(i);
			pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			pc[i] = new MotionEvent.PointerCoords();
			float[] xy = ids.get(i) == finger ? new float[] { x, y } : fingers[ids.get(i)];
			pc[i].x = xy[0];
			pc[i].y = xy[1];
			pc[i].pressure = 1;
			pc[i].size = 1;
			if (ids.get(i) == finger)
				index = i;
		}
		if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP)
			action |= index << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		MotionEvent ev = MotionEvent.obtain(downTime, now, action, ids.size(), pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(ev);
		ev.recycle();
		if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
				|| (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP)
			fingers[finger] = null;
	}
}
