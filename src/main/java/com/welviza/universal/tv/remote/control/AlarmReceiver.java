/*
 * Posts one notification each time the broadcast fires, alternating between promoting a listed app
 * and promoting this one. A JSON app list is read from shared preferences with Gson into the
 * static modelList. Two counters stored there persist between broadcasts: noti_count picks the
 * kind of notification and serves as its id, and m rotates through the list. Even counts show the
 * next listed app when one exists; odd counts, or an index past the list, open MainMenuActivity.
 */
package com.welviza.universal.tv.remote.control;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.welviza.universal.tv.remote.control.activity.MainMenuActivity;
import com.google.gson.Gson;

import java.util.ArrayList;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Reloaded from preferences on every broadcast, so the stored value, not the in-memory one,
     * decides the outcome.
     */
    private static int notificationCount;
    private static ArrayList<AdModel> modelList = new ArrayList<>();
    /**
     * Index into modelList of the next app to promote; saved under key m after each use.
     */
    private static int nextAdIndex = 0;

    @SuppressLint({"WrongConstant"})
    private boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Any installed package resolves; a missing one throws NameNotFoundException, reported
            // as false.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onReceive(Context context, Intent intent) {
        NotificationCompat.Builder builder;
        Log.i("receive", "receive" + notificationCount + "mmm" + nextAdIndex + "mmm" + modelList.size());
        SharedPreferences sharedPreferences = context.getSharedPreferences("remote_control_shared_prefs", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("noti_list", "");
        notificationCount = sharedPreferences.getInt("noti_count", 0);
        nextAdIndex = sharedPreferences.getInt("m", 0);
        Log.i("json", "json" + json);
        // An empty string is the default when nothing was saved; modelList then keeps whatever it
        // held from an earlier broadcast in this process.
        if (!json.equalsIgnoreCase("")) {
            AdList adList = new Gson().fromJson(json, AdList.class);
            if (adList.getAds() != null && adList.getAds().size() > 0) {
                // Old entries are cleared only when the parsed list has items, then the new
                // entries are appended.
                modelList.clear();
            }
            modelList.addAll(adList.getAds());
        }
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent mainMenuIntent = new Intent(context, MainMenuActivity.class);
        mainMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Counts 0, 2, 4 try an app from the list, while 1, 3, 5 always point to MainMenuActivity.
        if (notificationCount % 2 == 0) {
            Intent notIntent;
            // If the list has shrunk below the saved index, the in-app notification is posted and
            // m is left unchanged.
            if (modelList.size() > nextAdIndex) {
                if (isPackageInstalled(context, modelList.get(nextAdIndex).getPackageName())) {
                    // An installed app is launched directly; otherwise its store page is opened.
                    notIntent = context.getPackageManager().getLaunchIntentForPackage(modelList.get(nextAdIndex).getPackageName());
                } else {
                    try {
                        notIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + modelList.get(nextAdIndex).getPackageName()));
                        // When no activity handles the market scheme, the web store page is used
                        // instead.
                        if (notIntent.resolveActivity(context.getPackageManager()) == null) {
                            throw new ActivityNotFoundException();
                        }
                    } catch (ActivityNotFoundException e) {
                        notIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + modelList.get(nextAdIndex).getPackageName()));
                    }
                }
                builder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.app_name) + " ChannelId").setSmallIcon(R.mipmap.ic_notification).setContentTitle(modelList.get(nextAdIndex).getName()).setContentText("Click here to open " + modelList.get(nextAdIndex).getName().toLowerCase()).setSound(uri).setWhen(when).setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, 0, notIntent, PendingIntent.FLAG_UPDATE_CURRENT)).setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
                // Wraps to 0 after the last entry; with three apps the indexes run 0, 1, 2, 0.
                nextAdIndex++;
                if (nextAdIndex >= modelList.size()) {
                    nextAdIndex = 0;
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("m", nextAdIndex);
                // commit writes synchronously, so the next broadcast reads the advanced index.
                editor.commit();
            } else {
                builder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.app_name) + " ChannelId").setSmallIcon(R.drawable.appicon).setContentTitle(context.getText(R.string.app_name)).setContentText("Click here to open " + context.getText(R.string.app_name).toString().toLowerCase());
                builder = builder.setWhen(when).setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, 0, mainMenuIntent, PendingIntent.FLAG_UPDATE_CURRENT)).setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            }
        } else {
            builder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.app_name) + " ChannelId").setSmallIcon(R.drawable.appicon).setContentTitle(context.getText(R.string.app_name)).setContentText("Click here to open " + context.getText(R.string.app_name).toString().toLowerCase()).setSound(uri);
            builder = builder.setWhen(when).setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, 0, mainMenuIntent, PendingIntent.FLAG_UPDATE_CURRENT)).setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        }
        // From Android O a channel is required; creating one with an existing id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(context.getResources().getString(R.string.app_name) + " ChannelId", context.getResources().getString(R.string.app_name) + " Channel", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The count is the notification id, so each broadcast adds a new notification instead of
        // replacing the previous one.
        notificationManager.notify(notificationCount, builder.build());
        // Stored after posting so the next broadcast switches to the other kind.
        notificationCount++;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("noti_count", notificationCount);
        editor.commit();
    }
}
