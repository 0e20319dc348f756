// Stand-in for the Google Play billing helper's result, which can't be had here.
package com.example.android.trivialdrivesample.util;

public class IabResult {
	public static final int OK = 0;
	public static final int BILLING_UNAVAILABLE = 3;

	int response;
	String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
