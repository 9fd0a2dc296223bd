/*
 * Walks the user through a list of candidate infrared code sets for one brand and device type,
 * letting them send each entry's power code and confirm which one their device answers. The remote
 * file, folder, brand name and device type all arrive as intent extras; loadCode reads the JSON
 * entries, and a press on the test area loads entry currentIndex-1 and sends it through one of
 * three senders, chosen by the keys that entry holds. Every test raises a yes/no panel and sets
 * busy, so no further test or arrow move is taken until it is answered. Yes opens PairedActivity
 * with the zero-based index of the tested entry; no normally moves the label on to the next entry,
 * and after the last one it wraps back to the first. The arrows move currentIndex within
 * 1..codeCount, and a TextWatcher on the test label keeps their enabled state in step.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welviza.universal.tv.remote.control.MainApplication;
import com.welviza.universal.tv.remote.control.R;
import com.infrared.core.IrManager;
import com.infrared.core.pattern.CommandType;
import com.infrared.core.pattern.IrCommand;
import com.infrared.core.pattern.IrSender;
import com.infrared.core.config.IrConfig;
import com.infrared.core.transmit.IrTransmit;
import com.ir.signal.builder.IrSequence;
import com.ir.signal.builder.IrSequence.InverseWidthEncoder;
import com.ir.signal.builder.IrSequence.PatternEncoder;
import com.ir.signal.builder.IrSequence.WidthEncoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewRemoteMatchActivity extends AppCompatActivity {
    /**
     * testButton holds the "Test <type> Remote (NN/MM)" counter, and its text changes drive the
     * arrow state through the TextWatcher added at the end of onCreate.
     */
    TextView testButton, txt_ac, txt_dialog;
    TextView txt_power;
    /**
     * Set to the most recently created screen in onCreate and not reset anywhere in this class.
     */
    public static NewRemoteMatchActivity instance;
    LinearLayout layout_test_power;
    /**
     * Built in onCreate from the same detected IrConfig as irManager; sendProntoCodes and
     * sendIrCode pass their IrCommand through it, while sendRawCodes builds its IrTransmit
     * directly.
     */
    IrSender encoder;
    /**
     * pairedIndex is the zero-based position of the entry last sent (currentIndex - 1 at send
     * time); codeCount is the length of the code array and stays 0 until loadCode reaches its last
     * step.
     */
    int pairedIndex,codeCount;
    TextView header;
    ImageView back, leftArrow, rightArrow;
    TextView yes, no;
    LinearLayout layout_dailog;
    Vibrator vibrator;
    Animation show, hide;
    Handler handler=new Handler();
    /**
     * currentCode is the entry most recently read by loadCode and stays null until the first read
     * succeeds.
     */
    JSONObject currentCode;
    IrSequence lastSignal;
    /**
     * busy is true from the moment a test is sent until yes or no is pressed, and the touch and
     * arrow handlers ignore input while it is set.
     */
    boolean busy=false;
    private IrManager irManager;
    /**
     * carrierFrequency is in hertz and is used only by sendRawCodes; Pronto and encoded sends take
     * their frequency from the code data.
     */
    private int carrierFrequency = 40000;
    /**
     * currentIndex is the one-based position shown to the user, so it starts at 1 and the entry
     * actually loaded on a test is currentIndex - 1.
     */
    int currentIndex=1;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Loads entry id of the code array in the remote file, then the object stored under the key
     * String.valueOf(index). Callers pass the same zero-based value for both, so entry 2 is read
     * as array[2]["2"]. codeCount is the array length. Any failure is swallowed and currentCode
     * keeps its previous value.
     */
    private void loadCode(String remoteFile, int id, int index) {
        try {

            // Below KitKat, currentCode is left untouched, but codeCount is still set by the
            // second read below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                JSONArray array = CodeParser.loadRemoteCodes(this, remoteFile, getIntent().getStringExtra("folder"));

                // A missing position or key throws here and jumps to the catch, which also skips
                // the codeCount update on the next statement.
                currentCode = array.getJSONObject(id).getJSONObject(String.valueOf(index));


            }
            // The file is parsed a second time only to get its length; this is the only effect of
            // the call on API levels below 19.
            codeCount=CodeParser.loadRemoteCodes(this, remoteFile, getIntent().getStringExtra("folder")).length();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a comma-separated list of plain integers as the timing pattern at the fixed
     * carrierFrequency. For example, "9000, 4500,560" becomes {9000, 4500, 560} at 40000. Any part
     * that is not a number aborts the whole send, and the error is printed and logged.
     */
    public void sendRawCodes(String timings){

        try {
            // Spaces are removed first, so "1, 2" parses. String.split drops trailing empty parts,
            // so "1,2," yields two values, but "1,,2" leaves an empty part and fails to parse.
            String[] parts = timings.replace(" ","").split(",");
            int pattern[] = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                pattern[i] = Integer.parseInt(parts[i]);
            }
            IrTransmit rawSignal = new IrTransmit(carrierFrequency, pattern);
            // Logs the built transmission at error level on every send, not only on failure.
            Log.e("transmit0",rawSignal.toString());
            irManager.transmit(rawSignal);
        } catch (Exception e){
            e.printStackTrace();
            Log.e("Exception", String.valueOf(e.getMessage()));
        }
    }
    /**
     * Strings starting with "0000 " are first converted by CodeParser.convertProntoCode. The result, or
     * any other input, must be "freq,t1,t2,..." with no spaces, because Integer.parseInt rejects
     * them and the whole send is then dropped. "38000,342,171" sends {342, 171} at 38000.
     */
    public void sendProntoCodes(String data){
        try {

            // Only a string whose prefix includes the trailing space is converted; "0000" with no
            // following space is parsed as an already converted list.
            if(data.startsWith("0000 ")){
                data=CodeParser.convertProntoCode(data);
            }

            // The first value is the frequency, the rest are the timings
            String parts[] = data.split(",");
            List<String> dataArrayList = new ArrayList<String>();
            // Copies parts[1..] into the list, so "38000,342,171" becomes ["342", "171"], while
            // parts[0] is kept aside as the frequency.
            for (int i = 0; i < parts.length; i++) {
                if(i!=0)
                    dataArrayList.add(parts[i]);
            }

            // A missing or non-numeric first value throws here, before anything is transmitted.
            int freq= Integer.parseInt(parts[0]);

            String timingStrings[] = dataArrayList.toArray(new String[dataArrayList.size()]);

            int pattern[] = new int[timingStrings.length];
            for (int i = 0; i < timingStrings.length; i++) {
                pattern[i] = Integer.parseInt(timingStrings[i]);
            }
            // The timings are wrapped as a Cycles command at the parsed frequency, passed through
            // encoder, then sent by irManager. Any exception raised above is printed, and nothing
            // is sent.
            irManager.transmit(encoder.createTransmission(new IrCommand(CommandType.Cycles,freq, pattern)));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Encodes a numeric code according to the current entry's "type" value, which is compared
     * case-insensitively, so "RC5" matches. rc5 uses InverseWidthEncoder and rc6 uses
     * WidthEncoder, both with the entry's "freq"; every other type goes to PatternEncoder with a
     * fixed first argument and ignores "freq". The result is kept in lastSignal and sent as a
     * Cycles command. A missing key, or a null currentCode, throws, and the catch prints it with
     * nothing sent.
     */
    public void sendIrCode(int code){

        try {

            if(currentCode.getString("type").equalsIgnoreCase("rc5")){
                lastSignal=InverseWidthEncoder.encodeInverse(currentCode.getInt("freq"),code);
                irManager.transmit(encoder.createTransmission(new IrCommand(CommandType.Cycles,lastSignal.frequency, lastSignal.timings)));
            }else if(currentCode.getString("type").equalsIgnoreCase("rc6")){
                lastSignal=WidthEncoder.encodeWidth(currentCode.getInt("freq"),code);
                irManager.transmit(encoder.createTransmission(new IrCommand(CommandType.Cycles,lastSignal.frequency, lastSignal.timings)));
            }else {
                lastSignal=PatternEncoder.encodePattern(32,code);

                irManager.transmit(encoder.createTransmission(new IrCommand(CommandType.Cycles,lastSignal.frequency, lastSignal.timings)));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Order matters in onCreate: loadCode runs before the first label so that codeCount is known,
     * and the first label is set before the TextWatcher is attached, so the arrow state at start
     * comes from the explicit setup further down.
     */
    @SuppressLint({"WrongConstant", "ClickableViewAccessibility", "CutPasteId", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_new_remote_match);
        // The manager is created first and its detected config is applied to it; the same config
        // object later builds encoder, so both share one setup.
        irManager = new IrManager(getApplication());
        instance = this;
        IrConfig config = irManager.detectConfig();

        irManager.applyConfig(config);
        header = findViewById(R.id.header);
        header.setText(getIntent().getStringExtra("remote_name") +" Remote");
        TextView instructionText = findViewById(R.id.txt0);
        instructionText.setText("Only one remote work for your "+getIntent().getStringExtra("type")+" so test one by one.");
        // Checks the platform's consumer-IR feature flag. Together with the KitKat check below,
        // this decides whether the "not supported" dialog is shown.
        boolean irAvailable = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR);
        // Both unsupported cases show the same dialog, whose OK button dismisses it and finishes
        // the screen. onCreate does not return here, so the views and handlers below are still set
        // up while the dialog is showing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            AlertDialog alertDialog = new AlertDialog.Builder(
                    this).create();

            // Setting Dialog Title
            alertDialog.setTitle("Device Not Supported");

            // Setting Dialog Message
            alertDialog.setMessage("Sorry! Your device not supported Infrared sensor for connecting remote");

            // Setting OK Button
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                    finish();
                }
            });

            // Showing Alert Message
            alertDialog.show();
        }else if (!irAvailable) {
            AlertDialog alertDialog = new AlertDialog.Builder(
                    this).create();

            // Setting Dialog Title
            alertDialog.setTitle("Device Not Supported");

            // Setting Dialog Message
            alertDialog.setMessage("Sorry! Your device not supported Infrared sensor for connecting remote");

            // Setting OK Button
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                    finish();
                }
            });

            // Showing Alert Message
            alertDialog.show();
        }
        // Loads the banner into the adView slot of this layout.
        MainApplication.getInstance().loadBannerAd(this,R.id.adView);
            encoder = new IrSender(config);


        testButton = findViewById(R.id.testbutton);
        txt_power = findViewById(R.id.txt_power);
        txt_ac = findViewById(R.id.txt_ac);
        txt_dialog = findViewById(R.id.txt_dialog);
        back = findViewById(R.id.id_back);
        layout_test_power = findViewById(R.id.id_test_power);
        yes = findViewById(R.id.layout_dailog_yes);
        no = findViewById(R.id.layout_dailog_no);
        layout_dailog = findViewById(R.id.layout_dailog);
        layout_dailog.setVisibility(View.GONE);
        show = AnimationUtils.loadAnimation(this, R.anim.app_bottom_up);
        hide = AnimationUtils.loadAnimation(this, R.anim.app_bottom_down);
        leftArrow = findViewById(R.id.id_leftArrow);
        rightArrow = findViewById(R.id.id_rightArrow);
        vibrator=(Vibrator) getSystemService(VIBRATOR_SERVICE);

                // Reads entry 0 mainly to fill codeCount and give currentCode a first value; each
                // test press reloads the entry it needs.
                loadCode(getIntent().getStringExtra("remote"), 0,0);
        // This local reads the same view as the back field and is the one given the click
        // listener.
        final ImageView back=findViewById(R.id.id_back);
        // Starts the remove-ads purchase and hides this entry point if isAdFree already reports
        // true right after that call.
        findViewById(R.id.id_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().purchaseRemoveAds(NewRemoteMatchActivity.this);
                if (MainApplication.isAdFree()) {
                    findViewById(R.id.id_more).setVisibility(View.GONE);
                }
            }
        });
       back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               NewRemoteMatchActivity.this.onBackPressed();
           }
       });

        // The total is padded to two digits: 7 gives "07" and 12 gives "12". With currentIndex 3
        // and 12 entries, the labels read "<brand> Remote 03" and "Test TV Remote (03/12)". A
        // codeCount of 0 shows as "00".
        String paddedCount;
        if(codeCount>9){
            paddedCount=""+codeCount;
        }else {
            paddedCount="0"+codeCount;
        }


        if(currentIndex>9){
            txt_power.setText(getIntent().getStringExtra("remote_name")+" Remote "+currentIndex);
            testButton.setText("Test "+getIntent().getStringExtra("type") + " Remote ("+ currentIndex+"/"+paddedCount+")");
        }
        else {

            txt_power.setText(getIntent().getStringExtra("remote_name")+" Remote 0"+currentIndex);
            testButton.setText("Test "+getIntent().getStringExtra("type") + " Remote (0"+ currentIndex+"/"+paddedCount+")");
        }
        // A null "type" extra throws on equalsIgnoreCase; the catch leaves txt_ac as the layout
        // defines it.
        try {
            if (getIntent().getStringExtra("type").equalsIgnoreCase("AC")) {
                txt_ac.setVisibility(View.VISIBLE);
            } else {
                txt_ac.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Returns true, so every touch event is consumed, but only ACTION_DOWN acts, giving one
        // test per press.
        layout_test_power.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!busy) {
                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        // The labels are refreshed with currentIndex before sending, so the dialog
                        // text built from txt_power names the entry being tested even after
                        // currentIndex is advanced below.
                        String paddedCount;
                        if(codeCount>9){
                            paddedCount=""+codeCount;
                        }else {
                            paddedCount="0"+codeCount;
                        }


                        if(currentIndex>9){
                            txt_power.setText(getIntent().getStringExtra("remote_name")+" Remote "+currentIndex);
                            testButton.setText("Test "+getIntent().getStringExtra("type") + " Remote ("+ currentIndex+"/"+paddedCount+")");
                        }
                        else {

                            txt_power.setText(getIntent().getStringExtra("remote_name")+" Remote 0"+currentIndex);
                            testButton.setText("Test "+getIntent().getStringExtra("type") + " Remote (0"+ currentIndex+"/"+paddedCount+")");
                        }

                        // A 100 ms vibration confirms the press.
                        vibrator.vibrate(100);
                        // Testing the last entry does not advance currentIndex. The "no" handler
                        // then sees pairedIndex == codeCount - 1 and wraps back to 1.
                        if (currentIndex == codeCount) {
                            busy = true;
                            txt_dialog.setText(txt_power.getText().toString() + " is working for your " + getIntent().getStringExtra("type") + " ?");
                            layout_dailog.startAnimation(show);
                            layout_dailog.setVisibility(View.VISIBLE);






                            // The same value is passed as the array position and as the object
                            // key, so currentIndex 4 loads array[3]["3"].
                            loadCode(getIntent().getStringExtra("remote"), currentIndex - 1, currentIndex-1);
                            pairedIndex = currentIndex - 1;
                            try {
                                // AC entries send their "Power Off" string, as a raw list when a
                                // "raw" key is present and as Pronto otherwise. Other types send
                                // "power", as a number through sendIrCode when the entry has a
                                // "type" key and as a Pronto string otherwise.
                                if (getIntent().getStringExtra("type").equalsIgnoreCase("AC")) {
                                    if (currentCode.has("raw"))
                                        sendRawCodes(currentCode.getString("Power Off"));
                                    else
                                        sendProntoCodes(currentCode.getString("Power Off"));
                                } else {
                                    if(currentCode.has("type")){
                                        sendIrCode(currentCode.getInt("power"));
                                    } else
                                    sendProntoCodes(currentCode.getString("power"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            busy = true;
                            txt_dialog.setText(txt_power.getText().toString() + " is working for your " + getIntent().getStringExtra("type") + " ?");
                            layout_dailog.startAnimation(show);
                            layout_dailog.setVisibility(View.VISIBLE);
                        } else {

                            // This is the branch for any entry before the last; it advances
                            // currentIndex after sending, so the label can move on when the answer
                            // is no.
                            loadCode(getIntent().getStringExtra("remote"), currentIndex - 1, currentIndex-1);
                            pairedIndex = currentIndex - 1;
                            try {
                                if (getIntent().getStringExtra("type").equalsIgnoreCase("AC")) {
                                    if(currentCode.has("raw"))
                                        sendRawCodes(currentCode.getString("Power Off"));
                                    else sendProntoCodes(currentCode.getString("Power Off"));
                                    // A throw from getString before this line leaves currentIndex
                                    // unchanged, and the panel below still opens.
                                    currentIndex++;
                                } else {
                                    if(currentCode.has("type")){
                                        sendIrCode(currentCode.getInt("power"));
                                    } else
                                        sendProntoCodes(currentCode.getString("power"));
                                    currentIndex++;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // busy and the panel are set whether or not the send succeeded, and
                            // the question names the entry shown in txt_power.
                            busy = true;
                            txt_dialog.setText(txt_power.getText().toString() + " is working for your " + getIntent().getStringExtra("type") + " ?");
                            layout_dailog.startAnimation(show);
                            layout_dailog.setVisibility(View.VISIBLE);

                        }

                    }
                }
                return true;
            }
        });
        // Sets the starting state of the right arrow, with currentIndex still 1: it is disabled
        // when the file holds one entry (codeCount 1) or none.
        if (currentIndex == codeCount||codeCount==0) {
            rightArrow.setClickable(false);
            rightArrow.setAlpha(0.5f);
        }
        else {
            rightArrow.setClickable(true);
            rightArrow.setAlpha(1f);
        }

        // Yes opens PairedActivity for the seven recognised types. It passes the zero-based index,
        // the remote file and the folder, a remote_name with a one-based suffix, and a devicename
        // built from the brand plus a type label.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;


                if (getIntent().getStringExtra("type").equalsIgnoreCase("AC")) {
                    intent = new Intent(NewRemoteMatchActivity.this, PairedActivity.class);
                    intent.putExtra("index", pairedIndex);
                    intent.putExtra("remote", getIntent().getStringExtra("remote"));
                    // For example, pairedIndex 2 produces remote_name "<brand> 3", matching the
                    // "03" the user saw.
                    intent.putExtra("remote_name", getIntent().getStringExtra("remote_name") + " " + (pairedIndex + 1));
                    intent.putExtra("devicename", getIntent().getStringExtra("remote_name") + " AC");
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    intent.putExtra("folder", getIntent().getStringExtra("folder"));
                } else if (getIntent().getStringExtra("type").equalsIgnoreCase("AV Receiver")){
                    intent = new Intent(NewRemoteMatchActivity.this, PairedActivity.class);
                    intent.putExtra("index", pairedIndex);
                    intent.putExtra("remote", getIntent().getStringExtra("remote"));
                    intent.putExtra("remote_name", getIntent().getStringExtra("remote_name") + " " + (pairedIndex + 1));
                    intent.putExtra("devicename", getIntent().getStringExtra("remote_name") + " AV Receiver");
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    intent.putExtra("folder", getIntent().getStringExtra("folder"));
                } else if (getIntent().getStringExtra("type").equalsIgnoreCase("Camera")){
                    intent = new Intent(NewRemoteMatchActivity.this, PairedActivity.class);
                    intent.putExtra("index", pairedIndex);
                    intent.putExtra("remote", getIntent().getStringExtra("remote"));
                    intent.putExtra("remote_name", getIntent().getStringExtra("remote_name") + " " + (pairedIndex + 1));
                    intent.putExtra("devicename", getIntent().getStringExtra("remote_name") + " Camera");
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    intent.putExtra("folder", getIntent().getStringExtra("folder"));
                } else  if (getIntent().getStringExtra("type").equalsIgnoreCase("DVD")){
                    intent = new Intent(NewRemoteMatchActivity.this, PairedActivity.class);
                    intent.putExtra("index", pairedIndex);
                    intent.putExtra("remote", getIntent().getStringExtra("remote"));
                    intent.putExtra("remote_name", getIntent().getStringExtra("remote_name") + " " + (pairedIndex + 1));
                    intent.putExtra("devicename", getIntent().getStringExtra("remote_name") + " DVD");
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    intent.putExtra("folder", getIntent().getStringExtra("folder"));
                } else if (getIntent().getStringExtra("type").equalsIgnoreCase("STB")){
                    intent = new Intent(NewRemoteMatchActivity.this, PairedActivity.class);
                    intent.putExtra("index", pairedIndex);
                    intent.putExtra("remote", getIntent().getStringExtra("remote"));
                    intent.putExtra("remote_name", getIntent().getStringExtra("remote_name") + " " + (pairedIndex + 1));
                    // STB is the one type whose devicename suffix differs from its type string.
                    intent.putExtra("devicename", getIntent().getStringExtra("remote_name") + " Set-Top-Box");
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    intent.putExtra("folder", getIntent().getStringExtra("folder"));
                } else if (getIntent().getStringExtra("type").equalsIgnoreCase("Projector")){
                    intent = new Intent(NewRemoteMatchActivity.this, PairedActivity.class);
                    intent.putExtra("index", pairedIndex);
                    intent.putExtra("devicename", getIntent().getStringExtra("remote_name") + " Projector");
                    intent.putExtra("remote", getIntent().getStringExtra("remote"));
                    intent.putExtra("remote_name", getIntent().getStringExtra("remote_name") + " " + (pairedIndex + 1));
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    intent.putExtra("folder", getIntent().getStringExtra("folder"));
                } else if (getIntent().getStringExtra("type").equalsIgnoreCase("TV")){
                    intent = new Intent(NewRemoteMatchActivity.this, PairedActivity.class);
                    intent.putExtra("index", pairedIndex);
                    intent.putExtra("devicename", getIntent().getStringExtra("remote_name") + " TV");
                    intent.putExtra("remote", getIntent().getStringExtra("remote"));
                    intent.putExtra("remote_name", getIntent().getStringExtra("remote_name") + " " + (pairedIndex + 1));
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    intent.putExtra("folder", getIntent().getStringExtra("folder"));
                }else {
                   // For any other type the handler returns before the panel is hidden, so busy
                   // stays true and the panel stays open.
                   return;
                }

                // Re-puts the same type value already set in each branch.
                intent.putExtra("type", getIntent().getStringExtra("type"));
                startActivity(intent);
                layout_dailog.startAnimation(hide);
                layout_dailog.setVisibility(View.GONE);
                busy=false;
                // The test branch had already advanced currentIndex, so it is set back to the
                // confirmed entry's one-based position. The labels are not redrawn here.
                currentIndex=pairedIndex+1;

            }
        });

        // No hides the panel and redraws the labels from currentIndex, which the test branch
        // already advanced, so the next press tests the next entry.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String paddedCount;
                if(codeCount>9){
                    paddedCount=""+codeCount;
                }else {
                    paddedCount="0"+codeCount;
                }
                if(currentIndex>9){
                    txt_power.setText(getIntent().getStringExtra("remote_name")+" Remote "+currentIndex);
                    testButton.setText("Test "+getIntent().getStringExtra("type") + " Remote ("+ currentIndex+"/"+paddedCount+")");
                }
                else {
                    txt_power.setText(getIntent().getStringExtra("remote_name")+" Remote 0"+currentIndex);
                    testButton.setText("Test "+getIntent().getStringExtra("type") + " Remote (0"+ currentIndex+"/"+paddedCount+")");
                }
                layout_dailog.startAnimation(hide);
                layout_dailog.setVisibility(View.GONE);
                busy=false;
                // Reached after the last entry is rejected. For example, with codeCount 5,
                // pairedIndex 4 shows the toast, resets currentIndex to 1 and redraws "(01/05)".
                if (pairedIndex == codeCount-1){
                    Toast.makeText(NewRemoteMatchActivity.this,"Set device proper to sensor",Toast.LENGTH_SHORT).show();
                    currentIndex=1;
                    String paddedCountAfterWrap;
                    if(codeCount>9){
                        paddedCountAfterWrap=""+codeCount;
                    }else {
                        paddedCountAfterWrap="0"+codeCount;
                    }
                    if (currentIndex > 9) {
                        txt_power.setText(getIntent().getStringExtra("remote_name") + " Remote " + currentIndex);
                        testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentIndex + "/" + paddedCountAfterWrap + ")");
                    } else {

                        txt_power.setText(getIntent().getStringExtra("remote_name") + " Remote 0" + currentIndex);
                        testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentIndex + "/" + paddedCountAfterWrap + ")");
                    }
                }

            }
        });

        // The left arrow only moves the index and redraws the labels; no entry is loaded or sent
        // until the next press on the test area. It stops at 1.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!busy) {
                    if (currentIndex != 1) {
                        currentIndex--;
                        String paddedCount;
                        if (codeCount > 9) {
                            paddedCount = "" + codeCount;
                        } else {
                            paddedCount = "0" + codeCount;
                        }
                        if (currentIndex > 9) {
                            txt_power.setText(getIntent().getStringExtra("remote_name") + " Remote " + currentIndex);
                            testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentIndex + "/" + paddedCount + ")");
                        } else {

                            txt_power.setText(getIntent().getStringExtra("remote_name") + " Remote 0" + currentIndex);
                            testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentIndex + "/" + paddedCount + ")");
                        }
                    }
                }
            }
        });
        // Disabled at start because currentIndex begins at 1 and the TextWatcher has not yet run
        // for the first label.
        leftArrow.setClickable(false);
        leftArrow.setAlpha(0.5f);

        // The right arrow's own bound check stops at codeCount, so with codeCount 0 it never
        // moves, even while the arrow looks enabled.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!busy) {
                    if (currentIndex < codeCount) {
                        currentIndex++;
                        String paddedCount;
                        if (codeCount > 9) {
                            paddedCount = "" + codeCount;
                        } else {
                            paddedCount = "0" + codeCount;
                        }
                        if (currentIndex > 9) {
                            txt_power.setText(getIntent().getStringExtra("remote_name") + " Remote " + currentIndex);
                            testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentIndex + "/" + paddedCount + ")");
                        } else {

                            txt_power.setText(getIntent().getStringExtra("remote_name") + " Remote 0" + currentIndex);
                            testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentIndex + "/" + paddedCount + ")");
                        }
                    }
                }
            }
        });

    // Enables or disables the arrows whenever the test label changes
    testButton.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Every setText on testButton runs this, so after each redraw the left arrow is
            // disabled at 1 and the right arrow is disabled at codeCount.
            if (currentIndex == 1) {
                leftArrow.setClickable(false);
                leftArrow.setAlpha(0.5f);
            } else {
                leftArrow.setClickable(true);
                leftArrow.setAlpha(1f);
            }
            if (currentIndex == codeCount) {
                rightArrow.setClickable(false);
                rightArrow.setAlpha(0.5f);
            }
            else {
                rightArrow.setClickable(true);
                rightArrow.setAlpha(1f);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    });
    // Hides the remove-ads entry when the app is already ad-free at launch.
    if(MainApplication.isAdFree())
        findViewById(R.id.id_more).setVisibility(View.GONE);
}

    /**
     * Requests an interstitial only when none is ready, so returning to this screen does not start
     * a second load.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!MainApplication.getInstance().isInterstitialReady()) {
            MainApplication.getInstance().loadInterstitialAd();
        }

    }

    /**
     * Pause, stop and destroy only delegate to the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
