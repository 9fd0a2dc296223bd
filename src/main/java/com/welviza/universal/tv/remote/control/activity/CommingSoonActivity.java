/*
 * Shows a placeholder screen whose header comes from the launching intent's "Data" extra. It has a
 * back button, a remove-ads button that is hidden once the app is ad-free, and a banner ad. Each
 * resume preloads an interstitial if none is ready.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welviza.universal.tv.remote.control.MainApplication;
import com.welviza.universal.tv.remote.control.R;

public class CommingSoonActivity extends AppCompatActivity {

    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint({"WrongConstant"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_comming_soon);
        ImageView iv_back = (ImageView) findViewById(R.id.id_back);
        TextView txthead = (TextView) findViewById(R.id.id_header);

        // A missing extra leaves the header empty, since setText receives null.
        txthead.setText(getIntent().getStringExtra("Data"));

        ((ImageView) findViewById(R.id.id_more)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                MainApplication.getInstance().purchaseRemoveAds(CommingSoonActivity.this);

                // Hidden only if the ad-free flag is already set when the purchase call returns.
                if(MainApplication.isAdFree()){findViewById(R.id.id_more).setVisibility(View.GONE);}

            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CommingSoonActivity.this.onBackPressed();
            }
        });
        // Loads a banner into the layout's adView.
        MainApplication.loadBannerAd(this, R.id.adView);

        // Also hides the button at creation for users who are already ad-free.
        if(MainApplication.isAdFree()){findViewById(R.id.id_more).setVisibility(View.GONE);}
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();

        // Checked on every resume, not only at creation.
        if(!MainApplication.getInstance().isInterstitialReady()){
            MainApplication.getInstance().loadInterstitialAd();
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
