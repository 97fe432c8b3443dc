/* Stand-in for the Facebook Audience Network SDK (see README): no network, ads load at once with empty content. */
package com.facebook.ads;

import android.content.Context;

/** An ad that loads at once when asked and tells its listener. */
public class NativeAdBase implements Ad {
    private NativeAdListener listener;
    private boolean loaded;

    public NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }
}
