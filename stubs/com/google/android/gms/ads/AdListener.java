/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: empty callbacks for the
 * app's listeners to override.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
