package com.talmeren.makemeold2020.Adapter;

import com.talmeren.makemeold2020.R;

/**
 * Drawable ids of the four sticker sets: set 1 sticker, 2 eightyr, 3 hunyr, 4 onetwoyr.
 */
public class Constants {
    public static int[] sticker = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3};
    public static int[] eightyr = {R.drawable.eightyr1, R.drawable.eightyr2, R.drawable.eightyr3};
    public static int[] hunyr = {R.drawable.hunyr1, R.drawable.hunyr2, R.drawable.hunyr3};
    public static int[] onetwoyr = {R.drawable.onetwoyr1, R.drawable.onetwoyr2, R.drawable.onetwoyr3};
}
