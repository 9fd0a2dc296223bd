/*
 * Drives an air-conditioner remote screen: touches on the power, temperature, mode, fan and swing
 * controls become infrared transmissions and are mirrored in on-screen text. A JSON remote
 * description loaded at startup decides, by which keys it has, how each press is encoded. "raw"
 * remotes store comma-separated timing strings. "json" remotes store one code per combined mode,
 * temperature and fan state. Any other remote stores named keys whose values are parsed with a
 * leading frequency. Press handlers keep cycling step counters and the current temperature in
 * fields, send through sendKey or transmitTimings to irManager, and act only while the powerOn
 * flag is set.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.infrared.core.transmit.IrTransmit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in onCreate as the touch listener for all six controls, and onTouch dispatches by
 * view id. A new control therefore needs both a listener registration in onCreate and a case in
 * onTouch.
 */
public class ACREMOTEActivity extends AppCompatActivity implements View.OnTouchListener {
    TextView temperatureView;
    TextView speedView, modeView, swingView;
    ImageView powerButton, tempUpButton, tempDownButton, modeButton, tempUpDownImage;
    LinearLayout speedLayout, swingLayout, offLayout;
    /**
     * Built in onCreate from the same IrConfig applied to irManager. Only the default-format path
     * of sendIrCode uses it, to turn an IrCommand into a transmission for irManager.
     */
    IrSender irEncoder;
    private IrManager irManager;

    /**
     * Mode letter used in the combined key of json remotes. Mode sets it to "C" or "H", and Fan
     * and the temperature handlers reuse its current value so that every key carries the full
     * state.
     */
    String modeCode="C";

    /**
     * Counters for the cycling buttons. Each press increments first, then the new value selects
     * the setting, and the last setting resets the counter to 0 so the next press starts again at
     * 1.
     */
    private int fanStep = 0;
    private int modeStep = 0;
    private int swingStep = 0;
    /**
     * Temperature shown to the user, starting at 26. The handlers step it by one and clamp it to
     * their range, but powerOn and powerOff do not reset it.
     */
    private int temperature = 26;

    TextView header;
    PreferenceListStore preferenceStore;
    Vibrator vibrator;
    int remoteIndex;
    String remoteData;

    /**
     * Starts empty, so every has() check is false before loading or if loading fails. In that case
     * every handler takes its default branch, and sendKey finds no keys to send.
     */
    JSONObject remoteConfig = new JSONObject();
    boolean busy = false;

    /**
     * Fan suffix of the combined json key, F1 to F4. With modeCode "C" and tempCode 26, the keys
     * sent look like "C26F1".
     */
    String fanCode="F1";
    /**
     * Carrier in hertz, used only by transmitTimings. sendIrCode uses a fixed 38000 for raw
     * remotes and the code's own first field for the default format.
     */
    private int carrierFrequency = 40000;

    boolean pending=false;

    /**
     * Temperature bounds used only by the raw-with-type branches of TempUp and TempDown.
     * loadRemoteConfig may overwrite them from "max Temp" and "min Temp"; otherwise 30 and 18
     * stay.
     */
    int maxTemp=30;
    int minTemp=18;

    /**
     * Replaces remoteConfig with what CodeParser returns for the file named in the intent. The
     * limits are read only when both "raw" and "type" are present. getInt throws if a limit key is
     * missing, and the catch then leaves any limit not yet read at its default. If CodeParser
     * itself throws, remoteConfig stays the empty object.
     */
    private void loadRemoteConfig(String file) {
        try {
            remoteConfig = CodeParser.loadRemoteConfig(this, file);
            if (remoteConfig.has("raw")) {
                if (remoteConfig.has("type")) {
                    minTemp=remoteConfig.getInt("min Temp");
                    maxTemp=remoteConfig.getInt("max Temp");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cycles the fan through four steps: low, medium, high, auto. Raw and default remotes send a
     * separate named key for each step. Json remotes store the new suffix and send the combined
     * state key. Example for json with modeCode "C" and tempCode 24: fanStep goes from 1 to 2,
     * fanCode becomes "F2", and "C24F2" is sent.
     */
    public void Fan(View view) {
        if (remoteConfig.has("raw")) {

            fanStep++;
            if (fanStep == 1) {
                sendFanLow();
                speedView.setText("Fan Low");
            }
            if (fanStep == 2) {
                sendFanMedium();
                speedView.setText("Fan Medium");
            }
            if (fanStep == 3) {
                sendFanHigh();
                speedView.setText("Fan High");
            }
            if (fanStep == 4) {
                sendFanAuto();
                speedView.setText("Fan Auto");
                fanStep = 0;
            }
        } else if (remoteConfig.has("json")) {

            // JSON remotes use combined keys: mode + temperature + fan
            fanStep++;
            if (fanStep == 1) {
                fanCode="F1";
                sendKey(modeCode+""+tempCode+""+fanCode);
                speedView.setText("Fan low");
            }
            if (fanStep == 2) {
                fanCode="F2";
                sendKey(modeCode+""+tempCode+""+fanCode);
                speedView.setText("Fan medium");
            }
            if (fanStep == 3) {
                fanCode="F3";
                sendKey(modeCode+""+tempCode+""+fanCode);
                speedView.setText("Fan high");
            }
            if (fanStep == 4) {
                fanCode="F4";
                sendKey(modeCode+""+tempCode+""+fanCode);
                speedView.setText("Fan auto");
                fanStep = 0;
            }
        } else {

            fanStep++;
            if (fanStep == 1) {
                sendFanLow();
                speedView.setText("Fan low");
            }
            if (fanStep == 2) {
                sendFanMedium();
                speedView.setText("Fan medium");
            }
            if (fanStep == 3) {
                sendFanHigh();
                speedView.setText("Fan high");
            }
            if (fanStep == 4) {
                sendFanAuto();
                speedView.setText("Fan auto");
                fanStep = 0;
            }
        }
    }

    // Control Mode
    public void Mode(View view) {

        // Raw remotes cycle cool, heat, auto; json remotes only cool and heat; default remotes
        // cycle all five keys. powerOn sets modeStep to 1, so the first press after power-on goes
        // to step 2. That step is heat for raw and json remotes and dry for the others.
        if (remoteConfig.has("raw")) {

            modeStep++;
            if (modeStep == 1) {
                sendCool();
                modeView.setText("Cool");
            }
            if (modeStep == 2) {
                sendHeat();
                modeView.setText("Heat");
            }
            if (modeStep == 3) {
                sendAuto();
                modeView.setText("Auto");
                modeStep = 0;
            }

        } else if (remoteConfig.has("json")) {

            // The mode letter is stored before sending so that later fan and temperature presses
            // build their keys with it. For example, heat at 22 degrees with fan F3 sends "H22F3".
            modeStep++;
            if (modeStep == 1) {
                modeCode="C";
                sendKey(modeCode+""+tempCode+""+fanCode);
                modeView.setText("Cool");
            }
            if (modeStep == 2) {
                modeCode="H";
                sendKey(modeCode+""+tempCode+""+fanCode);
                modeView.setText("Heat");
                modeStep = 0;
            }

        } else {

            modeStep++;
            if (modeStep == 1) {
                sendCool();
                modeView.setText("Cool");
            }
            if (modeStep == 2) {
                sendDry();
                modeView.setText("Dry");
            }
            if (modeStep == 3) {
                sendFan();
                modeView.setText("Fan");
            }
            if (modeStep == 4) {
                sendHeat();
                modeView.setText("Heat");
            }
            if (modeStep == 5) {
                sendAuto();
                modeView.setText("Auto");
                modeStep = 0;
            }
        }
    }

    // Control Swing
    public void Swing(View view) {

        // Swing has two states on every remote type. Json remotes fall into the else branch, so
        // they look up "Swing 1" and "Swing 2" like default remotes. swingView is not updated
        // here.
        if (remoteConfig.has("raw")) {

            swingStep++;
            if (swingStep == 1) {
                sendKey("Swing Off");
            }
            if (swingStep == 2) {
                sendKey("Swing On");
                swingStep = 0;
            }

        } else {

            swingStep++;
            if (swingStep == 1) {
                sendKey("Swing 1");
            }
            if (swingStep == 2) {
                sendKey("Swing 2");
                swingStep = 0;
            }

        }

    }


    /**
     * Raises the temperature by one and sends it in the remote's format. Raw remotes with a "type"
     * key hold one timing string per degree, looked up as "Temp N". Raw remotes without it send a
     * relative "Temp Up" key. Json and default remotes send an absolute key for the new value. A
     * JSONException from a missing "Temp N" is caught and logged after temperature has changed but
     * before the label is set.
     */
    public void TempUp(View view) {

        try {
            if (remoteConfig.has("raw") && remoteConfig.has("type")) {
                temperature += 1;
                // Clamps to maxTemp before the lookup. With maxTemp 30 and temperature 30, the
                // increment gives 31, which is set back to 30, so "Temp 30" is sent again.
                if (temperature >= maxTemp + 1) {
                    temperature = maxTemp;
                }
                transmitTimings(remoteConfig.getString("Temp " + temperature));
                // The label is built from the value itself, so any range configured through "min
                // Temp" and "max Temp" displays correctly.
                temperatureView.setText(temperature + "°");
            } else if (remoteConfig.has("raw")) {

                if (!remoteConfig.has("type")) {
                    // The relative key is sent before the range check, so it goes out even at the
                    // top. At 30 the field reaches 31, no label matches, and it is set back to 30
                    // while the label still shows 30°.
                    sendKey("Temp Up");
                    temperature += 1;
                    if (temperature == 18)
                        temperatureView.setText("18°");
                    if (temperature == 19)
                        temperatureView.setText("19°");
                    if (temperature == 20)
                        temperatureView.setText("20°");
                    if (temperature == 21)
                        temperatureView.setText("21°");
                    if (temperature == 22)
                        temperatureView.setText("22°");
                    if (temperature == 23)
                        temperatureView.setText("23°");
                    if (temperature == 24)
                        temperatureView.setText("24°");
                    if (temperature == 25)
                        temperatureView.setText("25°");
                    if (temperature == 26)
                        temperatureView.setText("26°");
                    if (temperature == 27)
                        temperatureView.setText("27°");
                    if (temperature == 28)
                        temperatureView.setText("28°");
                    if (temperature == 29)
                        temperatureView.setText("29°");
                    if (temperature == 30)
                        temperatureView.setText("30°");
                    if (temperature >= 31) {
                        temperature = 30;
                    }
                }

            } else if (remoteConfig.has("json")) {

                // Only values 18 to 30 copy into tempCode and send a combined key. At 31 nothing
                // matches, nothing is sent, and the value is clamped back to 30.
                temperature += 1;
                if (temperature == 18) {
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("18°");
                }
                if (temperature == 19){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("19°");
                }
                if (temperature == 20){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("20°");
                }
                if (temperature == 21){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("21°");
                }
                if (temperature == 22){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("22°");
                }
                if (temperature == 23){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("23°");
                }
                if (temperature == 24){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("24°");
                }
                if (temperature == 25){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("25°");
                }
                if (temperature == 26){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("26°");
                }
                if (temperature == 27){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("27°");
                }
                if (temperature == 28){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("28°");
                }
                if (temperature == 29){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("29°");
                }
                if (temperature == 30){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("30°");
                }
                if (temperature >= 31) {
                    temperature = 30;
                }

            } else {

                // Default remotes have one absolute key per degree named "Cool Temp N", used
                // whatever the current mode is. Stepping past 30 sends nothing and clamps back to
                // 30.
                temperature += 1;
                if (temperature == 18) {
                    sendKey("Cool Temp 18");
                    temperatureView.setText("18°");
                }

                if (temperature == 19) {
                    sendKey("Cool Temp 19");
                    temperatureView.setText("19°");
                }

                if (temperature == 20) {
                    sendKey("Cool Temp 20");
                    temperatureView.setText("20°");
                }

                if (temperature == 21) {
                    sendKey("Cool Temp 21");
                    temperatureView.setText("21°");
                }

                if (temperature == 22) {
                    sendKey("Cool Temp 22");
                    temperatureView.setText("22°");
                }

                if (temperature == 23) {
                    sendKey("Cool Temp 23");
                    temperatureView.setText("23°");
                }

                if (temperature == 24) {
                    sendKey("Cool Temp 24");
                    temperatureView.setText("24°");
                }

                if (temperature == 25) {
                    sendKey("Cool Temp 25");
                    temperatureView.setText("25°");
                }

                if (temperature == 26) {
                    sendKey("Cool Temp 26");
                    temperatureView.setText("26°");
                }

                if (temperature == 27) {
                    sendKey("Cool Temp 27");
                    temperatureView.setText("27°");
                }

                if (temperature == 28) {
                    sendKey("Cool Temp 28");
                    temperatureView.setText("28°");
                }

                if (temperature == 29) {
                    sendKey("Cool Temp 29");
                    temperatureView.setText("29°");
                }

                if (temperature == 30) {
                    sendKey("Cool Temp 30");
                    temperatureView.setText("30°");
                }

                if (temperature >= 31) {
                    temperature = 30;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors TempUp with a lower bound. Raw-with-type remotes stop at minTemp and the other
     * branches stop at 18. A missing key or any other failure is caught and logged.
     */
    public void TempDown(View view) {
        try{
        if (remoteConfig.has("raw") && remoteConfig.has("type")) {

            temperature -= 1;
            // The value only falls by one, so the <= check acts as a floor. With minTemp 18 and
            // temperature 18, the decrement gives 17, which is set back to 18, and "Temp 18" is
            // resent.
            if (temperature <= minTemp) {
                temperature = minTemp;
            }
            transmitTimings(remoteConfig.getString("Temp " + temperature));
            temperatureView.setText(temperature + "°");
        } else if (remoteConfig.has("raw")) {

            if (!remoteConfig.has("type")) {
                // Unlike the json and default branches, the relative key is sent even when the
                // floor is already reached, because the floor is applied after sending.
                sendKey("Temp Down");
                temperature -= 1;
                if (temperature <= 17) {
                    temperature = 18;
                }
                if (temperature == 18)
                    temperatureView.setText("18°");
                if (temperature == 19)
                    temperatureView.setText("19°");
                if (temperature == 20)
                    temperatureView.setText("20°");
                if (temperature == 21)
                    temperatureView.setText("21°");
                if (temperature == 22)
                    temperatureView.setText("22°");
                if (temperature == 23)
                    temperatureView.setText("23°");
                if (temperature == 24)
                    temperatureView.setText("24°");
                if (temperature == 25)
                    temperatureView.setText("25°");
                if (temperature == 26)
                    temperatureView.setText("26°");
                if (temperature == 27)
                    temperatureView.setText("27°");
                if (temperature == 28)
                    temperatureView.setText("28°");
                if (temperature == 29)
                    temperatureView.setText("29°");
                if (temperature == 30)
                    temperatureView.setText("30°");
            }
        } else if (remoteConfig.has("json")) {

            // Clamping before the matches means a press at 18 resends the 18° key, whereas TempUp
            // at 30 sends nothing.
            temperature -= 1;
                if (temperature <= 17) {
                    temperature = 18;
                }
                if (temperature == 18) {
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("18°");
                }
                if (temperature == 19){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("19°");
                }
                if (temperature == 20){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("20°");
                }
                if (temperature == 21){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("21°");
                }
                if (temperature == 22){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("22°");
                }
                if (temperature == 23){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("23°");
                }
                if (temperature == 24){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("24°");
                }
                if (temperature == 25){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("25°");
                }
                if (temperature == 26){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("26°");
                }
                if (temperature == 27){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("27°");
                }
                if (temperature == 28){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("28°");
                }
                if (temperature == 29){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("29°");
                }
                if (temperature == 30){
                    tempCode=temperature;
                    sendKey(modeCode+""+tempCode+""+fanCode);
                    temperatureView.setText("30°");
                }


        } else {

            // Same floor of 18 and same per-degree "Cool Temp N" keys as the default branch of
            // TempUp.
            temperature -= 1;
            if (temperature <= 17) {
                temperature = 18;
            }
            if (temperature == 18) {
                sendKey("Cool Temp 18");
                temperatureView.setText("18°");
            }
            if (temperature == 19) {
                sendKey("Cool Temp 19");
                temperatureView.setText("19°");
            }
            if (temperature == 20) {
                sendKey("Cool Temp 20");
                temperatureView.setText("20°");
            }
            if (temperature == 21) {
                sendKey("Cool Temp 21");
                temperatureView.setText("21°");
            }
            if (temperature == 22) {
                sendKey("Cool Temp 22");
                temperatureView.setText("22°");
            }
            if (temperature == 23) {
                sendKey("Cool Temp 23");
                temperatureView.setText("23°");
            }
            if (temperature == 24) {
                sendKey("Cool Temp 24");
                temperatureView.setText("24°");
            }
            if (temperature == 25) {
                sendKey("Cool Temp 25");
                temperatureView.setText("25°");
            }
            if (temperature == 26) {
                sendKey("Cool Temp 26");
                temperatureView.setText("26°");
            }
            if (temperature == 27) {
                sendKey("Cool Temp 27");
                temperatureView.setText("27°");
            }
            if (temperature == 28) {
                sendKey("Cool Temp 28");
                temperatureView.setText("28°");
            }
            if (temperature == 29) {
                sendKey("Cool Temp 29");
                temperatureView.setText("29°");
            }
            if (temperature == 30) {
                sendKey("Cool Temp 30");
                temperatureView.setText("30°");
            }
        }
    }catch (Exception e){
        e.printStackTrace();
    }
}

    /**
     * Single lookup point for named keys. A missing key returns silently and an empty value is
     * skipped, so a remote can simply leave out buttons it lacks. A present value triggers a 100
     * ms vibration and then sendIrCode. Any exception from the lookup is caught and logged.
     */
    public void sendKey(String key) {
        try {
            if (!remoteConfig.has(key))
                return;
            if (!remoteConfig.getString(key).equalsIgnoreCase("")) {
                vibrator.vibrate(100);
                sendIrCode(remoteConfig.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a comma-separated list of integers, with spaces removed, into a timing array and
     * sends it at carrierFrequency. For example, "9000, 4500, 560" becomes [9000, 4500, 560] at
     * 40000 Hz. A value that does not parse aborts the send and is logged, and this path makes no
     * vibration.
     */
    public void transmitTimings(String data) {
        try {
            data = data.replace(" ", "");
            String[] parts = data.split(",");
            int[] irTimings = new int[parts.length];
            for (int i = 0; i < parts.length; i++) irTimings[i] = Integer.parseInt(parts[i]);
            IrTransmit irTransmit = new IrTransmit(carrierFrequency, irTimings);
            Log.e("transmit0", irTransmit.toString());
            irManager.transmit(irTransmit);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Raw remotes store bare timings, sent at a fixed 38000 Hz after spaces and double quotes are
     * stripped. Other remotes store the frequency as the first comma-separated field, followed by
     * the timings. For example, "38000,342,171" gives frequency 38000 and timings [342, 171],
     * which go through irEncoder as a Cycles command. Any parse failure is caught and nothing is
     * sent.
     */
    public void sendIrCode(String code) {
        if (remoteConfig.has("raw")) {
            try {
                String cleaned = code.replace(" ", "").replace("\"", "");
                String[] parts = cleaned.split(",");
                int[] timings = new int[parts.length];
                for (int i = 0; i < parts.length; i++) timings[i] = Integer.parseInt(parts[i]);
                irManager.transmit(new IrTransmit(38000, timings));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {

                // Pronto hex codes are converted to a comma-separated list first
                if (code.startsWith("0000 ")) {
                    code = CodeParser.convertProntoCode(code);
                }
                // The loop copies every field after the first into the timing list, and the first
                // field is parsed separately as the frequency.
                String[] parts = code.split(",");
                List<String> timingParts = new ArrayList<>();
                for (int i = 0; i < parts.length; i++) {
                    if (i != 0) {
                        timingParts.add(parts[i]);
                    }
                }
                int frequency = Integer.parseInt(parts[0]);
                String[] timingStrings = timingParts.toArray(new String[timingParts.size()]);
                int[] timings = new int[timingStrings.length];
                for (int i = 0; i < timingStrings.length; i++) timings[i] = Integer.parseInt(timingStrings[i]);

                IrCommand irCommand = new IrCommand(CommandType.Cycles, frequency, timings);
                irManager.transmit(irEncoder.createTransmission(irCommand));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends "Power On" and resets the labels to cool, auto fan and 26°. It shows the mode, fan and
     * off areas, while swingView stays hidden. Only the labels and modeStep are reset;
     * temperature, fanStep, swingStep, fanCode, modeCode and tempCode keep their earlier values.
     */
    @SuppressLint("WrongConstant")
    public void powerOn() {
        sendKey("Power On");
        modeView.setText("Cool");
        modeStep = 1;
        speedView.setText("Fan Auto");
        temperatureView.setText("26°");
        modeView.setVisibility(LinearLayout.VISIBLE);
        swingView.setVisibility(LinearLayout.GONE);
        speedView.setVisibility(LinearLayout.VISIBLE);
        offLayout.setVisibility(LinearLayout.VISIBLE);
    }

    /**
     * Sends "Power Off", hides the state views, and shows "Off" in place of the temperature. No
     * counters change, so fan, swing and temperature state carry over to the next power-on.
     */
    @SuppressLint("WrongConstant")
    public void powerOff() {
        sendKey("Power Off");
        modeView.setVisibility(LinearLayout.GONE);
        swingView.setVisibility(LinearLayout.GONE);
        speedView.setVisibility(LinearLayout.GONE);
        offLayout.setVisibility(LinearLayout.GONE);
        temperatureView.setText("Off");
    }

    /**
     * Flipped on each ACTION_DOWN of the power button in onTouch. The other controls ignore
     * presses while it is false.
     */
    boolean powerOn = false;

    ArrayList<AppItem> remoteItems=new ArrayList<>();

    /**
     * Temperature part of the combined json key. It is updated only when a json-branch temperature
     * press sends, so it can differ from temperature.
     */
    int tempCode = 26;

    /**
     * Each of these wrappers sends one fixed named key through sendKey, so a remote that lacks the
     * key sends nothing.
     */
    public void sendFan() {
        sendKey("Fan");
    }

    // Auto Function

    public void sendAuto() {
        sendKey("Auto");
    }

    // Cool Function

    public void sendCool() {
        sendKey("Cool");
    }

    // Dry Function

    public void sendDry() {
        sendKey("Dry");
    }

    // Heat Function

    public void sendHeat() {
        sendKey("Heat");
    }

    // Fan Low Function

    public void sendFanLow() {
        sendKey("Fan Low");
    }

    // Fan Medium Function

    public void sendFanMedium() {
        sendKey("Fan Medium");
    }

    // Fan High Function

    public void sendFanHigh() {
        sendKey("Fan High");
    }

    public void sendFanAuto() {
        sendKey("Fan Auto");
    }

    /**
     * Also finishes PairedActivity when it has a live instance, so that screen closes together
     * with this one.
     */
    @Override
    public void onBackPressed() {
        if(PairedActivity.instance!=null){
            PairedActivity.instance.finish();
        }
        super.onBackPressed();
    }
    /**
     * Binds the views and sets up irManager and irEncoder. It then reads the remote's name, index,
     * data and file from the intent, loads remoteConfig, shows the powered-off state, and
     * registers this activity as the touch listener.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_acremote);

        header = (TextView) findViewById(R.id.id_header);

        temperatureView = (TextView) findViewById(R.id.id_tempture);
        speedView = (TextView) findViewById(R.id.id_speed_view);
        offLayout = (LinearLayout) findViewById(R.id.layout_off);
        swingView = (TextView) findViewById(R.id.id_swing_view);
        modeView = (TextView) findViewById(R.id.id_mode_view);
        powerButton = (ImageView) findViewById(R.id.id_power);
        tempUpButton = (ImageView) findViewById(R.id.id_tempture_up);
        tempDownButton = (ImageView) findViewById(R.id.id_tempture_down);
        modeButton = (ImageView) findViewById(R.id.id_mode);
        speedLayout = (LinearLayout) findViewById(R.id.id_speed);
        swingLayout = (LinearLayout) findViewById(R.id.id_swing);
        tempUpDownImage = (ImageView) findViewById(R.id.temp_updown_img);

        preferenceStore = new PreferenceListStore(this);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        irManager = new IrManager(getApplication());

        // The same IrConfig instance configures both irManager and irEncoder.
        IrConfig irConfig = irManager.detectConfig();

        irManager.applyConfig(irConfig);

        irEncoder = new IrSender(irConfig);

        header = (TextView) findViewById(R.id.id_header);
        header.setText(getIntent().getStringExtra("remote_name"));

        // The index defaults to 0 when the intent has no "index" extra.
        remoteIndex = getIntent().getIntExtra("index", 0);
        remoteData = getIntent().getStringExtra("remote");

        ImageView back = (ImageView) findViewById(R.id.id_back);
        ImageView more = (ImageView) findViewById(R.id.id_more);
        // Starts the remove-ads purchase. The button is hidden right away only if MainApplication
        // already reports ad-free, and the same check runs again at the end of onCreate.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainApplication.getInstance().purchaseRemoveAds(ACREMOTEActivity.this);
                if (MainApplication.isAdFree()) {
                    findViewById(R.id.id_more).setVisibility(View.GONE);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Every handler chooses its branch from remoteConfig, so this load must happen before
        // presses are handled.
        loadRemoteConfig(getIntent().getStringExtra("file"));

        // The initial display matches powerOn being false: "Off" is shown and the state views are
        // hidden.
        temperatureView.setText("Off");
        offLayout.setVisibility(LinearLayout.GONE);
        modeView.setVisibility(LinearLayout.GONE);
        swingView.setVisibility(LinearLayout.GONE);
        speedView.setVisibility(LinearLayout.GONE);
        powerButton.setOnTouchListener(this);
        tempUpButton.setOnTouchListener(this);
        tempDownButton.setOnTouchListener(this);
        modeButton.setOnTouchListener(this);
        speedLayout.setOnTouchListener(this);
        swingLayout.setOnTouchListener(this);
        if (MainApplication.isAdFree()) {
            findViewById(R.id.id_more).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // irManager is stopped only here, while onResume starts it on every resume.
        irManager.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts irManager on each resume and asks MainApplication to load an interstitial ad if
        // none is ready.
        irManager.start();
        if (!MainApplication.getInstance().isInterstitialReady()) {
            MainApplication.getInstance().loadInterstitialAd();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Acts on ACTION_DOWN and restores the button image or background on ACTION_UP; other actions
     * such as moves are ignored. Returning true consumes every event, which keeps the later
     * ACTION_UP for the same view coming here. It also means these views never get click handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.id_power:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Power toggles whatever the current state is, and the flag is flipped
                        // before powerOn or powerOff runs.
                        if (!powerOn) {
                            powerOn = true;
                            powerOn();
                        } else {
                            powerOn = false;
                            powerOff();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        powerButton.setImageResource(R.drawable.ic_power);
                        break;
                }
                break;
            case R.id.id_tempture_up:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Temperature, fan, swing and mode presses are dropped while the unit is
                        // off, so their counters and the temperature do not move.
                        if (powerOn) {
                            TempUp(v);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        tempUpDownImage.setImageResource(R.drawable.ic_temp);
                        break;
                }
                break;
            case R.id.id_tempture_down:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (powerOn) {
                            TempDown(v);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        tempUpDownImage.setImageResource(R.drawable.ic_temp);
                        break;
                }
                break;
            case R.id.id_speed:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (powerOn) {
                            Fan(v);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        speedLayout.setBackgroundResource(R.drawable.rect_round);
                        break;
                }
                break;
            case R.id.id_swing:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (powerOn) {
                            Swing(v);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        swingLayout.setBackgroundResource(R.drawable.rect_round);
                        break;
                }
                break;
            case R.id.id_mode:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (powerOn) {
                            Mode(v);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        modeButton.setImageResource(R.drawable.ic_mode);
                        break;
                }
                break;
        }

        return true;
    }
}
