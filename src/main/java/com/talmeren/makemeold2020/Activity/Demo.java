/*
 * Offers two sample portraits to try the ageing effect on. Each of two image buttons opens
 * Oldeffect with a "tag" extra that picks one of that screen's built-in drawables, then asks the
 * preloaded full-screen ad to show. onCreate loads a banner and the interstitial with one shared
 * request before initView wires the buttons.
 */
package com.talmeren.makemeold2020.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.talmeren.makemeold2020.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Demo extends AppCompatActivity {
    AdView adView;
    /**
     * One request object, built per instance, is reused for both the banner load and the
     * interstitial load.
     */
    AdRequest adRequest = new AdRequest.Builder().build();
    InterstitialAd iad;
    private ImageView menbtn;
    private ImageView womenbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.fullscreen_ad_unit_id));
        iad.loadAd(adRequest);
        // initView runs after iad is created, so the click handlers never call show on a null
        // field.
        initView();
    }

    private void initView() {
        menbtn = findViewById(R.id.menbtn);
        menbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Oldeffect.class);
                // Oldeffect reads "2" as the men drawable for its background; "2" sends no
                // "ImageUri", so no file is copied there.
                intent.putExtra("tag", "2");
                startActivity(intent);

                iad.show();



            }
        });

        womenbtn = findViewById(R.id.womenbtn);
        womenbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Demo.this, Oldeffect.class);
                // "3" makes Oldeffect use its women drawable in the same way.
                intent.putExtra("tag", "3");
                startActivity(intent);

                iad.show();

            }
        });
    }
}
