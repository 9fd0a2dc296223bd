/*
 * Runs a DVD infrared remote screen. onCreate takes the header name, index, remote data and
 * command file name from the intent, sets up an IrManager and an IrSender from one detected
 * IrConfig, and loads a JSON map from button tags to code strings. onClick(View) sends the code
 * stored under the tapped view's tag through sendCommand, which parses and transmits it. The
 * IrManager starts in onResume and stops in onDestroy. Back also finishes PairedActivity's shared
 * instance.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welviza.universal.tv.remote.control.AppItem;
import com.welviza.universal.tv.remote.control.MainApplication;
import com.welviza.universal.tv.remote.control.PreferenceListStore;
import com.welviza.universal.tv.remote.control.R;
import com.infrared.core.IrManager;
import com.infrared.core.config.IrConfig;
import com.infrared.core.pattern.CommandType;
import com.infrared.core.pattern.IrCommand;
import com.infrared.core.pattern.IrSender;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DVDREMOTEActivity extends AppCompatActivity {
    int remoteIndex;
    TextView headerText;
    String remoteData;
    IrSender irSender;
    Vibrator vibrator;
    PreferenceListStore preferenceStore;
    private int repeatCount = 0;

    private int repeatDelay = 0;

    private int holdTime = 0;

    private int frequency = 24;
    /**
     * Null until loadCommands succeeds; while it is null, every tap fails inside onClick's try
     * block.
     */
    JSONObject commands = null;
    boolean enabled = false;
    boolean busy = false;
    Boolean adShown = false;

    ArrayList<AppItem> appItems = new ArrayList();
    private IrManager irManager;


    /**
     * Errors are printed and logged, and commands then keeps its old value.
     */
    private void loadCommands(String file) {
        try {
            this.commands = CodeParser.loadRemoteConfig(this, file);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Sends one code string. Pronto codes starting with "0000 " are converted first; then the
     * first comma field becomes the frequency and the rest the pattern. For example, "40000,10,20"
     * gives freq 40000 and pattern {10,20}. Any parse or transmit error is printed and nothing is
     * sent.
     */
    public void sendCommand(String code) {
        try {
            if (code.startsWith("0000 ")) {
                code = CodeParser.convertProntoCode(code);
            }
            String[] fields = code.split(",");
            List valueList = new ArrayList();
            // Skips index 0, which is the frequency field.
            for (int i = 0; i < fields.length; i++) {
                if (i != 0) {
                    valueList.add(fields[i]);
                }
            }
            int freq = Integer.parseInt(fields[0]);
            String[] values = (String[]) valueList.toArray(new String[valueList.size()]);
            int[] pattern = new int[values.length];
            for (int i2 = 0; i2 < values.length; i2++) {
                pattern[i2] = Integer.parseInt(values[i2]);
            }
            IrCommand irCommand = new IrCommand(CommandType.Cycles, freq, pattern);

            irManager.transmit(irSender.createTransmission(irCommand));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        if (PairedActivity.instance != null) {
            PairedActivity.instance.finish();
        }
        super.onBackPressed();
    }


    public void onClick(View v) {
        try {
            // The tag string keys into commands; an absent or empty code produces neither a
            // vibration nor a send. A view without a tag throws, and the exception is caught.
            if (this.commands.has(v.getTag().toString()) && !this.commands.getString(v.getTag().toString()).equalsIgnoreCase("")) {
                // Vibrates for 100 ms as tap feedback before sending.
                this.vibrator.vibrate(100);
                sendCommand(this.commands.getString(v.getTag().toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"WrongConstant"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_dvdremote);

        headerText = (TextView) findViewById(R.id.id_header);
        this.preferenceStore = new PreferenceListStore(this);
        this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        this.irManager = new IrManager(getApplication());
        // The detected config is applied to the manager and reused for the sender, keeping both in
        // step.
        IrConfig config = irManager.detectConfig();
        irManager.applyConfig(config);
        this.irSender = new IrSender(config);
        headerText.setText(getIntent().getStringExtra("remote_name"));
        // Defaults to 0 when the extra is absent.
        this.remoteIndex = getIntent().getIntExtra("index", 0);
        this.remoteData = getIntent().getStringExtra("remote");
        ImageView backButton = (ImageView) findViewById(R.id.id_back);
        ((ImageView) findViewById(R.id.id_more)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainApplication.getInstance().purchaseRemoveAds(DVDREMOTEActivity.this);

                // Hidden only when the ad-free flag is already true once the purchase call
                // returns.
                if(MainApplication.isAdFree()){findViewById(R.id.id_more).setVisibility(View.GONE);}
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DVDREMOTEActivity.this.onBackPressed();
            }
        });
        // Loaded last in setup, after the views and IR objects exist.
        loadCommands(getIntent().getStringExtra("file"));
        if(MainApplication.isAdFree()){findViewById(R.id.id_more).setVisibility(View.GONE);}

    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
        // Start runs on every resume; the matching stop is only in onDestroy.
        irManager.start();

        // Requests an interstitial when none is ready yet.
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
            irManager.stop();

    }

}
