/*
 * Shows a remote image on a button and opens a link when it is tapped, with both addresses taken
 * from the launching Intent. The image is downloaded on a background thread and handed to the UI
 * thread; any failure, or an address not starting with "http", shows the bundled portoinf drawable
 * instead. Tapping the button tries a Custom Tab, then a plain ACTION_VIEW Intent, and closes the
 * activity about 5.6 seconds later. Tapping the close image finishes at once.
 */
package com.priterix.bed_wars_mcpe_game_mod;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.customtabs.CustomTabsIntent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PortoInfActivity extends Activity {
    /**
     * Image address and link address, filled from the "Portoui" and "Portoul" extras in
     * DispPortoInf.
     */
    String URPortoIm, URPortoLn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_portoinf);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must run after setContentView, because DispPortoInf looks up views from that layout.
        DispPortoInf();
    }

    public void DispPortoInf() {

        // This extra must be present: startsWith is called on it further down without a null
        // check.
        URPortoIm = getIntent().getStringExtra("Portoui");
        URPortoLn = getIntent().getStringExtra("Portoul");

        final ImageButton PortoImgInf = findViewById(R.id.imgButtonPortoInf);
        final ImageView PortoImgCroz = findViewById(R.id.imgViewPortoInfCroz);
        PortoImgInf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
        /* Builder for Chrome Custom Tabs*/
                    CustomTabsIntent.Builder PortoTabBuilder = new CustomTabsIntent.Builder();

    /*Custom Chrome Tab Design*/
                    PortoTabBuilder.setToolbarColor(Color.parseColor("#FFFFFF"));
                    PortoTabBuilder.setShowTitle(false);
                    PortoTabBuilder.enableUrlBarHiding();

    /* Build Chrome Custom Tabs Intent with the desired configurations. */
                    CustomTabsIntent PortoTabsIntent = PortoTabBuilder.build();
                    // launchUrl throws when nothing can handle the link, which sends control to
                    // the plain-Intent fallback.
                    PortoTabsIntent.launchUrl(PortoInfActivity.this, Uri.parse(URPortoLn));
                } catch (Exception e) {
                    try {
                        Uri PortoAddr = Uri.parse(URPortoLn);
                        Intent SeePortoAddr = new Intent(Intent.ACTION_VIEW, PortoAddr);
                        startActivity(SeePortoAddr);
                    } catch (Exception e1) {
                        // Only when both ways of opening the link fail does the activity close
                        // immediately.
                        finish();
                    }
                }
                // The delayed finish is scheduled whichever way the link was opened, so the
                // activity closes 5561 ms after the tap.
                Handler PortoHandler = new Handler();
                PortoHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 5561);
            }
        });
        PortoImgCroz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PortoImgCroz.setVisibility(View.INVISIBLE);
                finish();
            }
        });

        // Both "http" and "https" addresses pass this test and are downloaded; any other value
        // shows the bundled drawable straight away.
        if (URPortoIm.startsWith("http")) {
            // The request runs off the main thread, since Android forbids network access there;
            // every view change is posted back through runOnUiThread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(URPortoIm);
                        HttpURLConnection PortoUrlConnect = (HttpURLConnection) url.openConnection();
                        PortoUrlConnect.connect();
                        // Only a 200 response is decoded; any other status disconnects and falls
                        // back to the bundled drawable.
                        if (PortoUrlConnect.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            try {
                                InputStream PortoInStream = new BufferedInputStream(PortoUrlConnect.getInputStream());
                                final Bitmap PortoImgBitmap = BitmapFactory.decodeStream(PortoInStream);
                                PortoInfActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PortoImgInf.setImageBitmap(PortoImgBitmap);
                                    }
                                });
                            } finally {
                                // Disconnects whether decoding succeeds or throws; the non-200
                                // path disconnects in its own branch.
                                PortoUrlConnect.disconnect();
                            }
                        } else {
                            PortoUrlConnect.disconnect();
                            PortoInfActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PortoImgInf.setImageDrawable(getResources().getDrawable(R.drawable.portoinf));
                                }
                            });
                        }
                    } catch (Exception e) {
                        PortoInfActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PortoImgInf.setImageDrawable(getResources().getDrawable(R.drawable.portoinf));
                            }
                        });
                    }
                }
            });
            thread.start();
        } else {
            PortoImgInf.setImageDrawable(getResources().getDrawable(R.drawable.portoinf));
        }
    }
}
