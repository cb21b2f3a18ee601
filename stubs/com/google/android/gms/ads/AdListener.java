// A stand-in for the ads library's ad listener.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdLoaded() {
	}
}
