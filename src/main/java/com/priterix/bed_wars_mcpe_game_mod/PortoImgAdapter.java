/*
 * Supplies twenty fixed drawable resources to an AdapterView, one per position, showing each in an
 * ImageView with a grey background, fitted inside 7 px of side padding and 5 px of top and bottom
 * padding.
 */
package com.priterix.bed_wars_mcpe_game_mod;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class PortoImgAdapter extends BaseAdapter {

    /**
     * Array order defines positions: position 0 shows cc1000 and position 19 shows cc1019.
     */
    public Integer[] PortoThumbIndexes = {
            R.drawable.cc1000, R.drawable.cc1001, R.drawable.cc1002,
            R.drawable.cc1003, R.drawable.cc1004, R.drawable.cc1005,
            R.drawable.cc1006, R.drawable.cc1007, R.drawable.cc1008,
            R.drawable.cc1009, R.drawable.cc1010, R.drawable.cc1011,
            R.drawable.cc1012, R.drawable.cc1013, R.drawable.cc1014,
            R.drawable.cc1015, R.drawable.cc1016, R.drawable.cc1017,
            R.drawable.cc1018, R.drawable.cc1019
    };

    private Context mContext;

    public PortoImgAdapter(Context c) {

        mContext = c;

    }

    public int getCount() {

        return PortoThumbIndexes.length;

    }

    public Object getItem(int position) {

        // Returns the boxed resource id, not an image; a position outside 0–19 throws
        // ArrayIndexOutOfBoundsException.
        return PortoThumbIndexes[position];

    }

    public long getItemId(int position) {

        return position;

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView PortoImgVw;
        // A recycled view already carries its background, padding and scale type, so only its
        // image is reset below.
        if (convertView == null) {

            PortoImgVw = new ImageView(mContext);
            PortoImgVw.setBackgroundColor(Color.parseColor("#dadbdc"));
            PortoImgVw.setAdjustViewBounds(true);
            PortoImgVw.setScaleType(ImageView.ScaleType.FIT_CENTER);
            PortoImgVw.setPadding(7, 5, 7, 5);


        } else {

            PortoImgVw = (ImageView) convertView;

        }

        PortoImgVw.setImageResource(PortoThumbIndexes[position]);
        return PortoImgVw;
    }
}
