// Stand-in for the StartApp ad service's ads: keeps the settings it is given and shows no ad.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppAd {
    static boolean autoInterstitial;
    static AutoInterstitialPreferences autoInterstitialPreferences;

    public static void enableAutoInterstitial() {
        autoInterstitial = true;
    }

    public static void setAutoInterstitialPreferences(AutoInterstitialPreferences preferences) {
        autoInterstitialPreferences = preferences;
    }

    /** Shows no ad on the way out, so the activity's own back always follows. */
    public static boolean onBackPressed(Activity activity) {
        return false;
    }
}
