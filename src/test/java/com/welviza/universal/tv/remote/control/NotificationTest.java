/*
 * Drives AlarmReceiver.onReceive directly and reads each notification from the shadow
 * NotificationManager by id. With no "noti_list" stored, the alarm posts the app's own
 * notification, which opens MainMenuActivity. Once two advertised apps and "noti_count" 2 are
 * stored, the ids read are 2, 3, 4 and 6, one alarm each. Those carry an advertised app, then the
 * app's own, then the second app, and after an unchecked alarm the first app again, so ads
 * alternate with the app's own and cycle.
 */
package com.welviza.universal.tv.remote.control;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.welviza.universal.tv.remote.control.activity.MainMenuActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The alarm's notification, the app's own or the next advertised app's. */
public class NotificationTest extends AppTest {

    @Test
    public void notificationIsTheAppsOwnWithoutAdvertisedAppsElseTheNextOneInTurn() {
        AlarmReceiver receiver = new AlarmReceiver();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // No "noti_list" is stored yet, so this alarm shows the app's own notification, read under
        // id 0.
        receiver.onReceive(app, new Intent());
        Notification own = shadowOf(notifications).getNotification(0);
        assertEquals("Universal TV Remote", own.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Click here to open universal tv remote", own.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainMenuActivity.class.getName(), shadowOf(own.contentIntent).getSavedIntent().getComponent().getClassName());

        // commit writes synchronously, so the next onReceive already sees the list and the count.
        app.getSharedPreferences("remote_control_shared_prefs", 0).edit()
                .putString("noti_list", "{\"ads\":[{\"name\":\"Tv Guide\",\"package_name\":\"com.example.guide\"},"
                        + "{\"name\":\"Ac Helper\",\"package_name\":\"com.example.ac\"}]}")
                .putInt("noti_count", 2).commit();
        // A store app answers the advertised app's market: link.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        // Registers a store activity for the Tv Guide market link only.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.guide")), store);
        receiver.onReceive(app, new Intent());
        Notification first = shadowOf(notifications).getNotification(2);
        assertEquals("Tv Guide", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text uses the app name in lower case.
        assertEquals("Click here to open tv guide", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping opens the app's market: link, not the app itself.
        assertEquals("market://details?id=com.example.guide", shadowOf(first.contentIntent).getSavedIntent().getDataString());

        receiver.onReceive(app, new Intent());
        assertEquals("Universal TV Remote", shadowOf(notifications).getNotification(3).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        receiver.onReceive(app, new Intent());
        assertEquals("Ac Helper", shadowOf(notifications).getNotification(4).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        receiver.onReceive(app, new Intent());
        // The alarm at this step is not checked; the next read shows the list wrapping to its
        // first app.
        receiver.onReceive(app, new Intent());
        assertEquals("Tv Guide", shadowOf(notifications).getNotification(6).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
