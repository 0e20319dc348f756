// Stands in for the J2ME-on-Android runtime the game was ported on: the touch screen device.
package org.briviro.plugin.vd;

public class DefaultVirtualDevice {
	/** The finger (0 or 1) the pointer call being delivered is about; set by Canvas before each call. */
	public static int pointerID;

	public void onDestroy() {
	}
}
