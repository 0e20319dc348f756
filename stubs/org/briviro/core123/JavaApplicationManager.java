// Stands in for the J2ME-on-Android runtime the game was ported on: runs the MIDlet inside the activity.
package org.briviro.core123;

import android.content.Context;

import java.io.File;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.briviro.util.AndroidActivityProxy;
import org.briviro.util.PlatformRequestListener;

public class JavaApplicationManager {
	private static final JavaApplicationManager instance = new JavaApplicationManager();
	private AndroidActivityProxy proxy;
	private PlatformRequestListener requestListener;
	private File rmsDir;
	private MIDlet midlet;
	private boolean active, destroyed, reshow;

	public static JavaApplicationManager getInstance() {
		return instance;
	}

	public void setBriviroActivity(AndroidActivityProxy activity) {
		proxy = activity;
		active = false;
		// a new activity for a MIDlet that lives on: its screen moves there on resume
		reshow = midlet != null;
	}

	public AndroidActivityProxy getActivityProxy() {
		return proxy;
	}

	public void setPlatformRequestListener(PlatformRequestListener l) {
		requestListener = l;
	}

	public void initRMS(Context ctx) {
		rmsDir = ctx.getFilesDir();
	}

	public File getRMSDir() {
		return rmsDir;
	}

	public MIDlet getCurrentMIDlet() {
		return midlet;
	}

	/** Creates the MIDlet the manifest names (meta-data MIDlet-Class); its constructor shows its screen. */
	public void requestMIDletLauncher() {
		String name = proxy.getManifestMetaValue("MIDlet-Class");
		try {
			midlet = (MIDlet) Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException("MIDlet-Class " + name, e);
		}
	}

	/** startApp and showNotify, once per pause; comes twice at start. */
	public void notifyResumed() {
		if (midlet == null || active || destroyed)
			return;
		active = true;
		Displayable d = Display.getDisplay(midlet).getCurrent();
		if (reshow && d != null)
			Display.getDisplay(midlet).setCurrent(d);
		reshow = false;
		midlet.startApp();
		if (d instanceof Canvas)
			((Canvas) d).showNotify();
	}

	/** pauseApp (the MIDlet hides its canvas itself), only once a screen is shown. */
	public void notifyPaused() {
		if (midlet == null || !active || destroyed)
			return;
		active = false;
		if (Display.getDisplay(midlet).getCurrent() != null)
			midlet.pauseApp();
	}

	/** The MIDlet is done: no more life cycle calls. destroyApp is not called (it ends the process). */
	public void notifyDestroyed() {
		destroyed = true;
		active = false;
	}
}
