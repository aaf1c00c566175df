/*
 * Copies the image behind the "ImageUri" extra into a file in the app's temp folder on external
 * storage, decodes it at half size and shows it. A Next button forwards the same URI string to
 * Oldeffect with tag "1". onCreate makes the folder, empties the target file, then streams the
 * content into it with MainActivity.copyStream; if nothing decodes, the screen finishes. All the
 * file work runs only when external storage is mounted; otherwise no image is shown.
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
import android.widget.ImageView;

import com.talmeren.makemeold2020.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Facetreck extends AppCompatActivity implements View.OnClickListener {

    Bitmap bitmap;
    /**
     * Read only by the branch that points imageFile into internal storage; the external temp file
     * is named by a separate literal.
     */
    public static String TEMP_PHOTO_FILE_NAME = "Make me old";
    private File imageFile;
    private ImageView mainimage;
    private File mFileTemp1;
    private ImageView next;

    private Matrix savedMatrix = new Matrix();
    private Matrix matrix = new Matrix();


    AdView adView;
    AdRequest adRequest = new AdRequest.Builder().build();
    InterstitialAd iad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facetreck);
        adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.fullscreen_ad_unit_id));
        iad.loadAd(adRequest);

        // initView runs before any file work, so the Next button is wired even when the image
        // later fails to decode and the activity finishes.
        initView();

        String sdcard = Environment.getExternalStorageDirectory().toString();
        File folder = new File(sdcard + "/" + getString(R.string.app_name) + "/temp");
        // mkdirs returns false when the folder already exists, and the result is ignored; if the
        // folder cannot be made, the writes below fail inside their try blocks.
        folder.mkdirs();
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // The second argument is literal text, not a field's value, so every run reuses and
            // overwrites the same file, which Oldeffect also writes to.
            imageFile = new File(sdcard + "/" + getString(R.string.app_name) + "/temp/", "TEMP_PHOTO_FILE_NAME1");


            FileOutputStream outputStream = null;
            try {
                // Opening and closing a stream creates the file, or truncates an existing one to
                // zero bytes, before the copy.
                outputStream = new FileOutputStream(imageFile);
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // getExtras returns null when the intent has no extras, so this screen must be started
            // with an "ImageUri" string extra.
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
                // A failed copy leaves no image to show, so the screen closes.
                if (bitmap == null) {
                    finish();
                    return;
                }
                // Halving both sides cuts pixel memory to a quarter, so a 2000x1500 photo is shown
                // as 1000x750; false turns off filtering while scaling.
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, false);

                mainimage.setImageBitmap(bitmap);


            } else {
                imageFile = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);

            }
        }
    }


    private void initView() {
        next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Facetreck.this, Oldeffect.class);
                // The original URI string is passed on, not the temp file, so Oldeffect opens and
                // copies the source content again.
                i.putExtra("ImageUri", getIntent().getExtras().getString("ImageUri"));
                i.putExtra("tag", "1");
                startActivity(i);


            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
