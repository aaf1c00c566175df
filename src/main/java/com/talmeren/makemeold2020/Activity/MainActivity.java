/*
 * Home screen that gets a photo from the camera or the gallery, sends it through UCrop, and starts
 * Oldeffect with the cropped result. The camera writes straight into the static file mFileTemp,
 * while a gallery pick is first copied into it. UCrop then crops that same file in place and
 * reports back to onActivityResult under UCrop.REQUEST_CROP. The Demo and Yourcreation screens
 * open directly. At start it also asks for storage permissions and runs a background task that
 * reads the app's Play Store page and offers an update dialog when the listed version differs from
 * a fixed string.
 */
package com.talmeren.makemeold2020.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmeren.makemeold2020.R;
import com.talmeren.makemeold2020.utils.InternalStorageContentProvider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    /**
     * Static so other screens can reach it. onCreate assigns it, so it stays null until this
     * activity has been created once.
     */
    public static File mFileTemp;
    public static final String TEMP_PHOTO_FILE_NAME = "makemeold.jpg";

    private Intent intent;
    private ImageView camerabtn;
    private ImageView gallerybtn;
    private ImageView facebookbtn;
    AdView adView;
    AdRequest adRequest = new AdRequest.Builder().build();
    InterstitialAd iad;
    /**
     * These codes tell results apart in onActivityResult; UCrop reports its own result under
     * UCrop.REQUEST_CROP.
     */
    private static final int REQUEST_CODE_GALLERY = 0x1;
    private static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    private static final int REQUEST_CODE_CROP_IMAGE = 0x3;
    private static final String EMAIL = "email";
    int adcount = 0;
    private String userId = "";

    private ImageView demobtn;
    private TextView mycreationbrtn;
    private LinearLayout menuarea;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.fullscreen_ad_unit_id));
        iad.loadAd(adRequest);

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        initView();
        //Runtime permission write external storage
        runTimePermission();
        // requestPermissions returns at once, so these lines run before the user answers; on a
        // first launch the folder may not get created.
        String state = Environment.getExternalStorageState();
        String sdcard = Environment.getExternalStorageDirectory().toString();
        File folder = new File(sdcard + "/" + getString(R.string.app_name) + "/temp");
        folder.mkdirs();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // The path is fixed, so each new photo overwrites the previous one in this file.
            mFileTemp = new File(sdcard + "/" + getString(R.string.app_name) + "/temp/", TEMP_PHOTO_FILE_NAME);
        } else {
            // Used when external storage is not mounted: the file then lives in the app's private
            // files directory.
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }

    }

    //----Runtime Permission---------
    private void runTimePermission() {
        // Runtime permission prompts exist only from Android 6.0 (API 23); older versions grant
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Runs when either the read or the write permission is missing; 1000 is the
                // request code returned with the user's answer.
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1000);
            }
        }
    }

    private void initView() {
        camerabtn = findViewById(R.id.camerabtn);
        gallerybtn = findViewById(R.id.gallerybtn);
        facebookbtn = findViewById(R.id.facebookbtn);
        demobtn = findViewById(R.id.demobtn);
        mycreationbrtn = findViewById(R.id.mycreationbrtn);

        camerabtn.setOnClickListener(this);
        gallerybtn.setOnClickListener(this);
        facebookbtn.setOnClickListener(this);
        demobtn.setOnClickListener(this);
        mycreationbrtn.setOnClickListener(this);
        // Starts the version check off the main thread, passing the activity as its Context.
        new GetVersionCode().execute(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camerabtn:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    Uri mImageCaptureUri = null;
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        mImageCaptureUri = Uri.fromFile(mFileTemp);
                    } else {
                        // Otherwise the output URI comes from InternalStorageContentProvider.
                        mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
                    }

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                    intent.putExtra("return-data", true);
                    // When no app can take the capture intent, ActivityNotFoundException is caught
                    // and ignored, so the tap does nothing.
                    startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
                } catch (ActivityNotFoundException e) {
                }
                break;

            case R.id.gallerybtn:
                // ACTION_PICK with an image MIME type lets the user choose one image; its content
                // URI returns in data.getData().
                intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_GALLERY);
                break;


            case R.id.demobtn:
                startActivity(new Intent(MainActivity.this, Demo.class));
                break;

            case R.id.mycreationbrtn:
                startActivity(new Intent(MainActivity.this, Yourcreation.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results stop here, so the code below only sees RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A finished crop starts Oldeffect with tag "1" and the cropped file's URI as a string.
        // Oldeffect parses that string and opens it through the content resolver.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            Intent next = new Intent(getApplicationContext(), Oldeffect.class);
            next.putExtra("ImageUri", resultUri.toString());
            next.putExtra("tag", "1");
            startActivity(next);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
        }

        switch (requestCode) {
            case REQUEST_CODE_GALLERY:

                try {
                    // Copies the picked image into mFileTemp so UCrop works on a plain file; any
                    // failure is swallowed and no crop starts.
                    InputStream inputStream = getContentResolver().openInputStream(data.getData());
                    FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                    copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();

                    // Source and destination are the same file, so the crop replaces the copy. A
                    // 480:625 ratio gives a portrait frame about 1.3 times taller than wide.
                    UCrop.of(Uri.fromFile(mFileTemp), Uri.fromFile(mFileTemp))
                            .withAspectRatio(480, 625)
                            .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
                            .start(MainActivity.this);

                } catch (Exception e) {

                }
                break;

            case REQUEST_CODE_TAKE_PICTURE:
                // The camera already wrote into mFileTemp, so cropping starts from that file
                // directly.
                UCrop.of(Uri.fromFile(mFileTemp), Uri.fromFile(mFileTemp))
                        .withAspectRatio(480, 625)
                        .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
                        .start(MainActivity.this);
                break;


            case REQUEST_CODE_CROP_IMAGE:
                Intent next = new Intent(getBaseContext(), Oldeffect.class);
                next.putExtra("ImageUri", mFileTemp.getAbsolutePath());
                next.putExtra("tag", 1);
                startActivity(next);
                break;
        }

        // Reached only for RESULT_OK, because of the early return at the top.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies in 1 KB chunks until read returns -1. write uses bytesRead because the last chunk is
     * usually partial: a 2500-byte stream gives reads of 1024, 1024 and 452. Neither stream is
     * closed here, so Facetreck and Oldeffect close both after calling it.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * doInBackground fetches the page on a worker thread, and onPostExecute runs on the main
     * thread to show the dialog. As an inner class it can reach MainActivity.this.
     */
    class GetVersionCode extends AsyncTask<Context, String, String> {
        String newVersion;
        /**
         * Compared with the scraped text as a plain string, so any difference, older or newer,
         * counts as an update.
         */
        String oldVersion = "1.0.1"; /*here, previous versionCode*/
        Context context = null;

        @Override
        protected String doInBackground(Context... context) {
            this.context = context[0];
            try {
                Document doc = Jsoup
                        .connect("https://play.google.com/store/apps/details?id=" + context[0].getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get();
                if (doc != null) {

                    // Matches elements whose own text contains "Current Version". Because of the
                    // nested loops, newVersion ends up as the text of the last sibling of the last
                    // match, and it stays null when nothing matches.
                    Elements elements = doc.getElementsContainingOwnText("Current Version");
                    for (Element ele : elements) {
                        if (ele.siblingElements() != null) {
                            for (Element sibling : ele.siblingElements()) {
                                newVersion = sibling.text();
                            }
                        }
                    }
                }

            } catch (IOException ex) {
                // A network error or a timeout after 30 seconds leaves newVersion null, which
                // onPostExecute treats as no update.
                ex.printStackTrace();
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            // Null, empty or equal strings skip the dialog: "1.0.2" shows it, and "1.0.1" does
            // not.
            if (onlineVersion != null && !onlineVersion.isEmpty() && !oldVersion.equals(onlineVersion)) {
                Log.d("VersionCode :::::::::", onlineVersion);
                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.setContentView(R.layout.update_version_popup);
                TextView appName = dialog.findViewById(R.id.appName);
                appName.setText(R.string.app_name);
                Button Cancel = dialog.findViewById(R.id.cancel);
                Button Update = dialog.findViewById(R.id.update);

                Cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                Update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    }
                });

                dialog.show();

            }

        }
    }
}
