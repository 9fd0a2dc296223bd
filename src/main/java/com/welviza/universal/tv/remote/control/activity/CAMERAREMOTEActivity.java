/*
 * Runs a camera infrared remote screen. onCreate reads the header name, index, remote data and
 * command file name from the launching intent. It builds an IrManager from a detected IrConfig and
 * an IrSender from the same config, then loads a JSON object that maps button tags to code
 * strings. onClick(View) looks up the tapped view's tag in that object and hands any non-empty
 * code to sendCommand, which parses it into a frequency and pattern and transmits it. The
 * IrManager is started on every onResume and stopped in onDestroy.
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

public class CAMERAREMOTEActivity extends AppCompatActivity {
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
     * Stays null until loadCommands succeeds; while it is null, onClick throws inside its try
     * block and taps send nothing.
     */
    JSONObject commands = null;
    boolean enabled = false;
    boolean busy = false;
    Boolean adShown = false;

    ArrayList<AppItem> appItems = new ArrayList();
    private IrManager irManager;


    /**
     * Any failure is printed and logged, and commands keeps its previous value.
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
     * Sends one code string. After any conversion, the first comma-separated field is the leading
     * int passed to IrCommand, and the rest form the pattern. For example, "38000,100,50,100"
     * gives freq=38000 and pattern={100,50,100}.
     */
    public void sendCommand(String code) {
        try {
            // Codes starting with "0000 " are in Pronto form and are converted by CodeParser into
            // the comma form parsed below.
            if (code.startsWith("0000 ")) {
                code = CodeParser.convertProntoCode(code);
            }
            String[] fields = code.split(",");
            List valueList = new ArrayList();
            for (int i = 0; i < fields.length; i++) {
                if (i != 0) {
                    valueList.add(fields[i]);
                }
            }
            // A blank or non-numeric field throws NumberFormatException, which is caught below, so
            // nothing is transmitted.
            int freq = Integer.parseInt(fields[0]);
            String[] values = (String[]) valueList.toArray(new String[valueList.size()]);
            int[] pattern = new int[values.length];
            for (int i2 = 0; i2 < values.length; i2++) {
                pattern[i2] = Integer.parseInt(values[i2]);
            }
            IrCommand irCommand = new IrCommand(CommandType.Cycles, freq, pattern);
            // The sender was built with the same config that was applied to the manager in
            // onCreate.
            irManager.transmit(irSender.createTransmission(irCommand));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also finishes PairedActivity's shared instance when one is set, so that activity closes too.
     */
    public void onBackPressed() {
        if (PairedActivity.instance != null) {
            PairedActivity.instance.finish();
        }
        super.onBackPressed();
    }


    /**
     * The view's tag is the key into commands. A tag whose code is missing or empty does nothing
     * at all, not even a vibration. For example, a tag mapped to "38000,100,50" vibrates for 100
     * ms and sends that string. A view with no tag throws, and the exception is caught.
     */
    public void onClick(View v) {
        try {
            if (this.commands.has(v.getTag().toString()) && !this.commands.getString(v.getTag().toString()).equalsIgnoreCase("")) {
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
        setContentView(R.layout.activity_cameraremote);

        headerText = (TextView) findViewById(R.id.id_header);
        this.preferenceStore = new PreferenceListStore(this);
        this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        this.irManager = new IrManager(getApplicationContext());
        // One config is detected, applied to the manager and given to the sender, so built
        // transmissions match the manager's setup.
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
                MainApplication.getInstance().purchaseRemoveAds(CAMERAREMOTEActivity.this);

                // Hides the button only if the ad-free flag is already set when the purchase call
                // returns.
                if(MainApplication.isAdFree()){findViewById(R.id.id_more).setVisibility(View.GONE);}
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CAMERAREMOTEActivity.this.onBackPressed();
            }
        });
        loadCommands(getIntent().getStringExtra("file"));

        if (MainApplication.isAdFree()) {
            findViewById(R.id.id_more).setVisibility(View.GONE);
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();

        // Started on each resume but stopped only in onDestroy.
        irManager.start();

       // Preloads an interstitial when none is ready.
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
