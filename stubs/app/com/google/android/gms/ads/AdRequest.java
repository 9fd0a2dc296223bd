package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request. No ad is ever served here, so a request carries
 * nothing.
 */
public class AdRequest {

    public static class Builder {
        /**
         * The device id is ignored here, whereas the Ads library records it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
