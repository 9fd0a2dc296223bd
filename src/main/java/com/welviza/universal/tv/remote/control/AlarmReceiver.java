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
    private static int n;
    private static ArrayList<AdModel> modelList = new ArrayList<>();
    private static int m = 0;

    @SuppressLint({"WrongConstant"})
    private boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 1);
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
        Log.i("receive", "receive" + n + "mmm" + m + "mmm" + modelList.size());
        SharedPreferences sharedPreferences = context.getSharedPreferences("remote_control_shared_prefs", 0);
        String json = sharedPreferences.getString("noti_list", "");
        n = sharedPreferences.getInt("noti_count", 0);
        m = sharedPreferences.getInt("m", 0);
        Log.i("json", "json" + json);
        if (!json.equalsIgnoreCase("")) {
            AdList adList = new Gson().fromJson(json, AdList.class);
            if (adList.getAds() != null && adList.getAds().size() > 0) {
                modelList.clear();
            }
            modelList.addAll(adList.getAds());
        }
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        Uri uri = RingtoneManager.getDefaultUri(2);
        Intent intent2 = new Intent(context, MainMenuActivity.class);
        intent2.setFlags(67108864);
        if (n % 2 == 0) {
            Intent notIntent;
            if (modelList.size() > m) {
                if (isPackageInstalled(context, modelList.get(m).getPackageName())) {
                    notIntent = context.getPackageManager().getLaunchIntentForPackage(modelList.get(m).getPackageName());
                } else {
                    try {
                        notIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + modelList.get(m).getPackageName()));
                        if (notIntent.resolveActivity(context.getPackageManager()) == null) {
                            throw new ActivityNotFoundException();
                        }
                    } catch (ActivityNotFoundException e) {
                        notIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + modelList.get(m).getPackageName()));
                    }
                }
                builder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.app_name) + " ChannelId").setSmallIcon(R.mipmap.ic_notification).setContentTitle(modelList.get(m).getName()).setContentText("Click here to open " + modelList.get(m).getName().toLowerCase()).setSound(uri).setWhen(when).setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, 0, notIntent, 134217728)).setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
                m++;
                if (m >= modelList.size()) {
                    m = 0;
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("m", m);
                editor.commit();
            } else {
                builder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.app_name) + " ChannelId").setSmallIcon(R.drawable.appicon).setContentTitle(context.getText(R.string.app_name)).setContentText("Click here to open " + context.getText(R.string.app_name).toString().toLowerCase());
                builder = builder.setWhen(when).setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, 0, intent2, 134217728)).setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            }
        } else {
            builder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.app_name) + " ChannelId").setSmallIcon(R.drawable.appicon).setContentTitle(context.getText(R.string.app_name)).setContentText("Click here to open " + context.getText(R.string.app_name).toString().toLowerCase()).setSound(uri);
            builder = builder.setWhen(when).setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, 0, intent2, 134217728)).setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        }
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(context.getResources().getString(R.string.app_name) + " ChannelId", context.getResources().getString(R.string.app_name) + " Channel", 3));
        }
        notificationManager.notify(n, builder.build());
        n++;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("noti_count", n);
        editor.commit();
    }
}
