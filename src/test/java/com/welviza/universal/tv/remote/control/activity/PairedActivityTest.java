/*
 * Tests the pairing screen, which names the matched remote, writes it to the Favourites directory
 * and opens its remote screen. The first test walks the whole flow from the saved-remotes entry,
 * so CodeParser.fromSavedRemotes is set and the setup screens finish once the save is done. It
 * also checks that the stored file is not plain JSON but loads back to the asset entry. The second
 * test covers the name filter, the length limit, the room prefixes and their highlight, and the
 * refusal of an empty name.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welviza.universal.tv.remote.control.AppTest;
import com.welviza.universal.tv.remote.control.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Naming the paired remote and saving it to the Favourites. */
public class PairedActivityTest extends AppTest {

    /**
     * Sends the power code with a touch-down, the same way the match tests do.
     */
    private static void touch(NewRemoteMatchActivity match) {
        match.findViewById(R.id.id_test_power).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void saveFromTheSavedRemotesWritesTheEntryEncryptedOpensTheRemoteAndClosesTheSetup() throws Exception {
        // Starts through the saved-remotes button so that fromSavedRemotes is true for the save.
        MainMenuActivity menu = start(MainMenuActivity.class);
        menu.findViewById(R.id.splash_rate).performClick();
        MainActivity saved = follow(menu, MainActivity.class);
        saved.findViewById(R.id.layout_add_remote).performClick();
        SelecActivity categories = follow(saved, SelecActivity.class);
        categories.findViewById(R.id.layouttv).performClick();
        SelectTVActivity brands = follow(categories, SelectTVActivity.class);
        String[] names = app.getResources().getStringArray(R.array.tv_list);
        // The brand list is looked up by sorted position, which holds only if the screen shows the
        // names in sorted order.
        Arrays.sort(names);
        ListView list = brands.findViewById(R.id.listviewTVBrand);
        list.performItemClick(list, Arrays.asList(names).indexOf("Sony"), 0);
        RemoteLetsStartActivity letsStart = follow(brands, RemoteLetsStartActivity.class);
        letsStart.findViewById(R.id.txt_lets_start).performClick();
        NewRemoteMatchActivity match = follow(letsStart, NewRemoteMatchActivity.class);
        touch(match);
        match.findViewById(R.id.layout_dailog_yes).performClick();
        PairedActivity paired = follow(match, PairedActivity.class);

        assertNull(nextStarted(paired)); // drops the storage permission requests of the home and saved screens
        paired.findViewById(R.id.ll_Livingroom).performClick();
        paired.findViewById(R.id.pair_data).performClick();
        // The save completes after the click, so the test waits until the next screen has been
        // started.
        waitFor(() -> shadowOf(paired).peekNextStartedActivity() != null);
        Intent remote = nextStarted(paired);
        assertEquals(TVREMOTEActivity.class.getName(), remote.getComponent().getClassName());
        // The file name is the full name, then "@", then the code file without ".txt", then "_"
        // and the index.
        String file = "Living Room Sony TV@objects21_0.txt";
        assertEquals(file, remote.getStringExtra("file"));
        assertEquals("Living Room Sony TV", remote.getStringExtra("remote_name"));

        // Entry 0 is the object under key "0" in the array's first element.
        String entry = new JSONArray(new String(app.getAssets().open("ob/objects21.txt").readAllBytes(), "UTF-8"))
                .getJSONObject(0).getJSONObject("0").toString();
        byte[] stored = Files.readAllBytes(new File(app.getFilesDir(), "Favourites/" + file).toPath());
        // ISO-8859-1 maps every byte to a character, so the missing "power" text shows the file is
        // not stored as plain JSON. loadRemoteConfig must still read it back equal to the asset
        // entry.
        assertFalse(new String(stored, "ISO-8859-1").contains("power"));
        assertEquals(entry, CodeParser.loadRemoteConfig(app, file).toString());
        // Reached from the saved remotes, the save also finishes every setup screen in the chain.
        assertTrue(match.isFinishing());
        assertTrue(letsStart.isFinishing());
        assertTrue(brands.isFinishing());
        assertTrue(categories.isFinishing());
    }

    @Test
    public void nameIsFilteredRoomsPrefixItAndAnEmptyNameSavesNothing() throws Exception {
        start(MainMenuActivity.class);
        // Cleared so the save leaves the setup screens alone, as the later check relies on.
        CodeParser.fromSavedRemotes = false;
        PairedActivity paired = start(PairedActivity.class, new Intent(app, PairedActivity.class).putExtra("index", 1)
                .putExtra("remote", "objects21.txt").putExtra("remote_name", "Sony 2").putExtra("devicename", "Sony TV")
                .putExtra("type", "TV").putExtra("folder", "ob/"));
        EditText name = paired.findViewById(R.id.ed_device_name);
        assertEquals("Sony TV", name.getText().toString());
        // Only x and Y survive: digits, symbols, the accented letter and the underscore are all
        // rejected.
        for (char typed : "x1$9é_Y".toCharArray()) {
            name.append(String.valueOf(typed));
        }
        assertEquals("Sony TVxY", name.getText().toString());
        name.setText("abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz");
        // The 52-letter text is cut to 40 characters.
        assertEquals(40, name.length());

        // The rooms and prefixes arrays are parallel, and the default room adds no prefix. Each
        // tap rebuilds the name from the device name, so prefixes replace each other instead of
        // stacking, even after the name was edited.
        int[] rooms = {R.id.ll_Livingroom, R.id.ll_bedroom, R.id.ll_Study, R.id.ll_diningroom, R.id.ll_Ofc, R.id.ll_default};
        String[] prefixes = {"Living Room ", "Bedroom ", "Study ", "Dining Room ", "Office ", ""};
        for (int i = 0; i < rooms.length; i++) {
            paired.findViewById(rooms[i]).performClick();
            assertEquals(prefixes[i] + "Sony TV", name.getText().toString());
            for (int room : rooms) {
                if (room == rooms[i]) {
                    // Only the chosen room gets the white_rect background; the others fall back to
                    // color 0.
                    assertEquals(R.drawable.white_rect, shadowOf(paired.findViewById(room).getBackground()).getCreatedFromResId());
                } else {
                    assertEquals(0, ((ColorDrawable) paired.findViewById(room).getBackground()).getColor());
                }
            }
        }

        // An empty name shows a toast, writes no file and starts nothing.
        name.setText("");
        paired.findViewById(R.id.pair_data).performClick();
        idle();
        assertEquals("Please enter device name", ShadowToast.getTextOfLatestToast());
        File favourites = new File(app.getFilesDir(), "Favourites");
        assertTrue(!favourites.exists() || favourites.list().length == 0);
        assertNull(nextStarted(paired));

        // Not reached from the saved remotes: the setup screens are left alone.
        paired.findViewById(R.id.ll_Ofc).performClick();
        paired.findViewById(R.id.pair_data).performClick();
        waitFor(() -> shadowOf(paired).peekNextStartedActivity() != null);
        // The index extra 1 appears in the file name.
        assertEquals("Office Sony TV@objects21_1.txt", nextStarted(paired).getStringExtra("file"));
    }
}
