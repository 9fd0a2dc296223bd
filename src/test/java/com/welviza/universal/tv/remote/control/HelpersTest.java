/*
 * Checks four helpers on one base. MoreAppsLauncher walks the shared AppState.items in turn and
 * keeps its place in the preference "more_app_count". AdAdapter sizes each row's image to the
 * measured width, remembers that width in a static field, and opens the link on a tap. The test
 * also covers PreferenceListStore and PrefsHelper defaults, and LoadingDialog, which reuses its
 * dialog until dismissed. Static lists and sizes are reset inside each test, because they outlive
 * single tests.
 */
package com.welviza.universal.tv.remote.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welviza.universal.tv.remote.control.activity.MainMenuActivity;
import com.welviza.universal.tv.remote.control.activity.MoreAppsLauncher;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The more-apps launcher, the ad rows, the preference stores and the loading dialog. */
public class HelpersTest extends AppTest {

    @Test
    public void moreAppsOpensEachAppInTurnAndWrapsAfterTheLast() {
        // Starting the menu gives a real activity for intents and preferences.
        Activity activity = start(MainMenuActivity.class);
        // AppState.items is static, so it is emptied first to keep earlier contents out of the
        // turn order.
        AppState.items.clear();
        for (String name : new String[] {"one", "two", "three"}) {
            Item item = new Item();
            item.setAppLink("https://apps.example/" + name);
            AppState.items.add(item);
        }
        // Drops the intents from starting the menu, so every intent popped below comes from the
        // launcher.
        shadowOf(activity).clearNextStartedActivities();
        // Four calls over three apps, so the fourth wraps to the first.
        for (String expected : new String[] {"one", "two", "three", "one"}) {
            MoreAppsLauncher.openNextMoreApp(activity);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("https://apps.example/" + expected, opened.getDataString());
        }
        // The count is the index of the app to open next: after opening 0, 1, 2 and 0, it holds 1.
        assertEquals(1, PrefsHelper.getInt(activity, "more_app_count"));

        // With a single app, every call opens it.
        AppState.items.subList(1, 3).clear();
        // Resets the stored count so the single-item run starts at index 0.
        PrefsHelper.putInt(activity, "more_app_count", 0);
        for (int i = 0; i < 2; i++) {
            MoreAppsLauncher.openNextMoreApp(activity);
            assertEquals("https://apps.example/one", shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void adRowsShowTheNameSizeTheImageToTheMeasuredWidthAndOpenTheLink() {
        Activity activity = start(MainMenuActivity.class);
        AdModel ad = new AdModel();
        ad.setName("Tv Guide");
        ad.setAppLink("https://apps.example/guide");
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        // imageSize is static, so it is zeroed to prove the row below measures it again.
        AdAdapter.imageSize = 0;
        list.setAdapter(new AdAdapter(activity, Collections.singletonList(ad)));
        // Idling 100 ms lets layout and the posted measurement run before the row is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));

        View row = list.getChildAt(0);
        assertEquals("Tv Guide", ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
        int size = row.findViewById(R.id.rll_ad_image).getMeasuredWidth();
        assertTrue(size > 0);
        assertEquals(size, AdAdapter.imageSize);
        assertEquals(size, row.findViewById(R.id.fl_ad_image).getLayoutParams().width);
        assertEquals(size, row.findViewById(R.id.fl_ad_image).getLayoutParams().height);
        // The corner badge is a fraction of the image size. For a 360-pixel image it is about 100
        // pixels wide and (int)(100 × 90 / 87) = 103 high.
        assertEquals((int) (size / 3.6), row.findViewById(R.id.iv_corner_ad).getLayoutParams().width);
        assertEquals((int) (size / 3.6 * 90.0 / 87.0), row.findViewById(R.id.iv_corner_ad).getLayoutParams().height);
        row.findViewById(R.id.iv_ad_image).performClick();
        assertEquals("https://apps.example/guide", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void preferenceStoresKeepListsAndValuesWithTheirDefaults() {
        PreferenceListStore store = new PreferenceListStore(app);
        // A key never saved reads as an empty list, not null.
        assertTrue(store.getStringList("missing").isEmpty());
        AppItem first = new AppItem();
        first.setName("TV");
        first.setLink("Living Room TV");
        AppItem second = new AppItem();
        second.setName("AC");
        // Items come back in saved order with their fields; second's link was never set.
        store.saveItems("remotes", new ArrayList<>(Arrays.asList(first, second)));
        ArrayList<AppItem> read = store.getItems("remotes");
        assertEquals(2, read.size());
        assertEquals("Living Room TV", read.get(0).getLink());
        assertEquals("AC", read.get(1).getName());
        try {
            // A null key throws NullPointerException instead of being stored.
            store.saveStrings(null, new ArrayList<String>());
            fail("a null key was saved");
        } catch (NullPointerException expected) {
        }

        // An unset key reads as "" through getString, while getStringOr returns the given fallback
        // until a value is stored.
        assertEquals("", PrefsHelper.getString(app, PrefsHelper.setTitleKey));
        assertEquals("none", PrefsHelper.getStringOr(app, PrefsHelper.setTitleKey, "none"));
        PrefsHelper.putString(app, PrefsHelper.setTitleKey, "Remote");
        assertEquals("Remote", PrefsHelper.getStringOr(app, PrefsHelper.setTitleKey, "none"));
    }

    @Test
    public void loadingDialogShowsOnceUntilDismissed() {
        Activity activity = start(MainMenuActivity.class);
        LoadingDialog loading = new LoadingDialog();
        loading.show(activity, "Please Wait...");
        ProgressDialog shown = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertNotNull(shown);
        assertTrue(shown.isShowing());
        // show while the dialog is showing keeps the same dialog and creates no new one.
        loading.show(activity, "Again");
        assertTrue(shown == ShadowDialog.getLatestDialog());
        loading.dismiss();
        assertFalse(shown.isShowing());
        // After dismiss, show builds a new dialog.
        loading.show(activity, "Again");
        assertFalse(shown == ShadowDialog.getLatestDialog());
    }
}
