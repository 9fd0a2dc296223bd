/*
 * Runs a set-top-box style remote screen whose buttons send infrared codes read from a JSON config
 * named by the "file" intent extra. onCreate sets up the IR manager and sender, loads the config,
 * and hides buttons whose config keys are missing or have no code. onClick and back take a View
 * and use its tag as the config key. The grid cells of the "extra" dialog send their own label as
 * the key in the same way. Every send goes through hasCode, then a 100 ms vibration, then
 * sendTypedCode or sendCode, depending on whether the config has a "type" key. The IR manager is
 * started in onResume and stopped in onDestroy.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welviza.universal.tv.remote.control.AppItem;
import com.welviza.universal.tv.remote.control.MainApplication;
import com.welviza.universal.tv.remote.control.PreferenceListStore;
import com.welviza.universal.tv.remote.control.R;
import com.infrared.core.IrManager;
import com.infrared.core.pattern.CommandType;
import com.infrared.core.pattern.IrCommand;
import com.infrared.core.pattern.IrSender;
import com.infrared.core.config.IrConfig;
import com.ir.signal.builder.IrSequence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This remote screen is driven by a JSON config. Each button's tag names a config key. Configs
 * that have a "type" key hold integer codes and send them through sendTypedCode. Configs without it
 * hold string codes and send them through sendCode. A key that is present but 0 (typed) or ""
 * (untyped) means that button has no code.
 */
public class STBREMOTEActivity extends android.support.v7.app.AppCompatActivity {
    RelativeLayout arrowControl;
    ImageView backButton;
    int index;
    TextView header;
    ImageView extraButton;
    ImageView indexButton;
    IrSequence irSignal;
    ImageView menuButton;
    ImageView muteButton;
    ImageView powerButton;
    /**
     * Built in onCreate from the same IrConfig that is applied to irManager; it turns each
     * IrCommand into the transmission that irManager sends.
     */
    IrSender signalEncoder;
    LinearLayout extraButtonLayout;
    private IrManager irManager;
    Vibrator vibrator;
    PreferenceListStore remoteHelper;
    /**
     * Starts as an empty object, so if loadConfig fails, hasCode is false for every key and no
     * button sends anything.
     */
    JSONObject config = new JSONObject();
    boolean isSending = false;
    boolean isBusy = false;
    Boolean isRepeat = Boolean.FALSE;
    /**
     * Read from the "remote" extra in onCreate, while the config itself comes from the "file"
     * extra.
     */
    String remoteFile;
    ArrayList<AppItem> items = new ArrayList<>();

    /**
     * Grid adapter for the extra dialog; each string is both the cell label and the config key
     * that the cell sends.
     */
    public class ExtraAdapter extends BaseAdapter {
        ArrayList<String> items;

        private class ViewHolder {
            TextView nameText;

            public ViewHolder(View view) {
                this.nameText = (TextView) view.findViewById(R.id.txt_name);
            }
        }

        public ExtraAdapter(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Recycles cells through a ViewHolder stored as the view tag, so a reused cell keeps
            // its TextView lookup.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.extra_grid_item, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.nameText.setText(this.items.get(i));
            final ViewHolder holder = viewHolder;
            // The listener is set again on every bind, so a recycled cell sends the key for its
            // current text and not the one it showed before.
            viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The cell text is used as the config key. This is the same rule as
                        // onClick, so a key listed in "extra" that has no code does nothing and
                        // does not vibrate.
                        if (hasCode(holder.nameText.getText().toString())) {
                            vibrator.vibrate(100);
                            if (config.has("type")) {
                                sendTypedCode(config.getInt(holder.nameText.getText().toString()));
                            } else {
                                sendCode(config.getString(holder.nameText.getText().toString()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return view;
        }
    }

    /**
     * True when the key holds a code: typed configs mark a key with no code by 0, untyped ones
     * by "".
     */
    private boolean hasCode(String key) {
        // optString returns "" for a missing key and the text form of a number otherwise. A
        // missing key, an empty string, or 0 in a typed config all give false; for example,
        // "mute": 0 with "type" present reads as "0" and is rejected.
        String value = config.optString(key);
        return !value.equalsIgnoreCase("") && !(config.has("type") && value.equals("0"));
    }

    private void loadConfig(String file) {
        try {
            // Exceptions are printed and leave config as it was, which is the empty object on
            // first load.
            config = CodeParser.loadRemoteConfig(this, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendCode(String code) {
        try {
            // Codes starting with "0000 " are converted first; after that, the code must be
            // comma-separated integers.
            if (code.startsWith("0000 ")) {
                code = CodeParser.convertProntoCode(code);
            }
            // The first field is the carrier frequency and the rest form the pattern; for example,
            // "38000,342,171,21" gives freq 38000 and pattern {342, 171, 21}.
            String[] fields = code.split(",");
            List valueList = new ArrayList();
            for (int i = 0; i < fields.length; i++) {
                if (i != 0) {
                    valueList.add(fields[i]);
                }
            }
            // A non-numeric field throws NumberFormatException, which the catch below prints, and
            // nothing is sent. A code holding only a frequency sends an empty pattern.
            int freq = Integer.parseInt(fields[0]);
            String[] values = (String[]) valueList.toArray(new String[valueList.size()]);
            int[] pattern = new int[values.length];
            for (int i2 = 0; i2 < values.length; i2++) {
                pattern[i2] = Integer.parseInt(values[i2]);
            }
            irManager.transmit(signalEncoder.createTransmission(new IrCommand(CommandType.Cycles, freq, pattern)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void back(View view) {
        try {
            // A tag missing from the config returns at once, so the "back" fallback applies only
            // when the tagged key exists but has no code.
            if (!config.has(view.getTag().toString())) {
                return;
            }
            if (hasCode(view.getTag().toString())) {
                vibrator.vibrate(100);
                if (config.has("type")) {
                    sendTypedCode(config.getInt(view.getTag().toString()));
                } else {
                    sendCode(config.getString(view.getTag().toString()));
                }
            } else if (hasCode("back")) {
                // Falls back to the "back" code when the tagged key has no code
                vibrator.vibrate(100);
                if (config.has("type")) {
                    sendTypedCode(config.getInt("back"));
                } else {
                    sendCode(config.getString("back"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendTypedCode(int code) {
        try {
            // The "type" value picks the encoder, ignoring case. "rc5" and "rc6" read the config's
            // "freq"; any other type uses the pattern encoder with 32 and never reads "freq". A
            // missing or non-numeric "freq" makes getInt throw, and the send is skipped.
            if (this.config.getString("type").equalsIgnoreCase("rc5")) {
                this.irSignal = IrSequence.InverseWidthEncoder.encodeInverse(this.config.getInt("freq"), code);
                this.irManager.transmit(this.signalEncoder.createTransmission(new IrCommand(CommandType.Cycles, this.irSignal.frequency, this.irSignal.timings)));
            } else if (this.config.getString("type").equalsIgnoreCase("rc6")) {
                this.irSignal = IrSequence.WidthEncoder.encodeWidth(this.config.getInt("freq"), code);
                this.irManager.transmit(this.signalEncoder.createTransmission(new IrCommand(CommandType.Cycles, this.irSignal.frequency, this.irSignal.timings)));
            } else {
                this.irSignal = IrSequence.PatternEncoder.encodePattern(32, code);
                this.irManager.transmit(this.signalEncoder.createTransmission(new IrCommand(CommandType.Cycles, this.irSignal.frequency, this.irSignal.timings)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showExtraDialog() {
        // A new dialog and adapter are built on every call, so the key list always follows the
        // current config.
        Dialog dialog = new Dialog(this);
        // The window feature has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.extra_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        GridView gridView = (GridView) dialog.findViewById(R.id.gridview);
        ArrayList keys = new ArrayList();
        try {
            // A missing or empty "extra" leaves the list empty, and the dialog shows an empty
            // grid.
            if (config.has("extra") && !config.getString("extra").equalsIgnoreCase("")) {
                String extra = config.getString("extra");
                if (extra.contains(",")) {
                    // Splits on commas without trimming: "red,blue" gives the keys "red" and
                    // "blue", but a space after a comma stays part of the next key.
                    String[] parts = extra.split(",");
                    keys.clear();
                    Collections.addAll(keys, parts);
                } else {
                    keys.clear();
                    keys.add(extra);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        gridView.setAdapter(new ExtraAdapter(keys));
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Also finishes the PairedActivity held in its static instance field, if one is set,
        // before this screen closes.
        if (PairedActivity.instance != null) {
            PairedActivity.instance.finish();
        }
        super.onBackPressed();
    }

    /**
     * Nothing is sent, and there is no vibration, when the tagged key is missing or has no code.
     */
    public void onClick(View view) {
        try {
            if (hasCode(view.getTag().toString())) {
                // Vibrates before sending; sendCode and sendTypedCode catch their own failures, so
                // a press can vibrate without anything being transmitted.
                vibrator.vibrate(100);
                if (config.has("type")) {
                    // getInt on a key holding a non-numeric value throws, and the catch below
                    // drops that press.
                    sendTypedCode(config.getInt(view.getTag().toString()));
                } else {
                    sendCode(config.getString(view.getTag().toString()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_stbremote);
        header = (TextView) findViewById(R.id.id_header);
        powerButton = (ImageView) findViewById(R.id.powerOnOff);
        menuButton = (ImageView) findViewById(R.id.menu_full);
        muteButton = (ImageView) findViewById(R.id.id_mute);
        extraButton = (ImageView) findViewById(R.id.id_extra);
        arrowControl = (RelativeLayout) findViewById(R.id.arrow_control);
        extraButtonLayout = (LinearLayout) findViewById(R.id.id_extra_button);
        backButton = (ImageView) findViewById(R.id.id_back_btn);
        indexButton = (ImageView) findViewById(R.id.id_index);
        remoteHelper = new PreferenceListStore(this);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        irManager = new IrManager(getApplication());
        // The same IrConfig instance is given to irManager and then used to build signalEncoder.
        IrConfig irConfig = irManager.detectConfig();
        irManager.applyConfig(irConfig);
        signalEncoder = new IrSender(irConfig);
        header.setText(getIntent().getStringExtra("remote_name"));
        index = getIntent().getIntExtra("index", 0);
        remoteFile = getIntent().getStringExtra("remote");
        ImageView headerBackButton = (ImageView) findViewById(R.id.id_back);
        ((ImageView) findViewById(R.id.id_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainApplication.getInstance().purchaseRemoveAds(STBREMOTEActivity.this);
                if (MainApplication.isAdFree()) {
                    findViewById(R.id.id_more).setVisibility(View.GONE);
                }
            }
        });
        headerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The config must be loaded before the visibility checks below, which all read it.
        loadConfig(getIntent().getStringExtra("file"));
        try {
            // Both branches apply the same rules; the typed one tests integers for 0 and the
            // untyped one tests strings for "". A JSONException in either branch, such as getInt
            // on a non-number, skips every check after it.
            if (config.has("type")) {
                if (!config.has("mute")) {
                    muteButton.setVisibility(View.GONE);
                } else if (config.getInt("mute") == 0) {
                    muteButton.setVisibility(View.GONE);
                }
                if (!config.has("menu")) {
                    menuButton.setVisibility(View.GONE);
                } else if (config.getInt("menu") == 0) {
                    menuButton.setVisibility(View.GONE);
                }
                if (!config.has("extra")) {
                    extraButton.setVisibility(View.GONE);
                } else if (config.getString("extra").equalsIgnoreCase("")) {
                    extraButton.setVisibility(View.GONE);
                }
                // The arrow pad is hidden as a whole when any direction key is present with no
                // code; a missing direction leaves it shown.
                if (config.has("up") && config.getInt("up") == 0) {
                    arrowControl.setVisibility(View.GONE);
                }
                if (config.has("down") && config.getInt("down") == 0) {
                    arrowControl.setVisibility(View.GONE);
                }
                if (config.has("left") && config.getInt("left") == 0) {
                    arrowControl.setVisibility(View.GONE);
                }
                if (config.has("right") && config.getInt("right") == 0) {
                    arrowControl.setVisibility(View.GONE);
                }
                // The back button is hidden when there is no "raw" key. It is also hidden when
                // "exit" is empty and "back" is missing or empty.
                if (!config.has("raw")) {
                    backButton.setVisibility(View.INVISIBLE);
                } else if (config.has("exit") && config.getInt("exit") == 0) {
                    if (!config.has("back")) {
                        backButton.setVisibility(View.INVISIBLE);
                    } else if (config.getInt("back") == 0) {
                        backButton.setVisibility(View.INVISIBLE);
                    }
                }
                // INVISIBLE keeps the button's space in the layout, unlike the GONE used for the
                // other buttons, and clicks are turned off as well.
                if (!config.has("index")) {
                    indexButton.setVisibility(View.INVISIBLE);
                    indexButton.setClickable(false);
                } else if (config.getInt("index") == 0) {
                    indexButton.setVisibility(View.INVISIBLE);
                    indexButton.setClickable(false);
                }
                // getInt is called here without has(), so a missing colour key throws and leaves
                // the colour row shown. Otherwise the row is hidden when any of the four is 0,
                // checked in the order blue, red, green, yellow.
                if (config.getInt("blue") == 0) {
                    extraButtonLayout.setVisibility(View.GONE);
                } else if (config.getInt("red") == 0) {
                    extraButtonLayout.setVisibility(View.GONE);
                } else if (config.getInt("green") == 0) {
                    extraButtonLayout.setVisibility(View.GONE);
                } else if (config.getInt("yellow") == 0) {
                    extraButtonLayout.setVisibility(View.GONE);
                }
            } else {
                // With the empty config from a failed load, every has() check fails. Mute, menu
                // and extra are hidden, and back and index become invisible. Then
                // getString("blue") throws, which leaves the colour row shown.
                if (!config.has("mute")) {
                    muteButton.setVisibility(View.GONE);
                } else if (config.getString("mute").equalsIgnoreCase("")) {
                    muteButton.setVisibility(View.GONE);
                }
                if (!config.has("menu")) {
                    menuButton.setVisibility(View.GONE);
                } else if (config.getString("menu").equalsIgnoreCase("")) {
                    menuButton.setVisibility(View.GONE);
                }
                if (!config.has("extra")) {
                    extraButton.setVisibility(View.GONE);
                } else if (config.getString("extra").equalsIgnoreCase("")) {
                    extraButton.setVisibility(View.GONE);
                }
                if (config.has("up") && config.getString("up").equalsIgnoreCase("")) {
                    arrowControl.setVisibility(View.GONE);
                }
                if (config.has("down") && config.getString("down").equalsIgnoreCase("")) {
                    arrowControl.setVisibility(View.GONE);
                }
                if (config.has("left") && config.getString("left").equalsIgnoreCase("")) {
                    arrowControl.setVisibility(View.GONE);
                }
                if (config.has("right") && config.getString("right").equalsIgnoreCase("")) {
                    arrowControl.setVisibility(View.GONE);
                }
                if (!config.has("raw")) {
                    backButton.setVisibility(View.INVISIBLE);
                } else if (config.has("exit") && config.getString("exit").equalsIgnoreCase("")) {
                    if (!config.has("back")) {
                        backButton.setVisibility(View.INVISIBLE);
                    } else if (config.getString("back").equalsIgnoreCase("")) {
                        backButton.setVisibility(View.INVISIBLE);
                    }
                }
                if (!config.has("index")) {
                    indexButton.setVisibility(View.INVISIBLE);
                    indexButton.setClickable(false);
                } else if (config.getString("index").equalsIgnoreCase("")) {
                    indexButton.setVisibility(View.INVISIBLE);
                    indexButton.setClickable(false);
                }
                // Same rule as the typed branch: a missing colour key throws and leaves the row
                // shown, while an empty one hides it.
                if (config.getString("blue").equalsIgnoreCase("")) {
                    extraButtonLayout.setVisibility(View.GONE);
                } else if (config.getString("red").equalsIgnoreCase("")) {
                    extraButtonLayout.setVisibility(View.GONE);
                } else if (config.getString("green").equalsIgnoreCase("")) {
                    extraButtonLayout.setVisibility(View.GONE);
                } else if (config.getString("yellow").equalsIgnoreCase("")) {
                    extraButtonLayout.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener is attached whatever the config says; showExtraDialog itself copes with a
        // missing or empty "extra".
        extraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExtraDialog();
            }
        });
        if (MainApplication.isAdFree()) {
            findViewById(R.id.id_more).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with irManager.start in onResume; start runs on every resume, but stop runs once,
        // here.
        irManager.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.irManager.start();
        // An interstitial is requested only when MainApplication reports that none is ready.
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
