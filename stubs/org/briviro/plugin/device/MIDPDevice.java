// Stands in for the J2ME-on-Android runtime the game was ported on: the device serving the JAR's resources.
package org.briviro.plugin.device;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class MIDPDevice {
	public static boolean is_pb;
	private final AssetManager assets;

	public MIDPDevice(Context ctx) {
		assets = ctx.getApplicationContext().getAssets();
	}

	/** JAR-style "/x" is the asset "x"; null when there is none. */
	public InputStream getResourceAsStream(String name) {
		try {
			return assets.open(name.startsWith("/") ? name.substring(1) : name);
		} catch (IOException e) {
			return null;
		}
	}

	public void onDestroy() {
	}
}
