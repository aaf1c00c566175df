/*
 * Shows every regular file in the app's external-storage folder as a thumbnail in a two-column
 * grid, and each tap shows an interstitial ad. onCreate lists the folder and feeds each path into
 * the inner adapter through add. Each bind reads the file from disk again, using a two-pass decode
 * that first reads only the image size and then picks a sample size, so memory use stays bounded.
 */
package com.talmeren.makemeold2020.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talmeren.makemeold2020.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class Yourcreation extends AppCompatActivity {
    ImageAdapter myImageAdapter;
    AdView adView;
    AdRequest adRequest = new AdRequest.Builder().build();
    InterstitialAd iad;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yourcreation);

        adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);

        iad=new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.fullscreen_ad_unit_id));
        iad.loadAd(adRequest);

        RecyclerView gridview = findViewById(R.id.gridview);
        gridview.setLayoutManager(new GridLayoutManager(this, 2));

        myImageAdapter = new ImageAdapter();
        gridview.setAdapter(myImageAdapter);

        String ExternalStorageDirectoryPath = Environment
                .getExternalStorageDirectory()
                .getAbsolutePath();

        // This is the folder where Sticker.saveImage writes its numbered JPEGs.
        String targetPath = ExternalStorageDirectoryPath + "/" + getString(R.string.app_name);
        File targetDirectory = new File(targetPath);

        File[] files = targetDirectory.listFiles();
        // The folder does not exist until the first image is saved
        if (files != null) {
            for (File file : files){

                // Subfolders such as temp and the nested app-name folder are left out of the grid.
                if (!file.isDirectory()){
                    myImageAdapter.add(file.getAbsolutePath());
                }
            }
        }

    }

    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

        ArrayList<String> itemList = new ArrayList<String>();

        /**
         * Each call refreshes the whole list, once per file found in onCreate.
         */
        void add(String path){
            itemList.add(path);
            notifyDataSetChanged();
        }

        private LayoutInflater mInflater;
        private Context mContext;

        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.thumbImage);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mInflater.inflate(R.layout.galleryitem, null);

            // Return a new holder instance
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int pos) {

            // Nothing is cached, so scrolling an item back into view decodes its file again.
            Bitmap resizedBitmap = decodeSampledBitmapFromPath(itemList.get(pos), 280 , 420);
            viewHolder.imageView.setImageBitmap(resizedBitmap);
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    iad.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * If the file cannot be decoded, the bounds pass leaves outWidth and outHeight at -1, the
         * sample size stays 1, and the final decode returns null, which leaves the ImageView
         * empty.
         */
        public Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {

            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }


        /**
         * Divides the shorter side by its matching target and rounds the result: a 1080x1920
         * portrait gives round(1080/280) = 4, and a 1920x1080 landscape gives round(1080/420) = 3.
         * Images within both limits keep 1.
         */
        public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {
                if (width > height) {
                    inSampleSize = Math.round((float) height / reqHeight);
                } else {
                    inSampleSize = Math.round((float) width / reqWidth);
                }
            }
            return inSampleSize;
        }
    }
}
