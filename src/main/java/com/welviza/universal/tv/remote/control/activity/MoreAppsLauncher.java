package com.welviza.universal.tv.remote.control.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welviza.universal.tv.remote.control.AppState;
import com.welviza.universal.tv.remote.control.PrefsHelper;

public class MoreAppsLauncher {

    private static String noApps[]= new String[]{
    };

    /**
     * Opens the link at the index stored under "more_app_count", then saves the next index. It
     * wraps to 0 after the last item, so with 3 items the sequence runs 0, 1, 2, 0.
     */
    public static void openNextMoreApp(Context context) {
        int index = PrefsHelper.getInt(context, "more_app_count");

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(AppState.items.get(index).appLink));
        context.startActivity(i);
        index++;
        if (index == AppState.items.size()) {
            index = 0;
        }
        PrefsHelper.putInt(context, "more_app_count", index);
    }
}
