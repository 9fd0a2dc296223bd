/*
 * Displays a remote-control screen and sends infrared codes for its buttons. onCreate reads the
 * launching intent, detects an IR configuration once and shares it between the IrManager and the
 * IrSender. It then loads a JSON map from button tags to code strings out of the file named by the
 * "file" extra. onClick looks up a tapped view's tag in that map and passes the code to sendCode,
 * which parses it into a carrier frequency and a pattern before transmitting. The transmitter is
 * started in onResume and stopped in onDestroy.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.annotation.SuppressLint;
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

public class PROREMOTEActivity extends AppCompatActivity {

    private IrManager irTransmitter;
    private int sendCount = 0;
    private int errorCount = 0;
    private int lastCode = 0;
    private int dutyCycle = 24;
    JSONObject codeMap = null;
    boolean isLoaded = false;
    boolean isSending = false;
    Boolean isPro = false;
    ArrayList<AppItem> remoteItems = new ArrayList<>();

    PreferenceListStore remoteHelper;
    IrSender signalBuilder;
    Vibrator vibrator;

    String remoteData;
    TextView headerText;
    int remoteIndex;

    /**
     * If loading throws, the error is only logged and codeMap keeps its previous value, null on
     * first load. onClick then throws on codeMap.has, catches it, and taps send nothing.
     */
    private void loadCodes(String filename) {
        try {
            codeMap = CodeParser.loadRemoteConfig(this, filename);
        }catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Expects comma-separated decimal integers: the first is the carrier frequency and the rest is
     * a pattern sent as CommandType.Cycles. For example, "38000,10,20,30" gives frequency 38000
     * and pattern [10, 20, 30]. Strings beginning with "0000 " are first converted from Pronto
     * form. Any parse or transmit failure is caught and printed, and nothing is sent.
     */
    public void sendCode(String code) {
        try {

            if (code.startsWith("0000 ")) {
                code = CodeParser.convertProntoCode(code);
            }

            // first value is the carrier frequency, the rest is the pattern
            String[] fields = code.split(",");

            List<String> list = new ArrayList<String>();
            for(int i = 0; i < fields.length; i++) {
                if (i != 0) {
                    list.add(fields[i]);
                }
            }

            int irFrequency = Integer.parseInt(fields[0]);
            // Replaces fields with everything after the frequency, so pattern indices start at 0.
            fields = list.toArray(new String[list.size()]);
            int[] pattern = new int[fields.length];
            for(int i = 0; i < fields.length; i++) {
                pattern[i] = Integer.parseInt(fields[i]);
            }

            IrCommand command = new IrCommand(CommandType.Cycles, irFrequency, pattern);
            irTransmitter.transmit(signalBuilder.createTransmission(command));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Going back from this screen also closes PairedActivity when it has a live instance.
        if (PairedActivity.instance != null) {
            PairedActivity.instance.finish();
        }
        super.onBackPressed();
    }

    public void onClick(View view) {

        try {
            // The view's tag is the key. A missing key or an empty code gives neither vibration
            // nor transmission.
            if (codeMap.has(view.getTag().toString()) && !codeMap.getString(view.getTag().toString()).equalsIgnoreCase("")) {
                vibrator.vibrate(100);
                sendCode(codeMap.getString(view.getTag().toString()));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_proremote);

        headerText = (TextView) findViewById(R.id.id_header);

        remoteHelper = new PreferenceListStore(this);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        irTransmitter = new IrManager(getApplication());
        // Both the manager and the sender use this one detected config, so the transmissions that
        // are built match the config applied to the hardware.
        IrConfig config = irTransmitter.detectConfig();
        irTransmitter.applyConfig(config);
        signalBuilder = new IrSender(config);

        headerText.setText(getIntent().getStringExtra("remote_name"));
        remoteIndex = getIntent().getIntExtra("index", 0);
        remoteData = getIntent().getStringExtra("remote");

        ImageView backButton = (ImageView) findViewById(R.id.id_back);
        ImageView moreButton = (ImageView) findViewById(R.id.id_more);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainApplication.getInstance().purchaseRemoveAds(PROREMOTEActivity.this);
                // The ad-free status is checked right after the purchase call, so the button hides
                // here only if the status is already true at that point.
                if (MainApplication.isAdFree())
                    findViewById(R.id.id_more).setVisibility(View.GONE);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        loadCodes(getIntent().getStringExtra("file"));

        // Hides the purchase button up front for users who are already ad-free.
        if (MainApplication.isAdFree())
            findViewById(R.id.id_more).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        irTransmitter.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Transmission needs the manager started. It is started on every resume but stopped only
        // in onDestroy.
        irTransmitter.start();

        // Loads the interstitial ad ahead of time only when one is not already ready.
        if (!MainApplication.getInstance().isInterstitialReady())
            MainApplication.getInstance().loadInterstitialAd();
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
