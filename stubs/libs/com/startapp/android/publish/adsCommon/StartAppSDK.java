// Stand-in for the StartApp ad service's SDK entry point: keeps what it is given and shows no ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    static Context context;
    static String appId;
    static boolean returnAds;

    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.context = context.getApplicationContext();
        StartAppSDK.appId = appId;
        StartAppSDK.returnAds = returnAds;
    }
}
