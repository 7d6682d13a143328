package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads, which is not served here: no ad network is reached.
 */
public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "initialize " + applicationId);
    }
}
