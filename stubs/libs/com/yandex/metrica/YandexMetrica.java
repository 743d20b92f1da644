// Stand-in for the analytics service: keeps what it is given and sends nothing.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public class YandexMetrica {
    static Context context;
    static YandexMetricaConfig config;
    static Application trackedApplication;

    public static void activate(Context context, YandexMetricaConfig config) {
        YandexMetrica.context = context;
        YandexMetrica.config = config;
    }

    public static void enableActivityAutoTracking(Application application) {
        trackedApplication = application;
    }
}
