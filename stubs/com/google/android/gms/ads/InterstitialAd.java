/*
 * Stand-in for Google Mobile Ads' InterstitialAd (stubs/, see README.md). There is no ad service
 * here, so no ad ever fills: loadAd remembers the request and posts
 * onAdFailedToLoad(ERROR_CODE_NO_FILL) to the listener on the main thread; isLoaded() stays false.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener mAdListener;
    private AdRequest mLastRequest;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        mLastRequest = request;
        final AdListener listener = mAdListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            });
        }
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Does nothing and never calls onAdClosed, where the real method shows a loaded ad.
     */
    public void show() {
    }
}
