/*
 * Shows a portrait menu of device categories and sends each tap through the shared interstitial ad
 * held by MainApplication before opening that category's screen. When showInterstitialAd returns
 * true, a listener is attached to the application's interstitialAd, and the next screen starts
 * from that listener's close or load-failure callback. When it returns false, the screen starts at
 * once. After a close, the listener resets the application's ad fields and requests a fresh
 * interstitial, and onResume also requests one whenever none is ready. A remove-ads icon starts a
 * purchase through MainApplication and is hidden when isAdFree reports true, either at creation or
 * right after the tap.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welviza.universal.tv.remote.control.MainApplication;
import com.welviza.universal.tv.remote.control.R;
import com.google.android.gms.ads.AdListener;

public class SelecActivity extends AppCompatActivity {
    /**
     * Static pointer to the most recently created menu activity, assigned in onCreate after the
     * layout is set; nothing in this class resets it.
     */
    public static SelecActivity instance;
    LinearLayout acLayout;
    LinearLayout avReceiverLayout;
    LinearLayout cameraLayout;
    LinearLayout dvdPlayerLayout;
    LinearLayout fanLayout;
    Boolean adShown;
    LinearLayout projectorLayout;
    LinearLayout setTopBoxLayout;
    LinearLayout tvLayout;
    LinearLayout wifiDeviceLayout;

    public SelecActivity() {
        this.adShown = false;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the menu by giving each category tile a click handler with the same three outcomes
     * (ad closed, ad failed, no ad shown); the handlers differ only in the target activity and,
     * for the Wi-Fi and fan tiles, a Data extra.
     */
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle bundle) {
        // Used only in the TV tile's log message below.
        String logSuffix = "_pela";
        // Set before super.onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(bundle);
        setContentView(R.layout.activity_main2);
        // Views are looked up only after setContentView, because findViewById returns null before
        // the layout is inflated.
        this.tvLayout = (LinearLayout) findViewById(R.id.layouttv);
        instance = this;
        // Hands this activity to the application so the storage permission request can be made
        // against it; this runs on every creation of the menu.
        MainApplication.getInstance().requestStoragePermission(this);
        this.tvLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Logs at error level on every TV tap, before and regardless of the ad check.
                Log.e("display", "Not Loaded" + logSuffix);
                // A true result hands navigation to the listener below; the return at the end of
                // this block keeps the direct startActivity from also firing, so SelectTVActivity
                // opens once per tap.
                if (MainApplication.getInstance().showInterstitialAd()) {
                    // This replaces whatever listener the shared interstitialAd had, so the close
                    // or failure callback of that ad decides when the next screen opens.
                    MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Order matters: the listener is detached while interstitialAd is
                            // still non-null, then that field and adRequest are cleared, then
                            // loadInterstitialAd starts a new load; clearing the field first would
                            // make the setAdListener call throw a NullPointerException.
                            MainApplication.getInstance().interstitialAd.setAdListener(null);
                            MainApplication.getInstance().interstitialAd = null;
                            MainApplication.getInstance().adRequest = null;
                            MainApplication.getInstance().loadInterstitialAd();
                            // SelectTVActivity starts only once the ad has been dismissed and the
                            // replacement load has been requested.
                            SelecActivity.this.startActivity(new Intent(SelecActivity.this, SelectTVActivity.class));
                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        // A failed load still opens SelectTVActivity so the tap is not lost; this
                        // path leaves the interstitialAd and adRequest fields as they are and
                        // requests no new ad.
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            SelecActivity.this.startActivity(new Intent(SelecActivity.this, SelectTVActivity.class));
                        }
                    });
                    return;
                }
                SelecActivity.this.startActivity(new Intent(SelecActivity.this, SelectTVActivity.class));
            }
        });
        // Fills the view with id adView with a banner through MainApplication's static helper.
        MainApplication.loadBannerAd(this, R.id.adView);

        ImageView iv_back = (ImageView) findViewById(R.id.id_back);

        // The id_more icon acts as the remove-ads button on this screen.
        ImageView removeAdsButton = (ImageView) findViewById(R.id.id_more);
        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isAdFree is read as soon as purchaseRemoveAds returns, so the icon disappears at
                // once only if the flag is already set by then; otherwise the check at the end of
                // onCreate hides it the next time this screen is created.
                MainApplication.getInstance().purchaseRemoveAds(SelecActivity.this);
                if (MainApplication.isAdFree()) {
                    findViewById(R.id.id_more).setVisibility(View.GONE);
                }

            }
        });
        // The back arrow takes the same path as the system back button, which here only calls
        // through to the default behaviour of finishing the activity.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Set-top box tile: same ad flow as the TV tile, opening SelectNETBOXActivity from the
        // close callback, the failure callback, or directly when no ad is shown.
        this.setTopBoxLayout = (LinearLayout) findViewById(R.id.layoutsettopbox);
        this.setTopBoxLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (MainApplication.getInstance().showInterstitialAd()) {
                    MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Same reset-then-reload order as the TV tile; the listener must be
                            // detached before interstitialAd is set to null.
                            MainApplication.getInstance().interstitialAd.setAdListener(null);
                            MainApplication.getInstance().interstitialAd = null;
                            MainApplication.getInstance().adRequest = null;
                            MainApplication.getInstance().loadInterstitialAd();
                            SelecActivity.this.startActivity(new Intent(SelecActivity.this, SelectNETBOXActivity.class));
                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            SelecActivity.this.startActivity(new Intent(SelecActivity.this, SelectNETBOXActivity.class));
                        }
                    });
                    return;
                }
                SelecActivity.this.startActivity(new Intent(SelecActivity.this, SelectNETBOXActivity.class));
            }
        });
        // Wi-Fi device tile: all three paths open CommingSoonActivity carrying the Data extra
        // "Wifi Device".
        this.wifiDeviceLayout = (LinearLayout) findViewById(R.id.layoutwifidevice);
        this.wifiDeviceLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (MainApplication.getInstance().showInterstitialAd()) {
                    MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Reset the shared ad state and request a new interstitial before
                            // navigating, as in the other tiles.
                            MainApplication.getInstance().interstitialAd.setAdListener(null);
                            MainApplication.getInstance().interstitialAd = null;
                            MainApplication.getInstance().adRequest = null;
                            MainApplication.getInstance().loadInterstitialAd();
                            SelecActivity.this.startActivity(new Intent(SelecActivity.this, CommingSoonActivity.class).putExtra("Data", "Wifi Device"));
                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            SelecActivity.this.startActivity(new Intent(SelecActivity.this, CommingSoonActivity.class).putExtra("Data", "Wifi Device"));
                        }
                    });
                    return;
                }
                SelecActivity.this.startActivity(new Intent(SelecActivity.this, CommingSoonActivity.class).putExtra("Data", "Wifi Device"));
            }
        });
        // Fan tile: like the Wi-Fi tile, all three paths open CommingSoonActivity, here with Data
        // set to "Fan".
        this.fanLayout = (LinearLayout) findViewById(R.id.layoutfan);
        this.fanLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (MainApplication.getInstance().showInterstitialAd()) {
                    MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            MainApplication.getInstance().interstitialAd.setAdListener(null);
                            MainApplication.getInstance().interstitialAd = null;
                            MainApplication.getInstance().adRequest = null;
                            MainApplication.getInstance().loadInterstitialAd();
                            SelecActivity.this.startActivity(new Intent(SelecActivity.this, CommingSoonActivity.class).putExtra("Data", "Fan"));
                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            SelecActivity.this.startActivity(new Intent(SelecActivity.this, CommingSoonActivity.class).putExtra("Data", "Fan"));
                        }
                    });
                    return;
                }
                SelecActivity.this.startActivity(new Intent(SelecActivity.this, CommingSoonActivity.class).putExtra("Data", "Fan"));
            }
        });
        // AC tile: opens SelectACActivity, the searchable brand list, through the same ad flow.
        this.acLayout = (LinearLayout) findViewById(R.id.layoutac);
        this.acLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (MainApplication.getInstance().showInterstitialAd()) {
                    MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            MainApplication.getInstance().interstitialAd.setAdListener(null);
                            MainApplication.getInstance().interstitialAd = null;
                            MainApplication.getInstance().adRequest = null;
                            MainApplication.getInstance().loadInterstitialAd();
                            SelecActivity.this.startActivity(new Intent(SelecActivity.this, SelectACActivity.class));
                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            SelecActivity.this.startActivity(new Intent(SelecActivity.this, SelectACActivity.class));
                        }
                    });
                    return;
                }
                SelecActivity.this.startActivity(new Intent(SelecActivity.this, SelectACActivity.class));
            }
        });
        // AV receiver tile: opens SelectAVActivity through the same ad flow.
        this.avReceiverLayout = (LinearLayout) findViewById(R.id.layoutavreciver);
        this.avReceiverLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (MainApplication.getInstance().showInterstitialAd()) {
                    MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            MainApplication.getInstance().interstitialAd.setAdListener(null);
                            MainApplication.getInstance().interstitialAd = null;
                            MainApplication.getInstance().adRequest = null;
                            MainApplication.getInstance().loadInterstitialAd();
                            SelecActivity.this.startActivity(new Intent(SelecActivity.this, SelectAVActivity.class));
                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            SelecActivity.this.startActivity(new Intent(SelecActivity.this, SelectAVActivity.class));
                        }
                    });
                    return;
                }
                SelecActivity.this.startActivity(new Intent(SelecActivity.this, SelectAVActivity.class));
            }
        });
        // DVD player tile: opens SelectDVDActivity through the same ad flow.
        this.dvdPlayerLayout = (LinearLayout) findViewById(R.id.layoutdvdplayer);
        this.dvdPlayerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (MainApplication.getInstance().showInterstitialAd()) {
                    MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            MainApplication.getInstance().interstitialAd.setAdListener(null);
                            MainApplication.getInstance().interstitialAd = null;
                            MainApplication.getInstance().adRequest = null;
                            MainApplication.getInstance().loadInterstitialAd();
                            SelecActivity.this.startActivity(new Intent(SelecActivity.this, SelectDVDActivity.class));
                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            SelecActivity.this.startActivity(new Intent(SelecActivity.this, SelectDVDActivity.class));
                        }
                    });
                    return;
                }
                SelecActivity.this.startActivity(new Intent(SelecActivity.this, SelectDVDActivity.class));
            }
        });
        // Projector tile: opens SelectPROJActivity through the same ad flow.
        this.projectorLayout = (LinearLayout) findViewById(R.id.layoutprojector);
        this.projectorLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (MainApplication.getInstance().showInterstitialAd()) {
                    MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            MainApplication.getInstance().interstitialAd.setAdListener(null);
                            MainApplication.getInstance().interstitialAd = null;
                            MainApplication.getInstance().adRequest = null;
                            MainApplication.getInstance().loadInterstitialAd();
                            SelecActivity.this.startActivity(new Intent(SelecActivity.this, SelectPROJActivity.class));
                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            SelecActivity.this.startActivity(new Intent(SelecActivity.this, SelectPROJActivity.class));
                        }
                    });
                    return;
                }
                SelecActivity.this.startActivity(new Intent(SelecActivity.this, SelectPROJActivity.class));
            }
        });
        // Camera tile: opens SelectDSLRActivity through the same ad flow.
        this.cameraLayout = (LinearLayout) findViewById(R.id.layoutcamera);
        this.cameraLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (MainApplication.getInstance().showInterstitialAd()) {
                    MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            MainApplication.getInstance().interstitialAd.setAdListener(null);
                            MainApplication.getInstance().interstitialAd = null;
                            MainApplication.getInstance().adRequest = null;
                            MainApplication.getInstance().loadInterstitialAd();
                            SelecActivity.this.startActivity(new Intent(SelecActivity.this, SelectDSLRActivity.class));
                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            SelecActivity.this.startActivity(new Intent(SelecActivity.this, SelectDSLRActivity.class));
                        }
                    });
                    return;
                }
                SelecActivity.this.startActivity(new Intent(SelecActivity.this, SelectDSLRActivity.class));
            }
        });

        // Hides the remove-ads icon when the user is already ad-free as the menu is created; this
        // also covers a purchase that completed after an earlier tap.
        if (MainApplication.isAdFree()) {
            findViewById(R.id.id_more).setVisibility(View.GONE);
        }

    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Each time the menu returns to the foreground, including after a category screen closes, an
     * interstitial load starts if none is ready, so the next tile tap has a chance to show one.
     */
    protected void onResume() {
        super.onResume();
        if (!MainApplication.getInstance().isInterstitialReady()) {
            MainApplication.getInstance().loadInterstitialAd();

        }

    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }


}
