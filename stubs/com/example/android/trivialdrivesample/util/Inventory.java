// Stand-in for the Google Play billing helper's inventory, which can't be had here.
package com.example.android.trivialdrivesample.util;

import java.util.HashMap;

public class Inventory {
	HashMap<String, Purchase> purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
