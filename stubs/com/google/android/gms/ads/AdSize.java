/*
 * Stand-in for Google Mobile Ads' AdSize, written for this app: the one named size that the
 * screens ask for. Nothing is shown at any size.
 */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
