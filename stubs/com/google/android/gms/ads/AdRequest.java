package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' request, which is not served here.
 */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
