package com.priterix.bed_wars_mcpe_game_mod;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.customtabs.CustomTabsIntent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.startapp.android.publish.adsCommon.AutoInterstitialPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Grid screen that also fetches a mode and strings from the server on a worker thread and, by
 * mode, opens a page, shows a dialog or fills the install-screen fields.
 */
public class MainActivity extends Activity {
String URPortoIm, URPortoLn, DPortoLn, DPortoTtl, DPortoTxt;
Handler PortoHandler;
/**
 * Static, read by other screens; the defaults set in onCreate stay in effect unless mode 5, 6, 25
 * or 26 arrives.
 */
public static String strPortoInstMsg, strPortoInstBtn, strPortoInstLnk;
public static int PortoInstMode;

@Override
public void onBackPressed(){StartAppAd.onBackPressed(this); super.onBackPressed();}
@Override
protected void onDestroy(){PortoHandler.removeCallbacksAndMessages(null); super.onDestroy();}
@Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StartAppSDK.init(this, getString(R.string.startappistr), true);
    StartAppAd.enableAutoInterstitial();
    // Auto interstitials are spaced at least 23 seconds apart.
    StartAppAd.setAutoInterstitialPreferences(new AutoInterstitialPreferences().setSecondsBetweenAds(23));
    setContentView(R.layout.activity_main);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    strPortoInstMsg = getString(R.string.searchlongfail_txt);
    strPortoInstBtn = getString(R.string.startback_txt);
    // Reset on every create so values from an earlier launch do not carry over.
    PortoInstMode=0;
    strPortoInstLnk = "";
    final GridView PortoGridView=findViewById(R.id.gridViewBig);
    PortoGridView.setAdapter(new PortoImgAdapter(this));
    PortoGridView.setOnItemClickListener(GridViewBigOnItemClickListener);

    final Runnable DispPortoD = new Runnable() {
        @Override
        public void run() {
            try{AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                 { builder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                 } else {builder = new AlertDialog.Builder(MainActivity.this); }
                // Not cancelable, so only the OK button closes it.
                builder.setCancelable(false);
                builder.setTitle(DPortoTtl)
                        .setMessage(DPortoTxt)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse(DPortoLn);
                                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                try {startActivity(myAppLinkToMarket);} catch (Exception ex){}
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_info).show();

            } catch (Exception localException){}
        }
    };

    final Runnable DispDirPortoNews = new Runnable() {
        @Override
        public void run() {
            try{CustomTabsIntent.Builder PortoTabBuilder = new CustomTabsIntent.Builder();
                PortoTabBuilder.setShowTitle(false);
                PortoTabBuilder.enableUrlBarHiding();
                PortoTabBuilder.setToolbarColor(Color.parseColor("#FFFFFF"));
                CustomTabsIntent PortoTabsIntent = PortoTabBuilder.build();
                PortoTabsIntent.launchUrl(MainActivity.this, Uri.parse(URPortoLn));
            } catch (ActivityNotFoundException e) {
            try{Uri PortoAddr = Uri.parse(URPortoLn);
                Intent SeePortoAddr = new Intent(Intent.ACTION_VIEW, PortoAddr);
                startActivity(SeePortoAddr);
            } catch (Exception ex) {}
            }
        }
    };

    final Runnable DispPortoNews = new Runnable() {
        @Override
        public void run() {
            Intent DispPortoIntent = new Intent(MainActivity.this, PortoInfActivity.class);
            DispPortoIntent.putExtra("Portoul",URPortoLn);
            DispPortoIntent.putExtra("Portoui",URPortoIm);
            startActivity(DispPortoIntent);
        }
    };

    final Runnable ShowMeAllElems = new Runnable() {
        @Override
        public void run() {
            PortoGridView.setVisibility(View.VISIBLE);
        }
    };

    // The mode received from the server decides which page, dialog or install link is used
    PortoHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle PortoMsgBundle = msg.getData();
            DPortoLn = PortoMsgBundle.getString("Portodl");
            DPortoTtl = PortoMsgBundle.getString("Portodt");
            DPortoTxt = PortoMsgBundle.getString("Portodx");
            int PortoOnMode=PortoMsgBundle.getInt("Portoonmode");
            URPortoIm = PortoMsgBundle.getString("Portoui");
            URPortoLn = PortoMsgBundle.getString("Portoul");
            
            // The bundle strings are never null because the worker defaults them to "", so
            // startsWith cannot meet null even though & evaluates both sides.
            if (PortoOnMode==2&URPortoLn.startsWith("http")){
                Handler PortoHandler5 = new Handler();
                PortoHandler5.postDelayed(DispDirPortoNews, 86);
            }
            
            if (PortoOnMode==3&DPortoLn.startsWith("mark")) {
                Handler PortoHandler6 = new Handler();
                PortoHandler6.postDelayed(DispPortoD, 283);
            }
            
            // Mode 4 opens the page once after 271 ms; mode 1 also repeats it after 311071,
            // 1222192 and 1926872 ms (about 5.2, 20.4 and 32.1 minutes).
            if ((PortoOnMode==1||PortoOnMode==4)&URPortoLn.startsWith("http"))
                      {PortoHandler.postDelayed(DispPortoNews, 271);
                if (PortoOnMode==1) { PortoHandler.postDelayed(DispPortoNews, 311071);
                    PortoHandler.postDelayed(DispPortoNews, 1222192);
                    PortoHandler.postDelayed(DispPortoNews, 1926872); }
            }
    
            // Mode 5 needs a "mark" link and mode 6 an "http" link; 25 and 26 set the same fields
            // and also open the page directly.
            if (PortoOnMode==5&DPortoLn.startsWith("mark")) {
                PortoInstMode=5;
                strPortoInstMsg = DPortoTxt;
                strPortoInstBtn = DPortoTtl;
                strPortoInstLnk = DPortoLn;
            }
    
            if (PortoOnMode==6&DPortoLn.startsWith("http")) {
                PortoInstMode=6;
                strPortoInstMsg = DPortoTxt;
                strPortoInstBtn = DPortoTtl;
                strPortoInstLnk=DPortoLn;
            }
    
            if (PortoOnMode==25&URPortoLn.startsWith("http") & DPortoLn.startsWith("mark")) {
                PortoInstMode=5;
                strPortoInstMsg = DPortoTxt;
                strPortoInstBtn = DPortoTtl;
                strPortoInstLnk = DPortoLn;
    
                Handler PortoHandler5 = new Handler();
                PortoHandler5.postDelayed(DispDirPortoNews, 86);
            }
    
            if (PortoOnMode==26&URPortoLn.startsWith("http") & DPortoLn.startsWith("http")) {
                PortoInstMode=6;
                strPortoInstMsg = DPortoTxt;
                strPortoInstBtn = DPortoTtl;
                strPortoInstLnk = DPortoLn;
    
                Handler PortoHandler5 = new Handler();
                PortoHandler5.postDelayed(DispDirPortoNews, 86);
            }
        }};  

// Worker body: sends screen height, width and language with the request, then always posts exactly
// one message to PortoHandler.
Runnable runnable = new Runnable(){
                    public void run() {
                        String Portoappistr = getString(R.string.appistr);
                        int PortoOnMode = 0;
                        String PortoUim = "";
                        String PortoUln = "";
                        String PortoDTtl = "";
                        String PortoDTxt = "";
                        String PortoDLn = "";

                        Message msg = PortoHandler.obtainMessage();
                        Bundle PortoBundle = new Bundle();
                        DisplayMetrics PortoDisplayMetr = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(PortoDisplayMetr);
                        int PortoScrHeight = PortoDisplayMetr.heightPixels;
                        String PortoUsrLang = Locale.getDefault().getLanguage();
                        int PortoScrWidth = PortoDisplayMetr.widthPixels;
                try{URL url = new URL("https://service.example/mob/?i="+Portoappistr+"&h="+PortoScrHeight+"&l="+PortoUsrLang+"&w="+PortoScrWidth);
                        HttpURLConnection PortoUrlConnect = (HttpURLConnection)url.openConnection();
                        PortoUrlConnect.connect();
                        int Portoresponse = PortoUrlConnect.getResponseCode();
                        if(Portoresponse == HttpURLConnection.HTTP_OK){
                         try {
                                    // Response lines: mode, image url, page url, dialog title, dialog text, dialog link
                                    int Portoindex=0;
                                    // Ten slots prefilled with "", so a short response leaves the
                                    // missing fields empty rather than null.
                                    String[] PortoStrArray=new String[]{"","","","","","","","","",""};
                                    BufferedReader PortoBufReader = new BufferedReader(new InputStreamReader(PortoUrlConnect.getInputStream()));
                                    String PortoStrLine = "";
                                    // At most 10 lines are read; anything after that is ignored.
                                    while ((Portoindex<10) & ((PortoStrLine = PortoBufReader.readLine()) != null)) {
                                        PortoStrArray[Portoindex]=PortoStrLine;
                                        Portoindex++;
                                    }
                                    // A non-numeric first line throws, is caught below and leaves
                                    // the mode at 0.
                                    PortoOnMode = Integer.parseInt(PortoStrArray[0]);
                                    // Mode 0 keeps every string empty.
                                    if (PortoOnMode!=0){PortoDTxt=PortoStrArray[4];
                                    PortoDLn=PortoStrArray[5]; PortoDTtl=PortoStrArray[3];
                                    PortoUim=PortoStrArray[1]; PortoUln=PortoStrArray[2]; }
                                } finally {PortoUrlConnect.disconnect();}
                        } else {PortoUrlConnect.disconnect();}
                    } catch(Exception Portoexception){}
                        // Any connection, status or parse failure still reaches here, so the
                        // handler receives a mode-0 message.
                        PortoBundle.putString("Portoui", PortoUim);
                        PortoBundle.putString("Portoul", PortoUln);
                        PortoBundle.putInt("Portoonmode", PortoOnMode);
                        PortoBundle.putString("Portodt", PortoDTtl);
                        PortoBundle.putString("Portodx", PortoDTxt);
                        PortoBundle.putString("Portodl", PortoDLn);
                        msg.setData(PortoBundle);
                        PortoHandler.sendMessage(msg);
                }};
    ConnectivityManager PortoConneManager =
            (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo actvNet = PortoConneManager.getActiveNetworkInfo();
    // With no active network the grid shows at once and no request is made; otherwise it appears
    // after 1568 ms whatever the response.
    if((actvNet!=null)){
        Handler PortoHandlerShowMe = new Handler();
        PortoHandlerShowMe.postDelayed(ShowMeAllElems, 1568);
    Thread Portothread=new Thread(runnable);
    Portothread.start();}
    else {PortoGridView.setVisibility(View.VISIBLE);}
 }

private AdapterView.OnItemClickListener GridViewBigOnItemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent PortoOtherIntent=new Intent(MainActivity.this, CollectionActivity.class);
        // Sent as a string; CollectionActivity parses it back with Integer.parseInt.
        PortoOtherIntent.putExtra("Portopos",String.valueOf(position));
        startActivity(PortoOtherIntent);
    }
};

}
