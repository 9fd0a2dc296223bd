/*
 * Shows the start screen for matching an infrared remote. It counts the candidate codes for the
 * chosen brand and tells the user how many were found. Tapping the start text forwards the same
 * four intent extras (remote, folder, remote_name, type) to NewRemoteMatchActivity. Devices
 * without the consumer IR feature get a dialog that cannot be cancelled, and its OK button closes
 * the screen. The banner ad, the remove-ads button and interstitial preloading all go through
 * MainApplication.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welviza.universal.tv.remote.control.MainApplication;
import com.welviza.universal.tv.remote.control.R;

public class RemoteLetsStartActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Set in onCreate to the most recently created instance; onDestroy does not clear it.
     */
    public static RemoteLetsStartActivity instance;

    ImageView backButton;
    TextView headerText;
    /**
     * Filled by countRemotes; it stays 0 if loading fails, so the text then reads "We found 0
     * remotes".
     */
    int remoteCount;
    TextView letsStartText;
    Handler handler = new Handler();
    boolean ready = false;
    int attempts = 1;

    private void countRemotes(String remote) {
        try {
            // Counts by calling length() on the codes loaded for the given remote and the "folder"
            // extra; any exception is printed and leaves remoteCount unchanged.
            remoteCount = CodeParser.loadRemoteCodes(this, remote, getIntent().getStringExtra("folder")).length();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @SuppressLint({"WrongConstant", "SetTextI18n", "CutPasteId"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_remote_lets_start);
        letsStartText = (TextView) findViewById(R.id.txt_lets_start);
        headerText = (TextView) findViewById(R.id.header);
        // String concatenation turns a missing remote_name extra into "null Remote".
        headerText.setText(getIntent().getStringExtra("remote_name") + " Remote");
        instance = this;
        ((TextView) findViewById(R.id.txt1)).setText("Point the remote at TV and tap the button.");
        MainApplication.loadBannerAd(this, R.id.adView);
        // The dialog does not stop onCreate, so the rest of the screen is still built underneath
        // it. Back and outside touches cannot cancel the dialog, so only its OK button ends the
        // activity.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle("Device Not Supported");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Sorry! Your device not supported Infrared sensor for connecting remote");
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    finish();
                }
            });
            dialog.setButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
        ((TextView) findViewById(R.id.txt2)).setText("Make sure TV responds.");
        backButton = (ImageView) findViewById(R.id.id_back);
        // Must run before txt0 is set below, because that text reads remoteCount.
        countRemotes(getIntent().getStringExtra("remote"));
        ((TextView) findViewById(R.id.txt0)).setText("We found " + remoteCount + " remotes for your " + getIntent().getStringExtra("remote_name") + " " + getIntent().getStringExtra("type"));
        // Looks up the same view id as backButton; the back listener is attached through this
        // reference.
        ImageView backImage = (ImageView) findViewById(R.id.id_back);
        ((ImageView) findViewById(R.id.id_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visibility is checked right after the purchase call and again at the end of
                // onCreate, so the button hides once the app reports being ad-free.
                MainApplication.getInstance().purchaseRemoveAds(RemoteLetsStartActivity.this);
                if (MainApplication.isAdFree()) {
                    findViewById(R.id.id_more).setVisibility(View.GONE);
                }
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        letsStartText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new match screen with the four extras copied unchanged from
                // this activity's intent.
                Intent intent = new Intent(RemoteLetsStartActivity.this, NewRemoteMatchActivity.class);
                intent.putExtra("remote", getIntent().getStringExtra("remote"));
                intent.putExtra("folder", getIntent().getStringExtra("folder"));
                intent.putExtra("remote_name", getIntent().getStringExtra("remote_name"));
                intent.putExtra("type", getIntent().getStringExtra("type"));
                startActivity(intent);
            }
        });
        if (MainApplication.isAdFree()) {
            findViewById(R.id.id_more).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so an interstitial is requested again whenever the previous one is
        // not ready.
        if (!MainApplication.getInstance().isInterstitialReady()) {
            MainApplication.getInstance().loadInterstitialAd();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
