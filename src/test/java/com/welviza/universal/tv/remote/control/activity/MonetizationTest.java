/*
 * Checks that the remove-ads button on every screen that has one shows a failure toast, leaves the
 * app not ad-free and stays visible. The setup screens are started from one shared set of extras,
 * and the seven remote screens are opened through open with the first entry of a code file. A
 * second test checks that the interstitial is loading but not ready, and that tapping a category
 * starts the next screen directly.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.welviza.universal.tv.remote.control.AppTest;
import com.welviza.universal.tv.remote.control.MainApplication;
import com.welviza.universal.tv.remote.control.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Remove-ads answers unpaid everywhere, and ads never hold up a screen. */
public class MonetizationTest extends AppTest {

    @Test
    public void removeAdsOnEveryScreenAnswersUnpaidAndTheAdsStay() throws Exception {
        start(MainMenuActivity.class);
        // One set of TV remote extras serves every setup screen, since each reads only the keys it
        // needs.
        Intent sonyTv = new Intent().putExtra("remote", "objects21.txt").putExtra("folder", "ob/")
                .putExtra("remote_name", "Sony").putExtra("type", "TV").putExtra("devicename", "Sony TV");
        List<Activity> screens = new ArrayList<>();
        for (Class<?> screen : new Class<?>[] {SelecActivity.class, SelectTVActivity.class, SelectNETBOXActivity.class,
                SelectACActivity.class, SelectAVActivity.class, SelectDVDActivity.class, SelectPROJActivity.class,
                SelectDSLRActivity.class, RemoteLetsStartActivity.class, NewRemoteMatchActivity.class, PairedActivity.class,
                CommingSoonActivity.class, MainActivity.class}) {
            // Copying the template intent before setClass keeps the shared extras unchanged for
            // the next screen.
            screens.add(start(screen.asSubclass(Activity.class), new Intent(sonyTv).setClass(app, screen)));
        }
        // Each remote screen gets entry 0 of a code file from its own folder.
        screens.add(open(TVREMOTEActivity.class, "ob/", "objects21.txt", 0, entry("ob/objects21.txt", 0)));
        screens.add(open(STBREMOTEActivity.class, "sngmp/", "sounds1.txt", 0, entry("sngmp/sounds1.txt", 0)));
        screens.add(open(ACREMOTEActivity.class, "fon/", "fonts1.txt", 0, entry("fon/fonts1.txt", 0)));
        screens.add(open(AVREMOTEActivity.class, "ani/", "animations21.txt", 0, entry("ani/animations21.txt", 0)));
        screens.add(open(DVDREMOTEActivity.class, "cust/", "customs31.txt", 0, entry("cust/customs31.txt", 0)));
        screens.add(open(PROREMOTEActivity.class, "proj/", "proj20.txt", 0, entry("proj/proj20.txt", 0)));
        screens.add(open(CAMERAREMOTEActivity.class, "controls/", "controls7.txt", 0, entry("controls/controls7.txt", 0)));
        for (Activity screen : screens) {
            // The saved-remotes screen uses a different view id for its button.
            View removeAds = screen.findViewById(screen instanceof MainActivity ? R.id.moreanddel : R.id.id_more);
            // Clearing the toasts means the checked text must come from this screen's click and
            // not from an earlier one.
            ShadowToast.reset();
            removeAds.performClick();
            idle();
            // The simple class name in the message identifies the screen that failed.
            assertEquals(screen.getClass().getSimpleName(), "Something went wrong", ShadowToast.getTextOfLatestToast());
            assertFalse(MainApplication.isAdFree());
            assertEquals(View.VISIBLE, removeAds.getVisibility());
        }
    }

    @Test
    public void adsAreRequestedButNeverServedSoScreensOpenAtOnce() {
        SelecActivity categories = start(SelecActivity.class);
        MainApplication application = MainApplication.getInstance();
        // The ad is requested but never loaded, so it is not ready and showInterstitialAd reports
        // false.
        assertTrue(application.interstitialAd.isLoading());
        assertFalse(application.isInterstitialReady());
        assertFalse(application.showInterstitialAd());
        assertEquals(View.VISIBLE, ((AdView) categories.findViewById(R.id.adView)).getVisibility());
        // The category tap starts its screen at once, without waiting for an ad.
        categories.findViewById(R.id.layoutac).performClick();
        assertEquals(SelectACActivity.class.getName(), nextStarted(categories).getComponent().getClassName());
    }
}
