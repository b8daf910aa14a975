/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: a load completes later on
 * the main thread, and show() opens and closes at once, since there is no ad to display.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

public class InterstitialAd {

    private final Handler handler;
    private AdListener adListener = new AdListener() {
    };

    public InterstitialAd(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdLoaded();
            }
        });
    }

    public void show() {
        // Opens and closes at once; the SDK displays an ad between.
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
