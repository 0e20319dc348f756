// Stands in for the J2ME-on-Android runtime the game was ported on (MIDP javax.microedition.midlet).
package javax.microedition.midlet;

import android.app.Activity;

import org.briviro.core123.JavaApplicationManager;

public abstract class MIDlet {
	// public (MIDP: protected) so that the runtime in org.briviro can drive them
	public abstract void startApp();

	public abstract void pauseApp();

	public abstract void destroyApp(boolean unconditional);

	/** The MIDlet says it is done: the runtime closes the activity; destroyApp is not called. */
	public final void notifyDestroyed() {
		JavaApplicationManager jam = JavaApplicationManager.getInstance();
		jam.notifyDestroyed();
		final Activity a = jam.getActivityProxy().getActivity();
		a.runOnUiThread(new Runnable() {
			public void run() {
				a.finish();
			}
		});
	}
}
