// Stands in for the J2ME-on-Android runtime the game was ported on: the handler of MIDlet.platformRequest.
package org.briviro.util;

import javax.microedition.io.ConnectionNotFoundException;

public interface PlatformRequestListener {
	boolean platformRequest(String url) throws ConnectionNotFoundException;
}
