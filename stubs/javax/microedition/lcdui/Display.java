// Stands in for the J2ME-on-Android runtime the game was ported on (MIDP javax.microedition.lcdui).
package javax.microedition.lcdui;

import android.view.ViewGroup;

import javax.microedition.midlet.MIDlet;

import org.briviro.core123.JavaApplicationManager;
import org.briviro.util.AndroidActivityProxy;

public class Display {
	private static Display display;
	private Displayable current;

	public static synchronized Display getDisplay(MIDlet m) {
		if (display == null)
			display = new Display();
		return display;
	}

	public Displayable getCurrent() {
		return current;
	}

	/** Shows the screen as the activity's content view. */
	public void setCurrent(final Displayable d) {
		if (d == null)
			return;
		current = d;
		final AndroidActivityProxy p = JavaApplicationManager.getInstance().getActivityProxy();
		p.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (d.getParent() instanceof ViewGroup)
					((ViewGroup) d.getParent()).removeView(d);
				p.changeContentView(d);
			}
		});
	}
}
