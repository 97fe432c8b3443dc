/* Stand-in for the Facebook Audience Network SDK (see README): no network, ads load at once with empty content. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Renders a banner as a plain view, 100dp high, in the attributes' background colour. */
public class NativeBannerAdView {
    public enum Type {
        HEIGHT_100
    }

    public static View render(Context context, NativeBannerAd ad, Type type, NativeAdViewAttributes attributes) {
        View view = new View(context);
        view.setBackgroundColor(attributes.backgroundColor);
        view.setMinimumHeight((int) (100 * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
