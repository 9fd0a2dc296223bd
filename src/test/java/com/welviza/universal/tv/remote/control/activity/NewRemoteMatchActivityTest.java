/*
 * Tests the candidate-matching screen: touching the power button sends the current candidate's
 * code, a question asks whether it worked, No moves to the next candidate and Yes opens pairing.
 * assertSent converts a stored code to the microsecond pattern the emitter must receive, for
 * either the comma-separated form or the Pronto form. The arrow tests check the bounds on the
 * candidate index, the wrap from the last candidate back to the first, and that input is ignored
 * while the question is open.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welviza.universal.tv.remote.control.AppTest;
import com.welviza.universal.tv.remote.control.R;

import host.IrEmitterStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Testing the candidate remotes one by one. */
public class NewRemoteMatchActivityTest extends AppTest {

    /**
     * Passes the same four extras the lets-start screen forwards.
     */
    private NewRemoteMatchActivity match(String brand, String folder, String remote, String type) {
        return start(NewRemoteMatchActivity.class, new Intent(app, NewRemoteMatchActivity.class).putExtra("remote", remote)
                .putExtra("folder", folder).putExtra("remote_name", brand).putExtra("type", type));
    }

    private static void touch(NewRemoteMatchActivity match) {
        // The power button reacts to a touch-down rather than a click, so a single ACTION_DOWN is
        // enough to send.
        match.findViewById(R.id.id_test_power).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** A "frequency,cycles..." or Pronto code as the emitter must get it: microseconds at the given frequency. */
    private static void assertSent(IrEmitterStandIn.Sent sent, int frequency, String code) {
        // A leading "0000 " marks a Pronto code: space-separated hex words with a four-word
        // header. Otherwise the code is comma-separated decimals whose first value is the
        // frequency. Taking the last micros.length words skips that header. For "40000,80,40" at
        // 40000 Hz the pattern is [2000, 1000].
        boolean pronto = code.startsWith("0000 ");
        String[] words = code.split(pronto ? " " : ",");
        int[] micros = new int[words.length - (pronto ? 4 : 1)];
        for (int i = 0; i < micros.length; i++) {
            int cycles = Integer.parseInt(words[words.length - micros.length + i], pronto ? 16 : 10);
            micros[i] = (int) Math.round(cycles * 1e6 / frequency);
        }
        // The caller supplies the frequency, because a Pronto carrier is derived from a header
        // word and cannot be read straight from the code.
        assertEquals(frequency, sent.frequency);
        assertArrayEquals(micros, sent.pattern);
    }

    private static String text(NewRemoteMatchActivity match, int id) {
        return ((TextView) match.findViewById(id)).getText().toString();
    }

    @Test
    public void sendsEachCandidatesPowerCodeAndYesOpensPairing() throws Exception {
        NewRemoteMatchActivity match = match("Sony", "ob/", "objects21.txt", "TV");
        View dialog = match.findViewById(R.id.layout_dailog);
        // The question stays hidden until a code has been sent.
        assertEquals(View.GONE, dialog.getVisibility());
        touch(match);
        assertSent(emitter.sent.get(0), 40000, entry("ob/objects21.txt", 0).getString("power"));
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals("Sony Remote 01 is working for your TV ?", text(match, R.id.txt_dialog));

        // No hides the question and moves to the second candidate.
        match.findViewById(R.id.layout_dailog_no).performClick();
        assertEquals(View.GONE, dialog.getVisibility());
        assertEquals("Sony Remote 02", text(match, R.id.txt_power));
        touch(match);
        // "0000 0068 ...": the carrier is 1000000 / (0x68 * 0.241246) = 39857 Hz.
        assertSent(emitter.sent.get(1), 39857, entry("ob/objects21.txt", 1).getString("power"));

        // Yes passes the zero-based index of the current candidate, names the remote with the
        // brand plus index + 1, and keeps the folder, file and type.
        match.findViewById(R.id.layout_dailog_yes).performClick();
        Intent paired = nextStarted(match);
        assertEquals(PairedActivity.class.getName(), paired.getComponent().getClassName());
        assertEquals(1, paired.getIntExtra("index", -1));
        assertEquals("objects21.txt", paired.getStringExtra("remote"));
        assertEquals("Sony 2", paired.getStringExtra("remote_name"));
        assertEquals("Sony TV", paired.getStringExtra("devicename"));
        assertEquals("TV", paired.getStringExtra("type"));
        assertEquals("ob/", paired.getStringExtra("folder"));
    }

    @Test
    public void arrowsStayWithinTheRemotesAndNoAfterTheLastWrapsToTheFirst() throws Exception {
        NewRemoteMatchActivity match = match("Sony", "ob/", "objects21.txt", "TV");
        View left = match.findViewById(R.id.id_leftArrow), right = match.findViewById(R.id.id_rightArrow);
        // At the first candidate the left arrow is not clickable, so its click leaves the count at
        // 01/02.
        assertFalse(left.isClickable());
        assertTrue(right.isClickable());
        left.performClick();
        assertEquals("Test TV Remote (01/02)", text(match, R.id.testbutton));
        right.performClick();
        // The second right click lands on the last candidate and changes nothing; the right arrow
        // is then disabled and dimmed to half alpha.
        right.performClick();
        assertEquals("Test TV Remote (02/02)", text(match, R.id.testbutton));
        assertEquals("Sony Remote 02", text(match, R.id.txt_power));
        assertTrue(left.isClickable());
        assertFalse(right.isClickable());
        assertEquals(0.5f, right.getAlpha(), 0);

        touch(match);
        touch(match); // ignored while the question is open, as are the arrows
        // Ignored as well, so only one code has been sent.
        left.performClick();
        assertEquals(1, emitter.sent.size());
        assertSent(emitter.sent.get(0), 39857, entry("ob/objects21.txt", 1).getString("power"));
        // No at the last candidate wraps to the first and shows a toast about placing the device.
        match.findViewById(R.id.layout_dailog_no).performClick();
        assertEquals("Set device proper to sensor", ShadowToast.getTextOfLatestToast());
        assertEquals("Test TV Remote (01/02)", text(match, R.id.testbutton));
        assertFalse(left.isClickable());
        touch(match);
        assertSent(emitter.sent.get(1), 40000, entry("ob/objects21.txt", 0).getString("power"));
    }

    @Test
    public void acSendsPowerOffRawAsMicrosecondsAt40000OrAsPronto() throws Exception {
        // An AC shows its extra txt_ac view and sends the "Power Off" code instead of "power".
        NewRemoteMatchActivity match = match("Daikin", "fon/", "fonts1.txt", "AC");
        assertEquals(View.VISIBLE, match.findViewById(R.id.txt_ac).getVisibility());
        touch(match);
        String raw = entry("fon/fonts1.txt", 0).getString("Power Off");
        assertEquals(40000, emitter.sent.get(0).frequency);
        // A raw AC code is sent unchanged at 40000 Hz: Arrays.toString gives "[a, b]", which
        // becomes "a,b" once brackets and spaces are stripped, so the stored values are already
        // microseconds.
        assertEquals(raw, java.util.Arrays.toString(emitter.sent.get(0).pattern).replaceAll("[\\[\\] ]", ""));
        match.findViewById(R.id.layout_dailog_no).performClick();
        // No at index 0 moves to 1, and the right arrow moves on to 2, which is why entry 2 is
        // expected.
        match.findViewById(R.id.id_rightArrow).performClick();
        touch(match);
        assertSent(emitter.sent.get(1), 38029, entry("fon/fonts1.txt", 2).getString("Power Off"));
    }

    @Test
    public void yesNamesTheDeviceByItsTypeForEveryType() {
        // Each row holds the type extra, folder, file and the device-name suffix; only the STB
        // type maps to a different word, "Set-Top-Box".
        String[][] types = {{"AC", "fon/", "fonts1.txt", "AC"}, {"AV Receiver", "ani/", "animations1.txt", "AV Receiver"},
                {"Camera", "controls/", "controls1.txt", "Camera"}, {"DVD", "cust/", "customs1.txt", "DVD"},
                {"STB", "sngmp/", "sounds27.txt", "Set-Top-Box"}, {"Projector", "proj/", "proj1.txt", "Projector"}};
        for (String[] t : types) {
            NewRemoteMatchActivity match = match("Acme", t[1], t[2], t[0]);
            touch(match);
            match.findViewById(R.id.layout_dailog_yes).performClick();
            Intent paired = nextStarted(match);
            assertEquals(t[0], PairedActivity.class.getName(), paired.getComponent().getClassName());
            assertEquals(t[0], "Acme " + t[3], paired.getStringExtra("devicename"));
            assertEquals(t[0], "Acme 1", paired.getStringExtra("remote_name"));
            // Yes at the first candidate gives index 0 and the name suffix 1.
            assertEquals(t[0], 0, paired.getIntExtra("index", -1));
            assertEquals(t[0], t[2], paired.getStringExtra("remote"));
            assertEquals(t[0], t[1], paired.getStringExtra("folder"));
            assertEquals(t[0], t[0], paired.getStringExtra("type"));
        }
    }
}
