/*
 * Tests the screen before matching: it counts the candidate remotes from the code file's JSON
 * array, passes the extras through unchanged to the match screen, and blocks the flow when there
 * is no IR emitter. In that case a dialog that cannot be cancelled appears and only its OK button
 * finishes the screen.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.welviza.universal.tv.remote.control.AppTest;
import com.welviza.universal.tv.remote.control.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The count of candidate remotes, the unsupported-device dialog, and "let's start". */
public class RemoteLetsStartActivityTest extends AppTest {

    private Intent sonyTv(String remote) {
        return new Intent(app, RemoteLetsStartActivity.class).putExtra("remote_name", "Sony")
                .putExtra("folder", "ob/").putExtra("type", "TV").putExtra("remote", remote);
    }

    @Test
    public void countsTheBrandsRemotesAndLetsStartOpensTheMatchWithTheSameExtras() throws Exception {
        // The candidate count is the number of elements in the code file's top-level JSON array.
        int count = new JSONArray(new String(app.getAssets().open("ob/objects21.txt").readAllBytes(), "UTF-8")).length();
        RemoteLetsStartActivity start = start(RemoteLetsStartActivity.class, sonyTv("objects21.txt"));
        // No dialog appears when the IR feature is available.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("We found " + count + " remotes for your Sony TV",
                ((TextView) start.findViewById(R.id.txt0)).getText().toString());

        start.findViewById(R.id.txt_lets_start).performClick();
        Intent match = nextStarted(start);
        assertEquals(NewRemoteMatchActivity.class.getName(), match.getComponent().getClassName());
        // Every extra is forwarded unchanged; the extra's name serves as the assert message.
        for (String extra : new String[] {"remote", "folder", "remote_name", "type"}) {
            assertEquals(extra, start.getIntent().getStringExtra(extra), match.getStringExtra(extra));
        }
    }

    @Test
    public void withoutAnIrEmitterItShowsDeviceNotSupportedAndOkFinishes() {
        // Turned off before start, because the dialog already shows when the test reads it right
        // after start.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.consumerir", false);
        RemoteLetsStartActivity start = start(RemoteLetsStartActivity.class, sonyTv("objects21.txt"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Device Not Supported", shadowOf(dialog).getTitle().toString());
        // The dialog cannot be cancelled, so the screen stays open until OK is pressed.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(start.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(start.isFinishing());
    }
}
