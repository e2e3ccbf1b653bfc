/*
 * Throttles interstitial ads with one static counter shared by every caller in the process. Each
 * call advances it, and only the call that reaches Constant.clicks resets it and, while
 * Constant.admob is set, builds a new interstitial that shows itself once its load completes.
 */
package com.talvinex.ringtones;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.talvinex.ringtones.UtilConstant.Constant;

/**
 * Counts the taps that call showInterstitialIfNeed; each Constant.clicks-th tap shows an
 * interstitial while ads are on.
 */
public class Utils {
    private static int clickCount = 0;

    public static void showInterstitialIfNeed(Context context) {
        clickCount++;
        if (clickCount < Constant.clicks) {
            return;
        }
        // The reset comes before the ad check, so the cycle restarts even with ads off. With
        // clicks = 3, the third, sixth and ninth calls get here; with clicks at 1 or below, every
        // call does.
        clickCount = 0;
        if (Constant.admob) {
            final InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(Constant.admob_interstital_ad_id);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
