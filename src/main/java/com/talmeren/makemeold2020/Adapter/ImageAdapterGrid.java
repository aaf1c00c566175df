/*
 * Backs an adapter view with one sticker set: the constructor picks one of the shared drawable
 * arrays in Constants by number, and getCount, getItem and getView all index that array, so valid
 * positions run from 0 to its length minus one.
 */
package com.talmeren.makemeold2020.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One ImageView per drawable of a sticker set: 1 sticker, 2 eightyr, 3 hunyr, 4 onetwoyr.
 */
public class ImageAdapterGrid extends BaseAdapter {
    private Context mContext;
    private int[] images;

    /**
     * Only 1, 2 and 3 are matched; every other value, such as 0, 4 or -1, falls through to
     * onetwoyr.
     */
    public ImageAdapterGrid(Context context, int set) {
        mContext = context;
        if (set == 1) {
            images = Constants.sticker;
        } else if (set == 2) {
            images = Constants.eightyr;
        } else if (set == 3) {
            images = Constants.hunyr;
        } else {
            images = Constants.onetwoyr;
        }
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable id, boxed as an Integer, not the image itself.
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh ImageView is built on each call and convertView is not reused.
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(images[position]);
        return imageView;
    }
}
