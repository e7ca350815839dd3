/*
 * Stand-in for Google Mobile Ads' AdRequest, written for this app: an empty request, built and
 * handed to AdView.loadAd, which sends nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
