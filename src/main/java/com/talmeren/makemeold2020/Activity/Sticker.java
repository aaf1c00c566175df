/*
 * Shows a picture handed in as bytes, lets the user layer stickers from three image sets onto it,
 * and saves or shares the composed result as a JPEG. onCreate loads the banner and interstitial
 * ads, relaxes the VM policy, binds the views, decodes the picture, and then picks the temp file.
 * The stickerone/stickertwo/stickerthree click handlers each open a grid dialog, and a tap there
 * adds a decoded bitmap to the StickerView. saveImage renders mlayout to the temp file, increments
 * a stored counter to name the output, and copies the file there. saveshare needs saveImage to run
 * first, because it shares the file that saveImage set in imageSaveFile.
 */
package com.talmeren.makemeold2020.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talmeren.makemeold2020.Adapter.Constants;
import com.talmeren.makemeold2020.Adapter.ImageAdapterGrid;
import com.talmeren.makemeold2020.R;
import com.talmeren.makemeold2020.sticker.StickerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;


public class Sticker extends AppCompatActivity {

    private ImageView stickrone;
    private ImageView stickrtwo;
    private ImageView stickrthree;
    private ImageView mainimage;
    private LinearLayout uppermenu;
    private StickerView selectedImageView;
    private ImageView start;
    private ImageView rendom;
    private ImageView saveshare;
    private LinearLayout bottammenu;
    private RelativeLayout mlayout;
    private RelativeLayout framearea;
    /**
     * One request object is reused for both the banner and the interstitial.
     */
    AdRequest adRequest = new AdRequest.Builder().build();
    AdView adView;
    InterstitialAd iad;
    int adcount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);



        adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);

        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.fullscreen_ad_unit_id));
        iad.loadAd(adRequest);


        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


        // createAppDir runs after the views are bound, and it must run before any save, because
        // saveImage writes to mFileTemp1.
        initView();

        createAppDir();
    }

    private void initView() {

        stickrone = findViewById(R.id.stickrone);
        stickrtwo = findViewById(R.id.stickrtwo);
        stickrthree = findViewById(R.id.stickrthree);
        uppermenu = findViewById(R.id.uppermenu);
        mainimage = findViewById(R.id.mainimage);
        selectedImageView = findViewById(R.id.selectedImageView);
        mlayout = findViewById(R.id.mlayout);
        framearea = findViewById(R.id.framearea);

        start = findViewById(R.id.start);
        rendom = findViewById(R.id.rendom);
        saveshare = findViewById(R.id.saveshare);
        bottammenu = findViewById(R.id.bottammenu);


        Bundle extras = getIntent().getExtras();
        // The launching intent must carry the image bytes under "picture"; decodeByteArray returns
        // null if they are not a decodable image, and then mainimage shows nothing.
        byte[] byteArray = extras.getByteArray("picture");

        Bitmap bmp=BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);


          mainimage.setImageBitmap(bmp);


    }

    public static final String TEMP_PHOTO_FILE_NAME = "makemeold.jpg";

    File mFileTemp1;

    /**
     * Builds <external storage>/<app_name>/temp and points mFileTemp1 at makemeold.jpg inside it;
     * if external storage is not mounted, it uses the app's internal files directory. The mkdirs
     * call runs in both cases.
     */
    private void createAppDir() {
        String file_path = Environment.getExternalStorageDirectory().toString();
        File newdir = new File(file_path + "/" + getString(R.string.app_name) + "/temp");
        newdir.mkdirs();


        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.mFileTemp1 = new File(file_path + "/" + getString(R.string.app_name) + "/temp/", TEMP_PHOTO_FILE_NAME);
        } else {
            this.mFileTemp1 = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }

    }

    private void showTemplateDialog() {
        final Dialog dialog = new Dialog(Sticker.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coverpages_grid);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Scales the screen by 400/480 in width and 600/800 in height, multiplying before dividing
        // so integer division loses less; a 1080x1920 screen gives a 900x1440 grid, centred by the
        // rules below.
        width = 400 * width / 480;
        height = 600 * height / 800;


        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(width, height);

        gridParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        gridParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        GridView g = dialog.findViewById(R.id.coverpagegridView);
        g.setLayoutParams(gridParams);
        // The second argument selects which image set the adapter shows; here it is set 1, which
        // matches Constants.sticker used in the click handler.
        g.setAdapter(new ImageAdapterGrid(Sticker.this, 1));
        g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The grid position is used directly as the index into Constants.sticker, so the
                // adapter's item order must match that array.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), Constants.sticker[position]);
                selectedImageView.addSticker(bitmap);
                dialog.cancel();

                // The interstitial is shown only after taps on even positions (0, 2, 4 …).
                if (position % 2 == 0) {
                    iad.show();
                }
            }
        });
        dialog.show();

    }

    /**
     * Same as showTemplateDialog, but the grid shows set 2 and a tap decodes from it.
     */
    private void showTemplateDialog2() {
        final Dialog dialog = new Dialog(Sticker.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coverpages_grid);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        width = 400 * width / 480;
        height = 600 * height / 800;


        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(width, height);

        gridParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        gridParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        GridView g = dialog.findViewById(R.id.coverpagegridView);
        g.setLayoutParams(gridParams);
        g.setAdapter(new ImageAdapterGrid(Sticker.this, 2));
        g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The index goes into Constants.eightyr, so adapter set 2 must list its images in
                // the same order.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), Constants.eightyr[position]);
                selectedImageView.addSticker(bitmap);
                dialog.cancel();

                if (position % 2 == 0) {
                    iad.show();
                }
            }
        });
        dialog.show();

    }

    /**
     * Same as showTemplateDialog, but the grid shows set 3 and a tap decodes from it.
     */
    private void showTemplateDialog3() {
        final Dialog dialog = new Dialog(Sticker.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coverpages_grid);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        width = 400 * width / 480;
        height = 600 * height / 800;


        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(width, height);

        gridParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        gridParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        GridView g = dialog.findViewById(R.id.coverpagegridView);
        g.setLayoutParams(gridParams);
        g.setAdapter(new ImageAdapterGrid(Sticker.this, 3));
        g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The index goes into Constants.hunyr, which pairs with adapter set 3.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), Constants.hunyr[position]);
                int widthsd = getResources().getDisplayMetrics().widthPixels;
                int heightsd = getResources().getDisplayMetrics().heightPixels;
                Bitmap.createScaledBitmap(bitmap, widthsd, heightsd, false);

                selectedImageView.addSticker(bitmap);
                dialog.cancel();

                if (position % 2 == 0) {
                    iad.show();
                }
            }
        });
        dialog.show();

    }


    public void stickerone(View view) {
        showTemplateDialog();
    }


    public void stickertwo(View view) {
        showTemplateDialog2();
    }


    public void stickerthree(View view) {
        showTemplateDialog3();
    }


    /**
     * Set to "PhotoMirror" on each save; saveImage appends the counter to it to form the output
     * file name.
     */
    public static String TEMP_PHOTO_FILE_NAME1 ;

    public File imageFile ;

    public File imageSaveFile ;

    /**
     * Snapshots mlayout, which holds the photo and its stickers, into mFileTemp1 at JPEG quality
     * 90, then copies it to a numbered file and asks the media scanner to index it.
     */
    protected void saveImage() {
        TEMP_PHOTO_FILE_NAME1 = "PhotoMirror";
        mlayout.setDrawingCacheEnabled(true);
        // Lays mlayout out at its measured size before reading the drawing cache, so the bitmap
        // covers the whole composed area.
        mlayout.layout(0, 0, mlayout.getMeasuredWidth(), mlayout.getMeasuredHeight());
        Bitmap bitmap = mlayout.getDrawingCache(true);
        try {
            FileOutputStream bostr = new FileOutputStream(mFileTemp1);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bostr);
            bostr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The counter persists across launches; if the stored value is 4, i becomes 5 and the file
        // is named PhotoMirror5.JPEG.
        int i = sp.getInt("count", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("count", ++i);
        editor.commit();

        String file_path = Environment.getExternalStorageDirectory().toString();

        // Yourcreation skips directories when it lists the app folder, so this nested folder does
        // not appear as a thumbnail.
        File newdir = new File(file_path + "/" + getString(R.string.app_name) + "/" + getString(R.string.app_name));

        newdir.mkdirs();

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Saved images go directly into <external storage>/<app_name>/, which is the folder
            // Yourcreation lists.
            this.imageSaveFile = new File(file_path + "/" + getString(R.string.app_name) + "/" + TEMP_PHOTO_FILE_NAME1 +i+".JPEG");
            try {
                // Opening and closing the stream creates an empty file, which copyFile then
                // overwrites.
                FileOutputStream fos = new FileOutputStream(imageSaveFile);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Without external storage, the name has no counter, so each save replaces the
            // previous file.
            this.imageSaveFile = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME1);
        }

        try {
            copyFile(mFileTemp1, imageSaveFile);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Resizes mlayout to mainimage's current size, placed below R.id.title, after the snapshot
        // has been taken.
        int width = mainimage.getWidth();
        int height = mainimage.getHeight();

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);

        p.addRule(RelativeLayout.BELOW, R.id.title);
        p.setMargins(0, 0, 0, 0);


        mlayout.setLayoutParams(p);

        mlayout.setDrawingCacheEnabled(false);

        Toast.makeText(Sticker.this, "Save to : " + imageSaveFile.getAbsolutePath(),
                Toast.LENGTH_SHORT).show();

        try {
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{imageSaveFile.getAbsolutePath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });

            // Any exception from the scan or the broadcast is caught and ignored, so the save
            // still counts as done.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } catch (Exception e) {
        }
    }

    /**
     * Copies in 1 KB chunks until read reports end of stream; dst is created or truncated first.
     */
    public void copyFile(File src, File dst) throws IOException {
        InputStream inStream = new FileInputStream(src);
        OutputStream outStream = new FileOutputStream(dst);

        byte[] buffer = new byte[1024];

        int len;

        while ((len = inStream.read(buffer)) > 0) {
            outStream.write(buffer, 0, len);
        }

        inStream.close();
        outStream.close();
    }


    /**
     * Returns to MainActivity and closes this screen; the interstitial is shown after the switch.
     */
    public void startover(View view) {
        startActivity(new Intent(Sticker.this, MainActivity.class));
        finish();
        iad.show();
    }


    public void saveshare(View view) {

        // Runs synchronously, so imageSaveFile already points at the new file when the share
        // intent is built.
        saveImage();

        // Create the new Intent using the 'Send' action.
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/*");

        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageSaveFile));
        share.putExtra(Intent.EXTRA_TEXT, "Hello, Download This App @ https://play.google.com/store/apps/details?id=" + getPackageName());
        // Create the intent to show the chooser
        Intent chooser = Intent.createChooser(share, "Send your image");
        startActivity(chooser);
        iad.show();

    }


}
