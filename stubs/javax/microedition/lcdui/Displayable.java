// Stands in for the J2ME-on-Android runtime the game was ported on (MIDP javax.microedition.lcdui): a screen is an Android view.
package javax.microedition.lcdui;

import android.content.Context;
import android.view.View;

public abstract class Displayable extends View {
	Displayable(Context ctx) {
		super(ctx);
	}
}
