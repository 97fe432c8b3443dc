/* Stand-in for the Google Mobile Ads SDK (see README): no network, an interstitial is loaded after loadAd and closes as soon as it is shown. */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
