package com.priterix.bed_wars_mcpe_game_mod;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.IOException;
import java.io.InputStream;

/**
 * Full-screen pager over every file in the "ourcollection" asset folder, opened at the position
 * the grid passes in.
 */
public class CollectionActivity extends Activity {
    ViewPager PortoViewPager;
    String[] CollectionFileList;
    int CountCollectionFiles;
    @Override
    public void onBackPressed(){StartAppAd.onBackPressed(this); super.onBackPressed();}
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // "Portopos" arrives as a string because the grid sends String.valueOf(position), so it is
        // parsed back here.
        int PortoInitioPosition = Integer.parseInt(getIntent().getStringExtra("Portopos"));
        Button PortoButtonToActivate=findViewById(R.id.button_to_activate);
        PortoButtonToActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent DispInstIntent = new Intent(CollectionActivity.this, InstallActivity.class);
                startActivity(DispInstIntent);
            }
        });
        Resources PortoRes = getResources();
        AssetManager assets = PortoRes.getAssets();
        // If listing the folder throws, CollectionFileList stays null, the count falls back to 0
        // and the pager is empty.
        try{CollectionFileList = assets.list("ourcollection");} catch (IOException e1) {e1.printStackTrace();}
        if (CollectionFileList!=null){CountCollectionFiles= CollectionFileList.length;
        } else {CountCollectionFiles=0;}
        PortoViewPager = findViewById(R.id.PortoViewPagerColl);
        PortoViewPager.setAdapter(new GalleryImageAdapter());
        // Called after setAdapter so the starting page can be applied against a known page count.
        PortoViewPager.setCurrentItem(PortoInitioPosition);
    }
    /**
     * One page per CollectionFileList entry; position indexes that array directly.
     */
    class GalleryImageAdapter extends PagerAdapter {
        LayoutInflater PortoLayoutInflater =
                (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        @Override
        public int getCount() {return CountCollectionFiles;}
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View PortoImageItemView = PortoLayoutInflater.inflate(R.layout.ourcollection_pager, container, false);
            ImageView PortoImageVw = PortoImageItemView.findViewById(R.id.imgViewInPager);
            PortoImageVw.setBackgroundColor(Color.parseColor("#dcdadb"));
            PortoImageVw.setPadding(5, 7, 5, 7);
            PortoImageVw.setScaleType(ImageView.ScaleType.FIT_XY);
            try {
                // If the file cannot be opened, the page keeps only its grey background and
                // padding.
                InputStream PortoImgStream = getAssets().open("ourcollection/" + CollectionFileList[position]);
                Drawable PortoDrawable = Drawable.createFromStream(PortoImgStream, null);
                PortoImageVw.setImageDrawable(PortoDrawable);
                PortoImgStream.close();
            } catch (IOException ex) {
            }
            container.addView(PortoImageItemView);
            return PortoImageItemView;
        }
        /**
         * The page view itself is the key object, so it is removed as-is and matched by identity
         * below.
         */
        @Override public void destroyItem(ViewGroup container, int position, Object object) {container.removeView((View) object);}
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
