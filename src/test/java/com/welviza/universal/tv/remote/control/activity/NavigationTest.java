/*
 * Tests the app's navigation screens, driving delayed work by advancing the main looper by set
 * amounts and reading started intents through Robolectric shadows. The splash test checks timing
 * on both sides of the eight-second mark and the single restart after a pause. The home menu test
 * also checks the CodeParser.fromSavedRemotes flag each entry sets, and a fake browser makes the
 * store link fall back to the web. The exit test swaps in a security manager that turns
 * System.exit into an exception, so the process exit can be observed.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.welviza.universal.tv.remote.control.AppTest;
import com.welviza.universal.tv.remote.control.R;
import com.welviza.universal.tv.remote.control.Splash_exit_screen;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.security.Permission;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The splash, the home menu, the categories, coming soon and the exit screen. */
public class NavigationTest extends AppTest {

    @Test
    public void splashShowsItsDotsAndOpensTheHomeMenuAfterEightSeconds() {
        Splashscreen splash = start(Splashscreen.class);
        TextView dots = splash.findViewById(R.id.dots);
        CharSequence first = dots.getText().toString();
        // 7.8 s is just short of eight seconds: nothing has started yet, but the dots text has
        // changed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(7800));
        assertNull(nextStarted(splash));
        assertNotEquals(first, dots.getText().toString());
        // Another 300 ms passes eight seconds, which starts the home menu.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        follow(splash, MainMenuActivity.class);

        // Back from a pause, the splash opens the home menu itself, once.
        Splashscreen resumed = Robolectric.buildActivity(Splashscreen.class).setup().pause().resume().get();
        assertEquals(MainMenuActivity.class.getName(), nextStarted(resumed).getComponent().getClassName());
        // A second read finds nothing, so resuming started the menu exactly once.
        assertNull(nextStarted(resumed));
    }

    @Test
    public void homeMenuRowsOpenTheirScreens() {
        MainMenuActivity menu = start(MainMenuActivity.class);
        // The start row opens the categories and clears fromSavedRemotes, while the saved row
        // opens the list and sets it, so the flag records which path was taken.
        menu.findViewById(R.id.splash_start).performClick();
        assertEquals(SelecActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        assertFalse(CodeParser.fromSavedRemotes);
        menu.findViewById(R.id.splash_rate).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        assertTrue(CodeParser.fromSavedRemotes);

        // This row opens a fixed web search page.
        menu.findViewById(R.id.splash_free).performClick();
        assertEquals("https://www.gsmarena.com/results.php3?chkInfrared=selected",
                shadowOf(menu).getNextStartedActivity().getDataString());

        // No store app answers market:, so the store's web page opens instead.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=ExampleDeveloper"));
        // Registers a browser that resolves only the web intent. With checkActivities(true),
        // Robolectric throws for any intent nothing resolves, so the market: intent fails and the
        // fallback runs.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);
        menu.findViewById(R.id.splash_more).performClick();
        assertEquals(web.getDataString(), shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void categoriesOpenBrandScreensAndComingSoonWithTheirLabel() {
        SelecActivity categories = start(SelecActivity.class);
        // The rows and screens arrays are parallel: row i must open screens[i].
        int[] rows = {R.id.layouttv, R.id.layoutsettopbox, R.id.layoutac, R.id.layoutavreciver,
                R.id.layoutdvdplayer, R.id.layoutprojector, R.id.layoutcamera};
        Class<?>[] screens = {SelectTVActivity.class, SelectNETBOXActivity.class, SelectACActivity.class,
                SelectAVActivity.class, SelectDVDActivity.class, SelectPROJActivity.class, SelectDSLRActivity.class};
        for (int i = 0; i < rows.length; i++) {
            categories.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(categories).getComponent().getClassName());
        }
        // The wifi and fan rows share the coming-soon screen and differ only in its header label.
        categories.findViewById(R.id.layoutwifidevice).performClick();
        CommingSoonActivity wifi = follow(categories, CommingSoonActivity.class);
        assertEquals("Wifi Device", ((TextView) wifi.findViewById(R.id.id_header)).getText().toString());
        categories.findViewById(R.id.layoutfan).performClick();
        CommingSoonActivity fan = follow(categories, CommingSoonActivity.class);
        assertEquals("Fan", ((TextView) fan.findViewById(R.id.id_header)).getText().toString());
    }

    @Test
    public void exitScreenGoesHomeAndEndsTheProcessAfterTwoSeconds() {
        Splash_exit_screen exit = start(Splash_exit_screen.class);
        // checkExit throws with the status, so System.exit does not end the test JVM and the exit
        // code can be asserted. checkPermission is left empty so that every other check still
        // passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // At 1.8 s nothing has started; the next 300 ms crosses two seconds and reaches the
            // exit.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1800));
            assertNull(shadowOf(exit).peekNextStartedActivity());
            try {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
                // Reached only if no exit happened in that window.
                fail("the process was not ended");
            } catch (SecurityException e) {
                assertEquals("exit 0", e.getMessage());
            }
        } finally {
            // Restores the default so exits in later tests are not intercepted.
            System.setSecurityManager(null);
        }
        // The home intent was started in the same 300 ms window as the exit.
        Intent home = shadowOf(exit).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The flags must match exactly: new task, clear top and clear task, and nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }
}
