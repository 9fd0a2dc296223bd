/*
 * Shows an animated splash, then after a delay either shows an interstitial ad or opens
 * MainMenuActivity directly. When an ad is shown, the menu opens after the ad is closed or fails
 * to load. A Handler posts launchTask with an 8000 ms delay, and onPause, onStop and onDestroy
 * cancel it and set resumedFromPause. When the screen returns, onResume runs the same
 * show-ad-or-open logic immediately, without waiting again. Closing the ad clears the shared
 * interstitial and request on MainApplication before starting a new load.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.welviza.universal.tv.remote.control.MainApplication;
import com.welviza.universal.tv.remote.control.R;
import com.google.android.gms.ads.AdListener;

import pl.tajchert.waitingdots.DotsTextView;

/**
 * Splash screen. After eight seconds it shows an interstitial when one is available, then opens
 * MainMenuActivity.
 */
public class Splashscreen extends AppCompatActivity {
    // Loads the native 'hello-jni' library when this class is loaded.
    static {
        System.loadLibrary("hello-jni");
    }



    ProgressBar progressView;
    DotsTextView dotsView;
    android.app.Activity self;
    /**
     * Static copy of key, set in onCreate so other classes can read it without an instance.
     */
    public static String keyString;

    Runnable launchTask;
    public final String key = "YOUR_SECRET_KEY";


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView; otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        self = this;

        setContentView(R.layout.activity_splash_screen);

        progressView = (ProgressBar) findViewById(R.id.progressBar);
        dotsView = (DotsTextView) findViewById(R.id.dots);

        dotsView.start();
        keyString = key;


        // Runs once after the delay, unless a pause, stop or destroy cancels it first.
        launchTask = new Runnable() {
            @Override
            public void run() {
                // The menu is not opened here when an ad is shown; the listener opens it on close
                // or load failure, and onAdLoaded does nothing.
                if (MainApplication.getInstance().showInterstitialAd()) {
                    MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Detaches the listener and drops the shared ad and request, so the
                            // following loadInterstitialAd starts from a cleared state.
                            MainApplication.getInstance().interstitialAd.setAdListener(null);
                            MainApplication.getInstance().interstitialAd = null;
                            MainApplication.getInstance().adRequest = null;

                            MainApplication.getInstance().loadInterstitialAd();
                            Splashscreen.this.startActivity(new Intent(Splashscreen.this, MainMenuActivity.class));
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);

                            Splashscreen.this.startActivity(new Intent(Splashscreen.this, MainMenuActivity.class));
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                } else {
                    Splashscreen.this.startActivity(new Intent(Splashscreen.this, MainMenuActivity.class));
                }

            }
        };
        // Waits 8000 ms, i.e. eight seconds, before trying to show the ad and open the menu.
        handler.postDelayed(launchTask, 8000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resumedFromPause = true;
        if (handler != null)
            handler.removeCallbacks(launchTask);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here keeps the menu from opening while the splash is not visible; the flag
        // hands that job to the next onResume.
        if (handler != null)
            handler.removeCallbacks(launchTask);
        resumedFromPause = true;
    }

    private boolean resumedFromPause = false;

    @Override
    protected void onResume() {
        super.onResume();


        if (!MainApplication.getInstance().isInterstitialReady())
            MainApplication.getInstance().loadInterstitialAd();
        // On first launch the flag is false, so only the delayed task runs; after any pause or
        // stop, this branch opens the menu at once.
        if (resumedFromPause) {
            resumedFromPause = false;
            if (MainApplication.getInstance().showInterstitialAd()) {
                MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        MainApplication.getInstance().interstitialAd.setAdListener(null);
                        MainApplication.getInstance().interstitialAd = null;
                        MainApplication.getInstance().adRequest = null;

                        MainApplication.getInstance().loadInterstitialAd();
                        Splashscreen.this.startActivity(new Intent(Splashscreen.this, MainMenuActivity.class));
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);

                        Splashscreen.this.startActivity(new Intent(Splashscreen.this, MainMenuActivity.class));
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
            } else {
                startActivity(new Intent(Splashscreen.this, MainMenuActivity.class));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumedFromPause = true;
        if (handler != null)
            handler.removeCallbacks(launchTask);
    }

    /**
     * Created during construction on the main thread, so this Handler posts launchTask to the main
     * looper.
     */
    private Handler handler = new Handler();
}
