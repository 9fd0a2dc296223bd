/*
 * Drives each remote-control screen by clicking its buttons, and checks that exactly the right IR
 * transmissions reach the emitter. Each test loads an entry with entry, opens the screen on that
 * same entry with open, clicks views by tag or id, and then calls expect or expectNothing. Those
 * helpers compare emitter.sent against the running count seen, so every click must be checked in
 * order before the next one. The test decodes the expected codes itself: comma lists and Pronto
 * hex become microseconds as cycles*1e6/frequency, and typed set-top codes go through the
 * IrSequence encoders. The air-conditioner tests also follow the screen's state through its text
 * views.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ir.signal.builder.IrSequence;
import com.ir.signal.data.IrData;
import com.welviza.universal.tv.remote.control.AppTest;
import com.welviza.universal.tv.remote.control.R;

import host.HtcIrServiceStandIn;
import host.IrEmitterStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The remote screens send the codes of their buttons, from the remote saved as PairedActivity saves it. */
@SuppressWarnings("unchecked")
public class RemoteScreensTest extends AppTest {
    /**
     * Each row holds the screen class, the folder, the file name and the view tags of its buttons.
     * Folder plus file is the key given to entry, and each tag is also the key of that button's
     * code in the entry.
     */
    private static final Object[][] SIMPLE = {
            {TVREMOTEActivity.class, "ob/", "objects21.txt", "power mute input menu home back up down left right ok vol_up vol_down ch_up ch_down 1 2 3 4 5 6 7 8 9 0"},
            {DVDREMOTEActivity.class, "cust/", "customs31.txt", "power eject play pause stop prev next rewind forward menu up down left right ok vol_up vol_down mute"},
            {PROREMOTEActivity.class, "proj/", "proj20.txt", "power input menu back up down left right ok vol_up vol_down mute"},
            {CAMERAREMOTEActivity.class, "controls/", "controls7.txt", "power shutter delay video"},
            {AVREMOTEActivity.class, "ani/", "animations21.txt", "power mute vol_up vol_down input menu back up down left right ok"}};
    /**
     * These are tags of set-top-box buttons, and each one is also a key in the sngmp entries.
     */
    private static final String STB_KEYS = "power mute menu up down left right ok exit index red green yellow blue";
    /**
     * Counts the transmissions checked so far in this test. expect raises it by one and asserts
     * that emitter.sent has exactly that many, so an extra or missing transmission fails at the
     * click that caused it.
     */
    private int seen;

    @Before
    public void startHomeMenu() {
        start(MainMenuActivity.class);
    }

    @Test
    public void simpleScreensSendEachButtonsCodeInMicroseconds() throws Exception {
        for (Object[] s : SIMPLE) {
            JSONObject codes = entry((String) s[1] + s[2], 0);
            // The same index goes to entry and to open, so the screen and the test read the same
            // codes.
            Activity screen = open((Class<? extends Activity>) s[0], (String) s[1], (String) s[2], 0, codes);
            for (String key : ((String) s[3]).split(" ")) {
                screen.getWindow().getDecorView().findViewWithTag(key).performClick();
                // At index 0 the codes are "frequency,cycles" strings, for example "38000,21,...".
                // expect turns 21 cycles into round(21*1e6/38000) = 553 µs.
                expect(codes.getString(key));
            }
        }
    }

    @Test
    public void prontoCodesAreConvertedAndEmptyOrMissingCodesSendNothing() throws Exception {
        for (Object[] s : SIMPLE) {
            String[] keys = ((String) s[3]).split(" ");
            JSONObject codes = entry((String) s[1] + s[2], 1);
            // The entry is changed before open receives it. The screen therefore sees an empty
            // code for the first key and no code at all for the second.
            codes.put(keys[0], "");
            codes.remove(keys[1]);
            Activity screen = open((Class<? extends Activity>) s[0], (String) s[1], (String) s[2], 1, codes);
            for (String key : keys) {
                screen.getWindow().getDecorView().findViewWithTag(key).performClick();
                // optString gives "" both for the emptied key and for the removed one, so one
                // check covers both cases.
                if (codes.optString(key).isEmpty()) {
                    expectNothing();
                } else {
                    expect(codes.getString(key));
                }
            }
        }
    }

    @Test
    public void avModeButtonSendsDspProSelectSurroundThenDspAgain() throws Exception {
        JSONObject codes = entry("ani/animations21.txt", 0);
        Activity av = open(AVREMOTEActivity.class, "ani/", "animations21.txt", 0, codes);
        ArrayList<View> found = new ArrayList<>();
        // The mode button is found by its text rather than a tag. found.get(0) takes the first
        // view whose text matches "Mode".
        av.getWindow().getDecorView().findViewsWithText(found, "Mode", View.FIND_VIEWS_WITH_TEXT);
        // Each press moves to the next mode and sends that mode's "mode_" key. After SURROUND the
        // cycle wraps back to DSP.
        for (String mode : "DSP PRO SELECT SURROUND DSP".split(" ")) {
            found.get(0).performClick();
            expect(codes.getString("mode_" + mode));
        }
    }

    @Test
    public void setTopBoxSendsStringAndTypedCodesFromItsButtonsAndTheExtraKeysGrid() throws Exception {
        // Each pair is a file and an entry index. Together they cover string codes and typed
        // codes, both of which expectStb accepts.
        Object[][] entries = {{"sounds1.txt", 0}, {"sounds1.txt", 1}, {"sounds1.txt", 3}, {"sounds27.txt", 0}};
        for (Object[] e : entries) {
            JSONObject codes = entry("sngmp/" + e[0], (Integer) e[1]);
            Activity stb = open(STBREMOTEActivity.class, "sngmp/", (String) e[0], (Integer) e[1], codes);
            for (String key : STB_KEYS.split(" ")) {
                View button = stb.getWindow().getDecorView().findViewWithTag(key);
                // matches("0?") is true for "" and for "0". These are the two ways an entry marks
                // a key without a code, and getString returns an integer 0 as "0". Such buttons
                // must be hidden and all others shown.
                boolean hasCode = !codes.getString(key).matches("0?");
                assertEquals(e[0] + " " + key, hasCode, button.isShown());
                if (hasCode) {
                    button.performClick();
                    expectStb(codes, key);
                }
            }
            // The extra button opens a dialog whose grid lists the comma-separated names in
            // "extra". idle lets that dialog appear before getLatestDialog is read.
            stb.findViewById(R.id.id_extra).performClick();
            idle();
            GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
            String[] extra = codes.getString("extra").split(",");
            assertEquals(extra.length, grid.getAdapter().getCount());
            for (int i = 0; i < extra.length; i++) {
                TextView cell = grid.getChildAt(i).findViewById(R.id.txt_name);
                assertEquals(extra[i], cell.getText().toString());
                cell.performClick();
                // Each extra name is also a key in the entry, so it is checked like a button.
                expectStb(codes, extra[i]);
            }
        }
    }

    @Test
    public void setTopBoxHidesButtonsWithoutCodesAndExitFallsBackToBack() throws Exception {
        Activity stb = open(STBREMOTEActivity.class, "sngmp/", "sounds1.txt", 2, entry("sngmp/sounds1.txt", 2));
        // At index 2, controls without codes are GONE. Back and index below are only INVISIBLE, so
        // they keep their place in the layout.
        int[] gone = {R.id.id_mute, R.id.menu_full, R.id.id_extra, R.id.arrow_control, R.id.id_extra_button};
        for (int id : gone) {
            assertEquals(View.GONE, stb.findViewById(id).getVisibility());
        }
        assertEquals(View.INVISIBLE, stb.findViewById(R.id.id_back_btn).getVisibility());
        assertEquals(View.INVISIBLE, stb.findViewById(R.id.id_index).getVisibility());
        assertEquals(View.VISIBLE, stb.findViewById(R.id.powerOnOff).getVisibility());

        JSONObject codes = entry("sngmp/sounds27.txt", 2);
        // The exit code is empty, yet the exit button stays visible and sends the back code
        // instead.
        assertEquals("", codes.getString("exit"));
        stb = open(STBREMOTEActivity.class, "sngmp/", "sounds27.txt", 2, codes);
        View exit = stb.findViewById(R.id.id_back_btn);
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        expect(codes.getString("back"));

        // Typed entries mark a key with no code by 0: it sends nothing, and exit falls back to back.
        JSONObject typed = entry("sngmp/sounds1.txt", 1).put("power", 0).put("exit", 0).put("guide", 0);
        stb = open(STBREMOTEActivity.class, "sngmp/", "sounds1.txt", 1, typed);
        stb.getWindow().getDecorView().findViewWithTag("power").performClick();
        stb.findViewById(R.id.id_extra).performClick();
        idle();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.txt_name).performClick();
        // One check covers both the power click and the first grid cell, since neither raised the
        // emitter's count.
        expectNothing();
        stb.findViewById(R.id.id_back_btn).performClick();
        expectStb(typed, "back");
    }

    @Test
    public void screensWhoseSavedFileIsMissingStayOpenAndSendNothing() {
        // The file extra names a file that does not exist. Each screen must still open, and
        // clicking its controls must not throw.
        Activity av = start(AVREMOTEActivity.class, new Intent(app, AVREMOTEActivity.class).putExtra("file", "missing.txt"));
        ArrayList<View> found = new ArrayList<>();
        av.getWindow().getDecorView().findViewsWithText(found, "Mode", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Activity ac = start(ACREMOTEActivity.class, new Intent(app, ACREMOTEActivity.class).putExtra("file", "missing.txt"));
        for (int id : new int[] {R.id.id_power, R.id.id_tempture_up, R.id.id_mode, R.id.id_speed, R.id.id_swing}) {
            // The air-conditioner controls are driven by touch events, so touch is used rather
            // than performClick.
            touch(ac, id);
        }
        Activity stb = start(STBREMOTEActivity.class, new Intent(app, STBREMOTEActivity.class).putExtra("file", "missing.txt"));
        stb.getWindow().getDecorView().findViewWithTag("power").performClick();
        stb.findViewById(R.id.id_extra).performClick();
        idle();
        // With no file the extra grid is empty, and nothing at all was sent to the emitter.
        assertEquals(0, ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview)).getAdapter().getCount());
        expectNothing();
    }

    @Test
    public void withoutConsumerIrTheHtcServiceGetsTheCodeInCarrierCyclesAndOddOnesEndOnAGap() throws Exception {
        HtcIrServiceStandIn htc = HtcIrServiceStandIn.install();
        // With the consumer IR feature off, sends are expected to go to the HTC service, which
        // records each IrData in received.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.consumerir", false);
        JSONObject codes = entry("ob/objects21.txt", 0);
        Activity tv = open(TVREMOTEActivity.class, "ob/", "objects21.txt", 0, codes);
        // idle runs the queued main-looper work. It is called before the click and again after it,
        // so the transmission has reached htc before the asserts.
        idle();
        tv.getWindow().getDecorView().findViewWithTag("power").performClick();
        idle();
        assertEquals(1, htc.received.size());
        IrData sent = htc.received.get(0);
        int[] code = ints(codes.getString("power"));
        assertEquals(code[0], sent.getFrequency());
        // The HTC service receives the frequency and the cycle counts from the code string. These
        // survive the trip through microseconds: 21 cycles become 553 µs, and 553*38000/1e6 =
        // 21.01 rounds back to 21.
        assertArrayEquals(Arrays.copyOfRange(code, 1, code.length), sent.getPulses());

        // A typed NEC code ends on a mark (odd length): it goes out with a trailing 10 ms off gap.
        JSONObject nec = entry("sngmp/sounds1.txt", 1);
        Activity stb = open(STBREMOTEActivity.class, "sngmp/", "sounds1.txt", 1, nec);
        idle();
        stb.getWindow().getDecorView().findViewWithTag("power").performClick();
        idle();
        assertEquals(2, htc.received.size());
        sent = htc.received.get(1);
        IrSequence s = IrSequence.PatternEncoder.encodePattern(32, nec.getInt("power"));
        int[] expected = Arrays.copyOf(s.timings, s.timings.length + 1);
        // A trailing gap of 0.01 s in cycles is appended; at 38000 Hz that is 380 cycles.
        // s.timings is compared to the pulses directly, so it is already in cycles.
        expected[s.timings.length] = (int) Math.round(0.01 * s.frequency);
        assertEquals(s.frequency, sent.getFrequency());
        assertArrayEquals(expected, sent.getPulses());
        // The HTC path never touches the emitter, so its count is unchanged.
        expectNothing();
    }

    @Test
    public void acRawSetSendsItsKeysAt38000AndNothingWhileOff() throws Exception {
        // Index 3 is a set with a "raw" key. press then expects its codes as comma lists of
        // microseconds sent at 38000 Hz.
        JSONObject codes = entry("fon/fonts19.txt", 3);
        Activity ac = open(ACREMOTEActivity.class, "fon/", "fonts19.txt", 3, codes);
        int[] controls = {R.id.id_tempture_up, R.id.id_tempture_down, R.id.id_mode, R.id.id_speed, R.id.id_swing};
        for (int id : controls) {
            touch(ac, id);
        }
        // While the unit is off, every control sends nothing and the display reads "Off".
        expectNothing();
        assertEquals("Off", text(ac, R.id.id_tempture));
        touch(ac, R.id.id_power);
        expect(38000, ints(codes.getString("Power On")));
        assertEquals("26°", text(ac, R.id.id_tempture));
        assertEquals("Cool", text(ac, R.id.id_mode_view));
        // From 26°, four presses reach 30°. The fifth press sends nothing because 30 is the top.
        press(ac, R.id.id_tempture_up, 5, codes, "Temp Up", "Temp Up", "Temp Up", "Temp Up", "Temp Up");
        assertEquals("30°", text(ac, R.id.id_tempture));
        // Thirteen presses from 30° reach 18° after twelve. The thirteenth still sends "Temp Down"
        // here, while the display stays at 18°.
        for (int i = 0; i < 13; i++) {
            press(ac, R.id.id_tempture_down, 1, codes, "Temp Down");
        }
        assertEquals("18°", text(ac, R.id.id_tempture));
        // Mode cycles through Cool, Heat, Auto and back to Cool. Speed and swing below cycle the
        // same way.
        press(ac, R.id.id_mode, 3, codes, "Heat", "Auto", "Cool");
        press(ac, R.id.id_speed, 4, codes, "Fan Low", "Fan Medium", "Fan High", "Fan Auto");
        press(ac, R.id.id_swing, 2, codes, "Swing Off", "Swing On");
        touch(ac, R.id.id_power);
        expect(38000, ints(codes.getString("Power Off")));
        assertEquals("Off", text(ac, R.id.id_tempture));
        for (int id : controls) {
            touch(ac, id);
        }
        expectNothing();
    }

    @Test
    public void acRawTypedSetsSendTempNClampedToTheirBoundsAt40000() throws Exception {
        for (String file : new String[] {"fonts19.txt", "fonts1.txt"}) {
            JSONObject codes = entry("fon/" + file, 1);
            // Each typed set gives its own bounds in "min Temp" and "max Temp".
            int min = codes.getInt("min Temp"), max = codes.getInt("max Temp");
            Activity ac = open(ACREMOTEActivity.class, "fon/", file, 1, codes);
            touch(ac, R.id.id_power);
            expect(38000, ints(codes.getString("Power On")));
            // The loop runs from 27 to max+1, so the last press repeats the top key. With max 30
            // the presses send 27, 28, 29, 30 and then 30 again, all at 40000 Hz.
            for (int t = 27; t <= max + 1; t++) {
                touch(ac, R.id.id_tempture_up);
                expect(40000, ints(codes.getString("Temp " + Math.min(t, max))));
            }
            assertEquals(max + "°", text(ac, R.id.id_tempture));
            // Going down works the same way: the press past the bottom sends "Temp min" again.
            for (int t = max - 1; t >= min - 1; t--) {
                touch(ac, R.id.id_tempture_down);
                expect(40000, ints(codes.getString("Temp " + Math.max(t, min))));
            }
            assertEquals(min + "°", text(ac, R.id.id_tempture));
        }
    }

    @Test
    public void acJsonSetSendsKeysCombinedFromModeTemperatureAndFan() throws Exception {
        // In the JSON set, keys combine a mode letter, the temperature and the fan step. For
        // example, "C26F1" is Cool at 26° with fan 1.
        JSONObject codes = entry("fon/fonts19.txt", 0);
        Activity ac = open(ACREMOTEActivity.class, "fon/", "fonts19.txt", 0, codes);
        touch(ac, R.id.id_power);
        expect(codes.getString("Power On"));
        press(ac, R.id.id_speed, 1, codes, "C26F1");
        press(ac, R.id.id_mode, 1, codes, "H26F1");
        // Five presses send four keys: the fifth, at 30°, sends nothing.
        press(ac, R.id.id_tempture_up, 5, codes, "H27F1", "H28F1", "H29F1", "H30F1");
        assertEquals("30°", text(ac, R.id.id_tempture));
        // Thirteen presses from 30°: those made at 18° resend "H18F1", since Math.max(t, 18) keeps
        // the key at the bottom.
        for (int t = 29; t >= 17; t--) {
            press(ac, R.id.id_tempture_down, 1, codes, "H" + Math.max(t, 18) + "F1");
        }
        press(ac, R.id.id_speed, 3, codes, "H18F2", "H18F3", "H18F4");
        press(ac, R.id.id_mode, 1, codes, "C18F4");
        press(ac, R.id.id_swing, 2, codes, "Swing 1", "Swing 2");
    }

    @Test
    public void acPlainSetSendsCoolTempNModesFansAndSwings() throws Exception {
        // Index 2 of fonts1 is a plain set with "Cool Temp N" keys and named modes, fans and
        // swings.
        JSONObject codes = entry("fon/fonts1.txt", 2);
        Activity ac = open(ACREMOTEActivity.class, "fon/", "fonts1.txt", 2, codes);
        touch(ac, R.id.id_power);
        expect(codes.getString("Power On"));
        press(ac, R.id.id_tempture_up, 5, codes, "Cool Temp 27", "Cool Temp 28", "Cool Temp 29", "Cool Temp 30");
        assertEquals("30°", text(ac, R.id.id_tempture));
        for (int t = 29; t >= 17; t--) {
            press(ac, R.id.id_tempture_down, 1, codes, "Cool Temp " + Math.max(t, 18));
        }
        assertEquals("18°", text(ac, R.id.id_tempture));
        press(ac, R.id.id_mode, 5, codes, "Dry", "Fan", "Heat", "Auto", "Cool");
        press(ac, R.id.id_speed, 4, codes, "Fan Low", "Fan Medium", "Fan High", "Fan Auto");
        press(ac, R.id.id_swing, 2, codes, "Swing 1", "Swing 2");
    }

    /**
     * Sends ACTION_DOWN and then ACTION_UP at (0, 0) with zero times. This is the pair the
     * air-conditioner controls respond to.
     */
    private static void touch(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Touches the control n times; the first presses send the keys given, the rest nothing. Raw sets send at 38000 Hz. */
    private void press(Activity ac, int id, int n, JSONObject codes, String... keys) throws Exception {
        for (int i = 0; i < n; i++) {
            touch(ac, id);
            // Presses beyond the keys given must send nothing. An entry with "raw" is checked as
            // microseconds at 38000 Hz, and any other entry as a frequency-led string.
            if (i >= keys.length) {
                expectNothing();
            } else if (codes.has("raw")) {
                expect(38000, ints(codes.getString(keys[i])));
            } else {
                expect(codes.getString(keys[i]));
            }
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Splits on commas and trims each part. An empty part, as in "1,,2", throws
     * NumberFormatException.
     */
    private static int[] ints(String values) {
        String[] parts = values.split(",");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    /** A typed entry sends its type's encoding of the integer code, else the code string. */
    private void expectStb(JSONObject codes, String key) throws Exception {
        if (!codes.has("type")) {
            expect(codes.getString(key));
            return;
        }
        String type = codes.getString("type");
        int code = codes.getInt(key);
        // "rc5" uses InverseWidthEncoder and "rc6" uses WidthEncoder, both with the entry's
        // "freq". Any other type uses encodePattern with 32.
        IrSequence s = type.equals("rc5") ? IrSequence.InverseWidthEncoder.encodeInverse(codes.getInt("freq"), code)
                : type.equals("rc6") ? IrSequence.WidthEncoder.encodeWidth(codes.getInt("freq"), code)
                : IrSequence.PatternEncoder.encodePattern(32, code);
        expectCycles(s.frequency, s.timings);
    }

    /** "frequency,cycles..." or Pronto "0000 word n m bursts..." (frequency = round(1000000 / (word * 0.241246))). */
    private void expect(String code) {
        // Only a code starting with "0000 " is read as Pronto; anything else is a comma list led
        // by the frequency.
        boolean pronto = code.startsWith("0000 ");
        String[] w = code.trim().split(pronto ? "\\s+" : ",");
        int from = pronto ? 4 : 1;
        // For Pronto, w[1] is the hex frequency word and w[2], w[3] are skipped. For example, word
        // 006D = 109 gives 1000000/(109*0.241246) = 38028.9, which rounds to 38029 Hz. The bursts
        // from w[4] on are hex cycle counts.
        int frequency = pronto ? (int) Math.round(1000000 / (Integer.parseInt(w[1], 16) * 0.241246)) : Integer.parseInt(w[0]);
        int[] cycles = new int[w.length - from];
        for (int i = 0; i < cycles.length; i++) {
            cycles[i] = Integer.parseInt(w[i + from], pronto ? 16 : 10);
        }
        expectCycles(frequency, cycles);
    }

    private void expectCycles(int frequency, int[] cycles) {
        int[] micros = new int[cycles.length];
        for (int i = 0; i < cycles.length; i++) {
            // Each count is rounded to whole microseconds; for example, 21 cycles at 38000 Hz
            // become 553 µs.
            micros[i] = (int) Math.round(cycles[i] * 1e6 / frequency);
        }
        expect(frequency, micros);
    }

    /** Exactly one more transmission went out, with this frequency and pattern in microseconds. */
    private void expect(int frequency, int[] micros) {
        // seen is raised before the compare, so exactly one new transmission must have gone out
        // since the last check.
        assertEquals(++seen, emitter.sent.size());
        IrEmitterStandIn.Sent sent = emitter.sent.get(seen - 1);
        assertEquals(frequency, sent.frequency);
        assertArrayEquals(micros, sent.pattern);
    }

    private void expectNothing() {
        // Passes only if no transmission went out since the last expect.
        assertEquals(seen, emitter.sent.size());
    }
}
