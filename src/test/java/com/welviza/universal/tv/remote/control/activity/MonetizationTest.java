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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 10 and 11: remove-ads answers unpaid everywhere, and ads never hold up a screen. */
public class MonetizationTest extends AppTest {

    @Test
    public void removeAdsOnEveryScreenAnswersUnpaidAndTheAdsStay() {
        Class<?>[] screens = {SelecActivity.class, SelectTVActivity.class, SelectNETBOXActivity.class, SelectACActivity.class,
                SelectAVActivity.class, SelectDVDActivity.class, SelectPROJActivity.class, SelectDSLRActivity.class,
                RemoteLetsStartActivity.class, NewRemoteMatchActivity.class, PairedActivity.class, CommingSoonActivity.class,
                TVREMOTEActivity.class, STBREMOTEActivity.class, ACREMOTEActivity.class, AVREMOTEActivity.class,
                DVDREMOTEActivity.class, PROREMOTEActivity.class, CAMERAREMOTEActivity.class, MainActivity.class};
        for (Class<?> screen : screens) {
            Intent intent = new Intent(app, screen).putExtra("remote", "objects21.txt").putExtra("folder", "ob/")
                    .putExtra("remote_name", "Sony").putExtra("type", "TV").putExtra("devicename", "Sony TV");
            Activity activity = start(screen.asSubclass(Activity.class), intent);
            View removeAds = activity.findViewById(screen == MainActivity.class ? R.id.moreanddel : R.id.id_more);
            ShadowToast.reset();
            removeAds.performClick();
            idle();
            assertEquals(screen.getSimpleName(), "Something went wrong", ShadowToast.getTextOfLatestToast());
            assertFalse(MainApplication.isAdFree());
            assertEquals(View.VISIBLE, removeAds.getVisibility());
        }
    }

    @Test
    public void adsAreRequestedButNeverServedSoScreensOpenAtOnce() {
        SelecActivity categories = start(SelecActivity.class);
        MainApplication application = MainApplication.getInstance();
        assertTrue(application.interstitialAd.isLoading());
        assertFalse(application.isInterstitialReady());
        assertFalse(application.showInterstitialAd());
        assertEquals(View.VISIBLE, ((AdView) categories.findViewById(R.id.adView)).getVisibility());
        categories.findViewById(R.id.layoutac).performClick();
        assertEquals(SelectACActivity.class.getName(), nextStarted(categories).getComponent().getClassName());
    }
}
