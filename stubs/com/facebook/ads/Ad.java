/* Stand-in for the Facebook Audience Network SDK (see README): no network, ads load at once with empty content. */
package com.facebook.ads;

public interface Ad {
}
