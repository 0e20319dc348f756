// Stands in for the J2ME-on-Android runtime the game was ported on: optional features (none here).
package org.briviro.core123;

import android.content.Context;

public class FeatureManager {
	public static void initFeatures(Context ctx) {
	}

	public static void onEvent(int event) {
	}

	public static void destoryFeatures() {
	}
}
