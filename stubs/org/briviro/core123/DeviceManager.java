// Stands in for the J2ME-on-Android runtime the game was ported on: holds the device.
package org.briviro.core123;

import android.content.Context;

import org.briviro.plugin.device.MIDPDevice;

public class DeviceManager {
	public static MIDPDevice device;

	public static void loadDevice(Context ctx) {
		device = new MIDPDevice(ctx);
	}
}
