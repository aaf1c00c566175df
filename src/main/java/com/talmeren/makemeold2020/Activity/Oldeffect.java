/*
 * Editing screen that shows a base portrait, lets the user stack age stickers on it, then sends a
 * JPEG snapshot of the composed layout to Sticker. The "tag" extra picks the base: "1" copies the
 * image at "ImageUri" into a temp file and shows it at half size, while "2" and "3" use the men or
 * women drawable. All tag handling sits inside the mounted-storage check. Four public View
 * handlers, one to four, each fill the gallery from one Constants array through
 * showTemplateDialog. A tap on an item adds that drawable to the StickerView, and next snapshots
 * mlayout and passes the bytes on.
 */
package com.talmeren.makemeold2020.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talmeren.makemeold2020.Adapter.Constants;
import com.talmeren.makemeold2020.Adapter.ImageAdapterGriddd;
import com.talmeren.makemeold2020.R;
import com.talmeren.makemeold2020.sticker.StickerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Oldeffect extends AppCompatActivity {
    private ImageView mainimage;
    private RelativeLayout framearea;
    private Gallery simpleGallery1;
    private RelativeLayout mlayout;
    private Button yr;
    private StickerView selectedImageView;
    Bitmap frameBitmap;
    private ImageView next;
    public static String TEMP_PHOTO_FILE_NAME = "Make me old";
    private File mFileTemp1;
    Bitmap bitmap;
    private File imageFile;

    private Matrix savedMatrix = new Matrix();
    private Matrix matrix = new Matrix();
    String tag;
    public static String TEMP_PHOTO_FILE_NAME1;
    AdView adView;
    AdRequest adRequest = new AdRequest.Builder().build();
    InterstitialAd iad;
    int adcount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oldeffect);
        adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);

        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.fullscreen_ad_unit_id));
        iad.loadAd(adRequest);

        // initView must run first: the "2" and "3" branches use mainimage without looking it up
        // again.
        initView();
        // Sets mFileTemp1 to a file in the external temp folder, or in internal storage when
        // storage is not mounted.
        createAppDir();
        String sdcard = Environment.getExternalStorageDirectory().toString();
        File folder = new File(sdcard + "/" + getString(R.string.app_name) + "/temp");
        folder.mkdirs();
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Facetreck uses the same literal name in the same folder, so both screens overwrite
            // one file.
            imageFile = new File(sdcard + "/" + getString(R.string.app_name) + "/temp/", "TEMP_PHOTO_FILE_NAME1");
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(imageFile);
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // tag must arrive as a String extra: getString returns null for a missing or
            // non-String value, and tag.equals then throws.
            tag = getIntent().getExtras().getString("tag");
            // "1" comes from Facetreck and from MainActivity after a crop, always together with
            // "ImageUri".
            if (tag.equals("1")) {
                Uri imageUri = Uri.parse(getIntent().getExtras().getString(
                        "ImageUri"));

                try {
                    InputStream inputStream = getContentResolver()
                            .openInputStream(imageUri);
                    FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                    MainActivity.copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();
                } catch (Exception e) {
                    Log.e("TAG", "Error while creating temp file", e);
                }
                if (imageFile != null) {
                    mainimage = findViewById(R.id.mainimage);

                    bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    // A failed copy leaves no image to edit, so the screen closes.
                    if (bitmap == null) {
                        finish();
                        return;
                    }
                    // Halved like in Facetreck: a 1200x1600 crop becomes 600x800, a quarter of the
                    // pixels.
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, false);

                    mainimage.setImageBitmap(bitmap);

                } else {
                    imageFile = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
                }
            } else if (tag.equals("2")) {
                // Set as the view's background rather than its image bitmap, so the snapshot in
                // next still shows it beneath the stickers.
                mainimage.setBackground(getResources().getDrawable(R.drawable.men));
            } else if (tag.equals("3")) {
                mainimage.setBackground(getResources().getDrawable(R.drawable.women));
            }
        }
    }

    private void initView() {
        mainimage = findViewById(R.id.mainimage);
        selectedImageView = findViewById(R.id.selectedImageView);
        framearea = findViewById(R.id.framearea);
        simpleGallery1 = findViewById(R.id.simpleGallery1);
        // Adds 15 pixels between gallery items.
        simpleGallery1.setSpacing(15);
        mlayout = findViewById(R.id.mlayout);
    }

    /**
     * Both branches set VISIBLE, so the gallery is shown whatever its state. Set 1 maps to
     * Constants.sticker.
     */
    public void one(View v) {
        if (simpleGallery1.getVisibility() == View.VISIBLE) {
            simpleGallery1.setVisibility(View.VISIBLE);
        } else {
            simpleGallery1.setVisibility(View.VISIBLE);
        }
        showTemplateDialog(1);
    }

    public void two(View v) {
        if (simpleGallery1.getVisibility() == View.VISIBLE) {
            simpleGallery1.setVisibility(View.VISIBLE);
        } else {
            simpleGallery1.setVisibility(View.VISIBLE);
        }
        showTemplateDialog(2);
        // Sets 2 and 4 also request the interstitial each time their button is tapped.
        iad.show();

    }

    public void three(View v) {
        if (simpleGallery1.getVisibility() == View.VISIBLE) {
            simpleGallery1.setVisibility(View.VISIBLE);
        } else {
            simpleGallery1.setVisibility(View.VISIBLE);
        }
        showTemplateDialog(3);
    }

    public void four(View v) {
        if (simpleGallery1.getVisibility() == View.VISIBLE) {
            simpleGallery1.setVisibility(View.VISIBLE);
        } else {
            simpleGallery1.setVisibility(View.VISIBLE);
        }
        showTemplateDialog(4);
        iad.show();
    }

    /**
     * set selects the Constants array. The adapter built from it and the click handler must use
     * the same set so that position picks the drawable the user tapped.
     */
    private void showTemplateDialog(final int set) {

        // Each call replaces both the adapter and the listener, so only the latest set's listener
        // handles taps.
        simpleGallery1.setAdapter(new ImageAdapterGriddd(this, set));
        simpleGallery1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                if (set == 1) {
                    frameBitmap = BitmapFactory.decodeResource(getResources(), Constants.sticker[position]);
                } else if (set == 2) {
                    frameBitmap = BitmapFactory.decodeResource(getResources(), Constants.eightyr[position]);

                } else if (set == 3) {
                    frameBitmap = BitmapFactory.decodeResource(getResources(), Constants.hunyr[position]);

                } else if (set == 4) {
                    frameBitmap = BitmapFactory.decodeResource(getResources(), Constants.onetwoyr[position]);

                }

                // If set is outside 1 to 4, frameBitmap keeps the previous tap's bitmap, or null
                // before the first tap.
                selectedImageView.addSticker(frameBitmap);
                // The interstitial is requested on even positions only: 0, 2 and 4 trigger it, and
                // 1 and 3 do not.
                if (position % 2 == 0) {
                    iad.show();
                }
            }
        });
    }

    /**
     * Picks mFileTemp1's location the same way MainActivity picks mFileTemp: the external temp
     * folder when mounted, else the private files directory.
     */
    private void createAppDir() {
        String sdcard = Environment.getExternalStorageDirectory().toString();
        File folder = new File(sdcard + "/" + getString(R.string.app_name) + "/temp");
        folder.mkdirs();
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp1 = new File(sdcard + "/" + getString(R.string.app_name) + "/temp/", TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp1 = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }

    public void next(View v) {
        // A static value that other classes can read, set only when the snapshot is taken.
        TEMP_PHOTO_FILE_NAME1 = "PhotoMirror";
        // With the drawing cache on, getDrawingCache renders mlayout, with its base image and
        // stickers, into one bitmap.
        mlayout.setDrawingCacheEnabled(true);
        Bitmap layoutBitmap = mlayout.getDrawingCache(true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 50 of 100 keeps the byte array small, since it travels inside the Intent
        // extra.
        layoutBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] byteArray = baos.toByteArray();

        Intent i = new Intent(this, Sticker.class);
        i.putExtra("picture", byteArray);
        startActivity(i);

        // Freed after the bytes are copied out, so the next call renders the layout's current
        // state instead of a stale bitmap.
        mlayout.destroyDrawingCache();
    }
}
