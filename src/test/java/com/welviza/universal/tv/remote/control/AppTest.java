/*
 * Base class for the app tests. Before each test it takes the Robolectric application and installs
 * a fresh IrEmitterStandIn. Its helpers then start screens through the full lifecycle, follow the
 * explicit intents a screen sends, drive the main looper, and read or write code files exactly as
 * the app does. save depends on MainMenuActivity having set combinedKey, so tests create that
 * screen before calling save or open.
 */
package com.welviza.universal.tv.remote.control;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.welviza.universal.tv.remote.control.activity.MainMenuActivity;
import com.welviza.universal.tv.remote.control.activity.PairedActivity;

import host.HostRunner;
import host.IrEmitterStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app runs under Robolectric with the stand-ins of the billing service
 * (bound by HostApplication) and the IR emitter; screens are started with the intents the app
 * sends.
 */
@RunWith(HostRunner.class)
public abstract class AppTest {
    protected Application app;
    protected IrEmitterStandIn emitter;

    @Before
    public void setUpHost() {
        // Runs before every test method, so both fields are set anew each time.
        app = RuntimeEnvironment.getApplication();
        emitter = IrEmitterStandIn.install();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and becoming visible, so the
        // returned screen is resumed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        // An explicit intent with no extras.
        return start(type, new Intent(app, type));
    }

    /** The next screen this one opened inside the app, started as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = nextStarted(from);
        assertNotNull("no screen opened", next);
        // The assertion message is the class name actually started, which shows in a failure.
        assertTrue(next.getComponent().getClassName(), expected.getName().equals(next.getComponent().getClassName()));
        return start(expected, next);
    }

    /** The last intent this screen started for a screen of the app, or null. */
    protected static Intent nextStarted(Activity from) {
        // Each call pops one recorded intent. Intents without a component, such as links opened
        // with ACTION_VIEW, are skipped and lost on the way to the first explicit one.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each 20 ms pause. After 1000 failed tries, about 20
        // seconds, the assertion fails.
        for (int tries = 0; !condition.call(); tries++) {
            assertTrue("timed out", tries < 1000);
            Thread.sleep(20);
            idle();
        }
    }

    /** Entry i of a code file in the assets, as PairedActivity reads it. */
    protected JSONObject entry(String path, int i) throws Exception {
        try (InputStream in = app.getAssets().open(path)) {
            // The "\A" delimiter makes the Scanner return the whole stream as one token. Element i
            // of the array is an object keyed by "i", so entry(path, 2) returns
            // array[2].getJSONObject("2"). An empty file makes next() throw.
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject(i).getJSONObject(String.valueOf(i));
        }
    }

    /**
     * Saves the codes as files/Favourites/name@remote_index.txt as PairedActivity does (with the
     * key MainMenuActivity sets, so that screen must have been created) and gives the file name.
     */
    protected String save(String name, String remote, int index, JSONObject codes) throws Exception {
        String file = name + "@" + remote.replace(".txt", "") + "_" + index + ".txt";
        File dir = new File(app.getFilesDir(), "Favourites");
        // mkdirs leaves an existing directory as it is, so repeated saves work.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
            // Same key derivation as CodeParser.loadRemoteConfig, so the app can read the file
            // back.
            out.write(PairedActivity.encryptAes(PairedActivity.generateAesKey(MainMenuActivity.combinedKey), codes.toString().getBytes("UTF-8")));
        }
        return file;
    }

    /** Saves the codes as remote "Test" and opens the remote screen with the extras the app sends. */
    protected <T extends Activity> T open(Class<T> type, String folder, String remote, int index, JSONObject codes) throws Exception {
        // The "file" extra is the name save just returned, so the screen loads these codes.
        return start(type, new Intent(app, type).putExtra("index", index).putExtra("remote", remote)
                .putExtra("remote_name", "Test").putExtra("folder", folder).putExtra("file", save("Test", remote, index, codes)));
    }
}
