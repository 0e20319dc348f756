// Stand-in for the Google Play billing helper's purchase record, which can't be had here.
package com.example.android.trivialdrivesample.util;

public class Purchase {
	String sku;
	String developerPayload;

	public Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String toString() {
		return "Purchase: " + sku;
	}
}
