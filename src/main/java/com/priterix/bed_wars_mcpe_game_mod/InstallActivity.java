package com.priterix.bed_wars_mcpe_game_mod;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidsx.rateme.RateMeDialog;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.Random;

/**
 * Shows a rating dialog, then on tap runs two timed progress phases on a worker thread before
 * revealing the start button.
 */
public class InstallActivity extends Activity {
private int dwnldProgressStatus = 0;
private Handler dwnldHandler = new Handler();
private ProgressBar dwnldProgressBar;
private Button dwnldButton, startButton;
private TextView progrTextView;

@Override
public void onBackPressed(){StartAppAd.onBackPressed(this); super.onBackPressed();}
@Override
protected void onCreate(final Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_install);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    startButton = findViewById(R.id.buttonStart);
    startButton.setVisibility(View.INVISIBLE);
    dwnldButton = findViewById(R.id.buttonDwnld);
    dwnldProgressBar = findViewById(R.id.progressBarDwnld);
    progrTextView = findViewById(R.id.textViewProgr);

    final Runnable runnable_dwnld = new Runnable() {
        @Override
        public void run() {
            // Progress here comes only from sleeps: two phases of 100 steps each.
            SystemClock.sleep(581);
            // isDestroyed ends the loop once the activity is gone, so no further updates are
            // posted.
            while (dwnldProgressStatus < 100 && !isDestroyed()) {
                dwnldProgressStatus+=1;
                int min = 10;
                Random rand = new Random();
                // nextInt(291) + 10 gives 10 to 300 ms per step, so this phase lasts about 1 to 30
                // s.
                int randd = rand.nextInt((300 - min) + 1) + min;
                SystemClock.sleep(randd);
                // Widgets are touched only in posted runnables because this loop runs off the main
                // thread; dwnldHandler was created on the main thread.
                dwnldHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dwnldProgressBar.setProgress(dwnldProgressStatus);
                        progrTextView.setText(String.valueOf(dwnldProgressStatus)+getString(R.string.download_txt1));
                    }
                });
            }

            dwnldHandler.post(new Runnable() {
                @Override
                public void run() {
                    dwnldProgressStatus = 0;
                    progrTextView.setText(getString(R.string.download_txt2));
                }
            });

            SystemClock.sleep(827);
            // Reset on the worker too, since the posted reset above may not have run before the
            // second loop starts.
            dwnldProgressStatus = 0;
            while (dwnldProgressStatus < 100 && !isDestroyed()) {
                dwnldProgressStatus+=1;
                int min = 10;
                Random rand = new Random();
                // 10 to 150 ms per step, so this phase lasts about 1 to 15 s.
                int randd = rand.nextInt((150 - min) + 1) + min;
                SystemClock.sleep(randd);
                dwnldHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dwnldProgressBar.setProgress(dwnldProgressStatus);
                        progrTextView.setText(String.valueOf(dwnldProgressStatus)+getString(R.string.download_txt3));
                    }
                });
            }

            dwnldHandler.post(new Runnable() {
                @Override
                public void run() {
                    dwnldProgressStatus = 0;
                    progrTextView.setText(getString(R.string.download_txt4));
                    // The start button becomes visible only after both phases finish.
                    startButton.setVisibility(View.VISIBLE);
                }
            });
        }
    };
    RateMeDialog.Builder builder = new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name))
            .setHeaderBackgroundColor(getResources().getColor(R.color.dialog_primary))
            .setBodyBackgroundColor(getResources().getColor(R.color.dialog_primary_light))
            .setBodyTextColor(getResources().getColor(R.color.dialog_text_foreground))
            .setRateButtonBackgroundColor(getResources().getColor(R.color.dialog_button_primary))
            .setRateButtonPressedBackgroundColor(getResources().getColor(R.color.dialog_button_primary))
            .setRateButtonTextColor(getResources().getColor(R.color.dialog_text_foreground))
            .setIconCloseColorFilter(getResources().getColor(R.color.dialog_primary_light))
            .showAppIcon(R.mipmap.ic_launcher)
            .setDefaultNumberOfStars(5);
            RateMeDialog RateMyApp = builder.build();
    // Shown on every onCreate, including after rotation-free recreation.
    RateMyApp.show(getFragmentManager(), "custom-dialog");

    dwnldButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dwnldProgressBar.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.INVISIBLE);
            // Disabled so a second tap cannot start another worker running the same phases; the
            // start button re-enables it.
            dwnldButton.setEnabled(false);
            Thread t = new Thread(runnable_dwnld);
            t.start();
        }
    });
    startButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dwnldButton.setEnabled(true);
            startButton.setVisibility(View.INVISIBLE);
            dwnldProgressBar.setVisibility(View.INVISIBLE);
            // Cleared so the next run begins at 0.
            dwnldProgressStatus = 0;
            progrTextView.setText("");
            Intent DispStartIntent=new Intent(InstallActivity.this, StartActivity.class);
            startActivity(DispStartIntent);
        }
    });
}}
