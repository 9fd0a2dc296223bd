/*
 * Runs a remote-control screen for an audio/video receiver that sends infrared codes. onCreate
 * builds the IR manager and sender from one detected configuration, reads the display name, index
 * and code file name from the launching intent, and loads a JSON object that maps button keys to
 * code strings. Button taps go through onClick, or through chngeMode for the mode button. Each
 * looks up a code string in remoteConfig and passes it to sendCommand, which turns it into a
 * frequency and timing pattern and transmits it. The IR manager is started in onResume and stopped
 * in onDestroy.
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

import org.json.JSONException;
import org.json.JSONObject;

public class AVREMOTEActivity extends AppCompatActivity
{
    ArrayList<AppItem> keyList = new ArrayList<>();

    TextView headerText;
    private int groupIndex = 0;
    private int modeIndex = 0;
    private int pressCount = 0;
    private int maxKeyCount = 24;
    IrSender irEncoder;
    private IrManager irManager;
    int remoteIndex;
    String remoteCode;
    /**
     * Starts as an empty object, so any lookup made before a successful load finds no key and
     * sends nothing.
     */
    JSONObject remoteConfig = new JSONObject();
    boolean isLoaded = false;
    boolean isPaired = false;
    boolean isAdShown = false;
    PreferenceListStore preferenceStore;
    Vibrator vibrator;

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_avremote);
        headerText = (TextView) findViewById(R.id.id_header);
        preferenceStore = new PreferenceListStore(this);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        irManager = new IrManager(getApplication());
        // The one detected configuration is both applied to the manager and used to build the
        // sender, so transmissions are encoded for the same setup the manager runs.
        IrConfig config = irManager.detectConfig();
        irManager.applyConfig(config);
        irEncoder = new IrSender(config);

        headerText.setText(getIntent().getStringExtra("remote_name"));
        // Falls back to 0 when the intent carries no "index" extra.
        remoteIndex = getIntent().getIntExtra("index", 0);
        remoteCode = getIntent().getStringExtra("remote");

        ImageView back = (ImageView) findViewById(R.id.id_back);

        ImageView more = (ImageView) findViewById(R.id.id_more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAdFree is read right after the purchase call returns, so the button is hidden
                // here only if the ad-free state is already true by then.
                MainApplication.getInstance().purchaseRemoveAds(AVREMOTEActivity.this);
                if (MainApplication.isAdFree()) {
                    findViewById(R.id.id_more).setVisibility(View.GONE);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // If loading fails, remoteConfig stays empty, so no button sends anything.
        loadConfig(getIntent().getStringExtra("file"));
        // Hides the button at creation for users who are already ad-free, so it never appears for
        // them.
        if (MainApplication.isAdFree()) {
            findViewById(R.id.id_more).setVisibility(View.GONE);
        }
    }

    private void loadConfig(String name)
    {
        try
        {
            // Any exception is logged and swallowed, which leaves the empty object set at
            // construction in place.
            remoteConfig = CodeParser.loadRemoteConfig(AVREMOTEActivity.this, name);
            Log.e("TAG;"+name , ":"+remoteConfig );
        } catch (Exception e)
        {
            e.printStackTrace();
            Log.e("Exception" , String.valueOf(e.getMessage()));
        }
    }

    // The first comma-separated value is the frequency, the rest form the pattern
    public void sendCommand(String code)
    {
        // Worked example: "38000,100,50,100" gives freq 38000 and pattern [100, 50, 100], sent as
        // a Cycles command. Any parse failure, such as a non-numeric part, is caught here and
        // nothing is transmitted.
        try
        {
            // Codes starting with "0000 " are first rewritten by CodeParser.convertProntoCode into
            // the comma form expected below.
            if (code.startsWith("0000 ")) {
                code = CodeParser.convertProntoCode(code);
            }

            String[] parts = code.split(",");
            List<String> timingParts = new ArrayList<>();
            // Copies every part except index 0, because index 0 holds the frequency.
            for (int i = 0; i < parts.length; i++) {
               if (i == 0) continue;
               timingParts.add(parts[i]);
            }
            int freq = Integer.parseInt(parts[0]);

            String[] timingStrings = timingParts.toArray(new String[timingParts.size()]);
            int[] pattern = new int[timingStrings.length];
            for (int i = 0; i < timingStrings.length; i++) {
               pattern[i] = Integer.parseInt(timingStrings[i]);
            }
            IrCommand command = new IrCommand(CommandType.Cycles, freq, pattern);
            irManager.transmit(irEncoder.createTransmission(command));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void chngeMode(View v)
    {
        // Each tap advances modeIndex and sends the next mode: 1 DSP, 2 PRO, 3 SELECT, 4 SURROUND.
        // A missing key sends nothing, but the index still advances.
        modeIndex++;
        if (modeIndex == 1)
        {
            try
            {
                if (remoteConfig.has("mode_DSP")) {
                    sendCommand(remoteConfig.getString("mode_DSP"));
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if (modeIndex == 2)
        {
            try
            {
                if (remoteConfig.has("mode_PRO")) {
                    sendCommand(remoteConfig.getString("mode_PRO"));
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if (modeIndex == 3)
        {
            try
            {
                if (remoteConfig.has("mode_SELECT")) {
                    sendCommand(remoteConfig.getString("mode_SELECT"));
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if (modeIndex == 4)
        {
            try
            {
                // Reset before the send, so the fifth tap starts again at DSP even if getString
                // throws.
                modeIndex = 0;
                if (remoteConfig.has("mode_SURROUND")) {
                    sendCommand(remoteConfig.getString("mode_SURROUND"));
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Also closes any open PairedActivity, so going back from here skips that screen.
        if (PairedActivity.instance != null)
        {
            PairedActivity.instance.finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        irManager.start();

        // Preloads the shared interstitial only when none is ready, avoiding a second request on
        // every resume.
        if (!MainApplication.getInstance().isInterstitialReady())
        {
            MainApplication.getInstance().loadInterstitialAd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        irManager.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void onClick(View v)
    {
        try
        {
            // The tapped view's tag is the JSON key. Empty code strings are skipped with no
            // vibration, and a view with no tag throws and is caught below.
            if (remoteConfig.has(v.getTag().toString())) {
                if (!remoteConfig.getString(v.getTag().toString()).equalsIgnoreCase("")) {
                    // A 100 ms vibration gives feedback before the code is sent.
                    vibrator.vibrate(100);
                    sendCommand(remoteConfig.getString(v.getTag().toString()));
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
