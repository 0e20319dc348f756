// Stands in for the J2ME-on-Android runtime the game was ported on (MIDP javax.microedition.io).
package javax.microedition.io;

import java.io.IOException;

public class ConnectionNotFoundException extends IOException {
	public ConnectionNotFoundException(String s) {
		super(s);
	}
}
