// Stands in for the J2ME-on-Android runtime the game was ported on: holds the touch screen device.
package org.briviro.core123;

import android.content.Context;

import org.briviro.plugin.vd.DefaultVirtualDevice;

public class VirtualDeviceManager {
	public static DefaultVirtualDevice virtualDevice;

	public static void loadVirtualDevice(Context ctx) {
		virtualDevice = new DefaultVirtualDevice();
	}
}
