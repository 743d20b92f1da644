/*
 * Runs a timed progress display on a background thread, then reveals a button whose action depends
 * on MainActivity's PortoInstMode. The worker counts a shared counter from 1 to 100 twice,
 * sleeping a random delay before each step, and posts each value to the main thread through a
 * Handler for the bar and text. After the second pass it posts a final update that shows a message
 * and the button, replacing their texts with MainActivity strings when the mode is positive. The
 * button backs out for mode 0, opens strPortoInstLnk through ACTION_VIEW for mode 5, or opens it
 * in a Custom Tab with an ACTION_VIEW fallback for mode 6.
 */
package com.priterix.bed_wars_mcpe_game_mod;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.customtabs.CustomTabsIntent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.Random;

public class StartActivity extends Activity {
    /**
     * Written by the worker thread and by posted main-thread runnables without synchronization, so
     * a posted update shows the value current when it runs, not when it was posted.
     */
    private int startProgrStatus = 0;
    /**
     * Built while the activity is constructed on the main thread, so its posts run on the main
     * thread, where views may be touched.
     */
    private Handler startHandler = new Handler();
    private ProgressBar startProgressBar;
    private TextView progrTextView, failTextView;
    private Button trymoreButton;


    @Override
    public void onBackPressed() {

        StartAppAd.onBackPressed(this);

        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        trymoreButton = findViewById(R.id.buttonTryMore);
        startProgressBar = findViewById(R.id.progressBarStart);
        progrTextView = findViewById(R.id.txtViProgress);
        failTextView = findViewById(R.id.txtViSearch2);

        Runnable runnable_start = new Runnable() {
            @Override
            public void run() {

                // Pauses 547 ms before the first step so the bar starts still.
                SystemClock.sleep(547);

                // The isDestroyed check stops the counting once the activity is gone, so the
                // worker stops posting updates to its views.
                while (startProgrStatus < 100 && !isDestroyed()) {

                    startProgrStatus++;
                    // nextInt(291) yields 0–290, so each step takes 10–300 ms; 100 steps average
                    // about 155 ms each, roughly 15.5 s in all.
                    int Sleep_StartTime = 10 + new Random().nextInt(291);
                    SystemClock.sleep(Sleep_StartTime);
                    startHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            startProgressBar.setProgress(startProgrStatus);
                            progrTextView.setText(String.valueOf(startProgrStatus) +
                                    getString(R.string.start_txt1));
                        }
                    });
                }

                // The main thread also resets to 0 after the worker's loop ends; the 842 ms pause
                // lets the first pass's updates show before the second loop counts again.
                startHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startProgrStatus = 0;
                        progrTextView.setText(getString(R.string.start_txt2));
                    }
                });

                // The worker resets the counter itself, so the second loop runs even when the main
                // thread's reset has not run yet.
                SystemClock.sleep(842);
                startProgrStatus = 0;

                while (startProgrStatus < 100 && !isDestroyed()) {

                    startProgrStatus++;
                    // Faster second pass: 10–140 ms per step, about 75 ms on average, roughly 7.5
                    // s for 100 steps.
                    int Sleep_StartTime = 10 + new Random().nextInt(131);
                    SystemClock.sleep(Sleep_StartTime);
                    startHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            startProgressBar.setProgress(startProgrStatus);
                            progrTextView.setText(String.valueOf(startProgrStatus) +
                                    getString(R.string.start_txt3));
                        }
                    });
                }
                // Runs once, after both passes end or after a destroyed activity cuts them short.
                startHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progrTextView.setText(getString(R.string.start_txt4));
                        startProgrStatus = 0;
                        // For mode 0 the layout's own button and message texts stay in place.
                        if (MainActivity.PortoInstMode > 0) {
                            trymoreButton.setText(MainActivity.strPortoInstBtn);
                            failTextView.setText(MainActivity.strPortoInstMsg);
                        }
                        trymoreButton.setVisibility(View.VISIBLE);
                        failTextView.setVisibility(View.VISIBLE);
                    }
                });

            }
        };

        // The worker is started only after every view field is assigned, since its posted
        // runnables read those fields.
        startProgressBar.setVisibility(View.VISIBLE);
        Thread thread = new Thread(runnable_start);
        thread.start();

        trymoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each mode is tested separately; any value other than 0, 5 or 6 makes the tap do
                // nothing.
                if (MainActivity.PortoInstMode == 0) onBackPressed();
                if (MainActivity.PortoInstMode == 5) {
                    Uri uri = Uri.parse(MainActivity.strPortoInstLnk);
                    Intent myPortoLinkToMrk = new Intent(Intent.ACTION_VIEW, uri);
                    // Any failure to start the viewer, such as no app handling the link, is
                    // ignored and the tap has no effect.
                    try {
                        startActivity(myPortoLinkToMrk);
                    } catch (Exception e) {
                    }
                }
                if (MainActivity.PortoInstMode == 6) {
                    try { /* Builder for Chrome Custom Tabs*/
                        CustomTabsIntent.Builder PortoTabsBuilder = new CustomTabsIntent.Builder();

	  /*Custom Chrome Tab Design*/
                        PortoTabsBuilder.setToolbarColor(Color.parseColor("#FFFFFF"));
                        PortoTabsBuilder.setShowTitle(false);
                        PortoTabsBuilder.enableUrlBarHiding();

	  /* Build Chrome Custom Tabs Intent with the desired configurations .*/
                        CustomTabsIntent PortoTabsIntent = PortoTabsBuilder.build();
                        PortoTabsIntent.launchUrl(StartActivity.this, Uri.parse(MainActivity.strPortoInstLnk));
                    } catch (ActivityNotFoundException e) {
                        try {
                            Uri PortoAddr = Uri.parse(MainActivity.strPortoInstLnk);
                            Intent SeePortoAddr = new Intent(Intent.ACTION_VIEW, PortoAddr);
                            startActivity(SeePortoAddr);
                        } catch (Exception e1) {
                        }
                    }
                }
            }
        });

    }
}
