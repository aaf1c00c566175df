package com.talmeren.makemeold2020.Adapter;

import android.content.Context;

/**
 * The sticker strip of Oldeffect's Gallery: the same images as the grid of that set.
 */
public class ImageAdapterGriddd extends ImageAdapterGrid {

    public ImageAdapterGriddd(Context context, int set) {
        super(context, set);
    }
}
