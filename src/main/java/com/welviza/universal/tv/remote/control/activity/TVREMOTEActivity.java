/*
 * Shows a remote screen whose buttons send infrared codes. onCreate detects an IR configuration,
 * applies it to the IrManager, builds an IrSender from it, and loads a JSON map from button tags
 * to code strings using the "file" extra. onClick looks up the tapped view's tag and, for a
 * non-empty code, vibrates and calls sendCommand. sendCommand converts Pronto-style text when
 * needed, parses a "frequency,pulse,pulse,..." string and transmits it. The manager is started in
 * onResume and stopped only in onDestroy, so it stays started while the screen is paused.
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


public class TVREMOTEActivity extends AppCompatActivity {

    TextView titleView;
    Vibrator vibrator;


    private IrManager irManager;

    private int lastCode = 0;

    PreferenceListStore preferenceStore;

    private int lastKey = 0;
    private int pressCount = 0;


    String remoteFile;
    int index;


    IrSender irSender;
    private int frequency = 24;
    /**
     * Stays null if loading fails; onClick then throws inside its try and is caught, so taps send
     * nothing.
     */
    JSONObject buttonMap = null;
    /**
     * Any parse or read error is printed and logged rather than thrown, leaving buttonMap
     * unchanged.
     */
    private void loadButtons(String file){
        try {
            buttonMap = CodeParser.loadRemoteConfig(this, file);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception", String.valueOf(e.getMessage()));
        }
    }
    boolean ready = false;
    boolean paused = false;

    Boolean stopped = false;

    ArrayList<AppItem> buttons = new ArrayList<>();
    /**
     * Example: "38000,100,200" gives freq 38000 and pattern {100, 200}. Text beginning "0000 " is
     * first converted by CodeParser. Any parse or transmit error is caught and printed, so nothing
     * is sent.
     */
    public void sendCommand(String code) {
        try {
            if (code.startsWith("0000 ")) {
                code = CodeParser.convertProntoCode(code);
            }
            String[] irparams = code.split(",");

            List<String>  codes = new ArrayList<String>();
            // Index 0 holds the frequency, so only the later fields become pattern values.
            for(int i=0;i<irparams.length;i++){
                if(i==0){
                    continue;
                }
                codes.add(irparams[i]);
            }
            int freq = Integer.parseInt(irparams[0]);
            String values[] = codes.toArray(new String[codes.size()]);
            int pattern[] = new int[values.length];

            for (int i = 0; i < values.length; i++) {
                pattern[i] = Integer.parseInt(values[i]);
            }

            irManager.transmit(irSender.createTransmission(new IrCommand(CommandType.Cycles, freq, pattern)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also finishes PairedActivity when its static instance is set, so going back closes both
        // screens.
        if (PairedActivity.instance != null) {
            PairedActivity.instance.finish();
        }
    }

    public void onClick(View view) {
        try {
            // The view's tag is the lookup key; a view without a tag throws, and the catch below
            // swallows it.
            if (buttonMap.has(view.getTag().toString())) {
                // An empty entry marks a button with no code, so it neither vibrates nor
                // transmits.
                if (!buttonMap.getString(view.getTag().toString()).equalsIgnoreCase("")) {
                    // Vibrates for 100 ms as feedback before sending.
                    vibrator.vibrate(100);

                    sendCommand(buttonMap.getString(view.getTag().toString()));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_tvremote);
        titleView = (TextView) findViewById(R.id.id_header);
        preferenceStore = new PreferenceListStore(this);
        vibrator = (Vibrator) getSystemService( VIBRATOR_SERVICE );
        irManager = new IrManager(getApplication());
        // The same detected config is applied to the manager and used to build the sender, so both
        // share one setup.
        IrConfig irConfig = irManager.detectConfig();

        irManager.applyConfig(irConfig);

        irSender = new IrSender(irConfig);


        titleView.setText(getIntent().getStringExtra("remote_name"));

        index = getIntent().getIntExtra("index",0);
        remoteFile = getIntent().getStringExtra("remote");
        ImageView backButton = (ImageView) findViewById(R.id.id_back);

        findViewById(R.id.id_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().purchaseRemoveAds(TVREMOTEActivity.this);
                if(MainApplication.isAdFree())
                    findViewById(R.id.id_more).setVisibility(View.GONE);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The button map comes from the "file" extra, not from the "remote" extra read above.
        loadButtons(getIntent().getStringExtra("file"));

        if(MainApplication.isAdFree())
            findViewById(R.id.id_more).setVisibility(View.GONE);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        irManager.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting on each resume pairs with the single stop in onDestroy.
        irManager.start();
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
