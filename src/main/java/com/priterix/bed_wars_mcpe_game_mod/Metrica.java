package com.priterix.bed_wars_mcpe_game_mod;

import android.app.Application;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

/**
 * Application class, so analytics is activated once per process before any activity starts, keyed
 * by the metricaistr string.
 */
public class Metrica extends Application {

@Override
public void onCreate() {
    super.onCreate();
    // Creating an extended library configuration.
    YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig.newConfigBuilder(getString(R.string.metricaistr));
    // Initializing the AppMetrica SDK.
    YandexMetrica.activate(getApplicationContext(), configBuilder.build());
    // Automatic tracking of user activity.
    YandexMetrica.enableActivityAutoTracking(this);
  } }
