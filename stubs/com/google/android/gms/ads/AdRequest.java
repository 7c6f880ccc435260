/* Stand-in for the mobile ads service (ads are not rebuilt here): an ad request with its Builder. */
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {}

	public static class Builder {
		public AdRequest build() { return new AdRequest(); }
	}
}
