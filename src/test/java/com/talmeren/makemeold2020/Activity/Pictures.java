package com.talmeren.makemeold2020.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.talmeren.makemeold2020.R;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The tests' images, made in code, and the colours that views show.
 */
class Pictures {

    /** A solid PNG of that size and colour, as a file:// URI. */
    static Uri photo(int width, int height, int colour) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The bitmap that an ImageView shows. */
    static Bitmap shown(View imageView) {
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    /** The bitmap of the screen's main image. */
    static Bitmap shown(Activity activity) {
        return shown(activity.findViewById(R.id.mainimage));
    }

    static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The colour of a sticker drawable. */
    static int colour(int drawable) {
        return centre(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable));
    }

    /** The colour that the view draws at (x, y). */
    static int colourAt(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}
