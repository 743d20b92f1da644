// Stand-in for the StartApp ad service's auto interstitial settings: keeps what it is given.
package com.startapp.android.publish.adsCommon;

public class AutoInterstitialPreferences {
    int secondsBetweenAds;

    public AutoInterstitialPreferences setSecondsBetweenAds(int seconds) {
        secondsBetweenAds = seconds;
        return this;
    }
}
