/*
 * Tests the saved-remotes screen by writing remote files into app storage, starting the screen,
 * and checking its rows, icons, launch intents, emitted codes and both delete paths. The save
 * helper fills the shared favourites field, so each test must save at least once before it reads
 * that directory. The row helper forces a layout before it searches the list, because a
 * RecyclerView has no child views until it is laid out.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import com.welviza.universal.tv.remote.control.AppTest;
import com.welviza.universal.tv.remote.control.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved remotes. */
public class MainActivityTest extends AppTest {

    /**
     * Directory of the saved remote files. It stays null until the first save in a test and is
     * then reused, so the tests can count what is left after a delete.
     */
    private File favourites;

    /** Saves entry index of the code file as PairedActivity does, as files/Favourites/name@prefixN_index.txt. */
    private String save(String name, String folder, String remote, int index) throws Exception {
        // Runs only on the first save of a test instance. Later saves reuse the directory, so the
        // home menu starts only once.
        if (favourites == null) {
            start(MainMenuActivity.class); // sets MainMenuActivity.combinedKey, the key of the saved files
            favourites = new File(app.getFilesDir(), "Favourites");
        }
        // The folder and file together give the asset path, for example "ob/" + "objects21.txt"
        // gives "ob/objects21.txt", and index picks the entry in it. The returned name is the
        // file's name relative to favourites, as the delete test's File(favourites, den) shows.
        return save(name, remote, index, entry(folder + remote, index));
    }

    /** The laid-out row showing this name, or null. */
    private static View row(MainActivity saved, String name) {
        // Runs pending main-looper work, such as an adapter refresh after a delete, before the
        // children are read.
        idle();
        RecyclerView list = saved.findViewById(R.id.listSavedRemote);
        // A fixed, tall layout pass makes the RecyclerView create child views for the rows in
        // these tests. Without it getChildCount stays 0 and every lookup returns null.
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches the displayed name exactly, and the first match wins, so two rows with the
            // same name would return the upper one.
            if (((TextView) list.getChildAt(i).findViewById(R.id.rc_name)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        // Null means no laid-out row shows the name, which is how the delete test proves a row is
        // gone.
        return null;
    }

    /**
     * Counts adapter items rather than laid-out children, so the count does not depend on the
     * measure pass in row.
     */
    private static int rows(MainActivity saved) {
        return ((RecyclerView) saved.findViewById(R.id.listSavedRemote)).getAdapter().getItemCount();
    }

    @Test
    public void listsEachSavedRemoteWithItsIconAndATapOpensItsScreenWithTheSavedCodes() throws Exception {
        // Each entry holds a display name, an asset folder, a code file, the expected icon
        // resource and the remote screen a tap should open, one for each device type.
        Object[][] kinds = {
                {"Den", "ob/", "objects21.txt", R.drawable.tv, TVREMOTEActivity.class},
                {"Box", "sngmp/", "sounds27.txt", R.drawable.stb, STBREMOTEActivity.class},
                {"Cool", "fon/", "fonts1.txt", R.drawable.ac, ACREMOTEActivity.class},
                {"Amp", "ani/", "animations1.txt", R.drawable.a_c_reciever, AVREMOTEActivity.class},
                {"Disc", "cust/", "customs1.txt", R.drawable.dvd, DVDREMOTEActivity.class},
                {"Beam", "proj/", "proj1.txt", R.drawable.projector, PROREMOTEActivity.class},
                {"Cam", "controls/", "controls1.txt", R.drawable.camera, CAMERAREMOTEActivity.class}};
        String[] files = new String[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            // Every file saves entry 0, so each saved remote holds the first entry of its code
            // file.
            files[i] = save((String) kinds[i][0], (String) kinds[i][1], (String) kinds[i][2], 0);
        }
        MainActivity saved = start(MainActivity.class);
        assertEquals(kinds.length, rows(saved));
        assertEquals(View.GONE, saved.findViewById(R.id.no_remote).getVisibility());
        for (int i = 0; i < kinds.length; i++) {
            View row = row(saved, (String) kinds[i][0]);
            ImageView icon = row.findViewById(R.id.image_rc);
            // The saved file name is used as the assert message, so a failure shows which kind
            // broke; the drawable's source resource id identifies the icon.
            assertEquals(files[i], (int) kinds[i][3], shadowOf(icon.getDrawable()).getCreatedFromResId());
            row.performClick();
            // The extras link the opened screen to the saved remote: its asset folder, the saved
            // file name and the display name.
            Intent remote = nextStarted(saved);
            assertEquals(files[i], ((Class<?>) kinds[i][4]).getName(), remote.getComponent().getClassName());
            assertEquals(files[i], kinds[i][1], remote.getStringExtra("folder"));
            assertEquals(files[i], files[i], remote.getStringExtra("file"));
            assertEquals(files[i], kinds[i][0], remote.getStringExtra("remote_name"));
        }

        // A second tap actually launches the TV screen, to prove the codes it loads from the saved
        // file reach the emitter.
        row(saved, "Den").performClick();
        TVREMOTEActivity tv = follow(saved, TVREMOTEActivity.class);
        tv.getWindow().getDecorView().findViewWithTag("power").performClick();
        // The code is "frequency,cycles,...": the first value is the carrier in Hz and each later
        // value is turned into microseconds as cycles * 1e6 / frequency, rounded. At 40000 Hz, 80
        // cycles give 2000.
        String[] power = entry("ob/objects21.txt", 0).getString("power").split(",");
        int[] micros = new int[power.length - 1];
        for (int i = 0; i < micros.length; i++) {
            micros[i] = (int) Math.round(Integer.parseInt(power[i + 1]) * 1e6 / Integer.parseInt(power[0]));
        }
        assertEquals(Integer.parseInt(power[0]), emitter.sent.get(0).frequency);
        assertArrayEquals(micros, emitter.sent.get(0).pattern);

        // The add-remote button leads to the category screen.
        saved.findViewById(R.id.layout_add_remote).performClick();
        assertEquals(SelecActivity.class.getName(), nextStarted(saved).getComponent().getClassName());
    }

    @Test
    public void longPressDeletesOneRemoteAndDeleteAllDeletesEveryRemote() throws Exception {
        // Den's file name is kept so the file itself can be checked; Box saves entry 1 to show
        // that the index has no effect on deletion.
        String den = save("Den", "ob/", "objects21.txt", 0);
        save("Box", "sngmp/", "sounds27.txt", 1);
        save("Beam", "proj/", "proj1.txt", 0);
        MainActivity saved = start(MainActivity.class);

        // A long press asks for confirmation, and only the positive button deletes.
        row(saved, "Den").performLongClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(favourites, den).exists());
        // Two files remain, so only Den's file was removed and the list shrank with it.
        assertEquals(2, favourites.list().length);
        assertEquals(2, rows(saved));
        assertNull(row(saved, "Den"));
        assertTrue(row(saved, "Box") != null && row(saved, "Beam") != null);

        // Delete-all also asks first. The checks wait for the success toast instead of a single
        // idle before they look at the directory.
        saved.findViewById(R.id.del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "All Remote Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, favourites.list().length);
        assertEquals(0, rows(saved));
        // An empty list swaps the screen's state: no_remote is shown and yes_remote is hidden.
        assertEquals(View.VISIBLE, saved.findViewById(R.id.no_remote).getVisibility());
        assertEquals(View.GONE, saved.findViewById(R.id.yes_remote).getVisibility());
    }
}
