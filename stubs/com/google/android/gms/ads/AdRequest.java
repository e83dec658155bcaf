/*
 * Stand-in for Google Mobile Ads' AdRequest (stubs/, see README.md). The ad service can't be had
 * here: a request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addKeyword(String keyword) {
            return this;
        }

        /**
         * Keywords and test devices are dropped, unlike the real builder.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
