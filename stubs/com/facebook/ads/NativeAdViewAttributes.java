/* Stand-in for the Facebook Audience Network SDK (see README): no network, ads load at once with empty content. */
package com.facebook.ads;

/** Only the background colour is used, by NativeBannerAdView. */
public class NativeAdViewAttributes {
    int backgroundColor;

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setTitleTextColor(int color) {
    }

    public void setDescriptionTextColor(int color) {
    }

    public void setButtonBorderColor(int color) {
    }

    public void setButtonTextColor(int color) {
    }
}
