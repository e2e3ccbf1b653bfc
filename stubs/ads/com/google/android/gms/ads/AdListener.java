package com.google.android.gms.ads;

/**
 * Stand-in for Google's ads SDK: told when an ad has loaded.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
