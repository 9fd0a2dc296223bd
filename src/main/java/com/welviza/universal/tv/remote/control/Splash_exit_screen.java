/*
 * Full-screen portrait exit screen that shows a layout for two seconds, then sends the user to the
 * home launcher and ends the process. The delayed exitRunnable is posted in onCreate, cancelled in
 * onPause, onStop and onDestroy, and posted again in onResume once one of those has run, so the
 * exit fires only after two uninterrupted seconds in the foreground. Back presses are ignored
 * while it waits.
 */
package com.welviza.universal.tv.remote.control;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

public class Splash_exit_screen extends AppCompatActivity {
   
    String tag = "TAG";
    private boolean isResumed = false;
    private boolean isStopped = false;
    private Handler handler = new Handler();
    Runnable exitRunnable;

    @Override
    public void onBackPressed() {

    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so these calls come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_screen);

        // After a short delay, go to the home screen and end the process
        exitRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                // NEW_TASK is required with CLEAR_TASK, which clears any existing task for the
                // launcher before it starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                // Ends the process with status 0 right after the home screen is requested.
                System.exit(0);
                finish();
            }
        };
        handler.postDelayed(exitRunnable, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isStopped = true;
        if (handler != null) {
            handler.removeCallbacks(exitRunnable);
        }
       
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving before the delay ends cancels the exit, and onResume posts it again.
        if (handler != null) {
            handler.removeCallbacks(exitRunnable);
        }
        isStopped = true;
       
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // The first onResume after onCreate finds isStopped false and relies on the post from
        // onCreate; a later resume comes after an onPause, which removed the pending post, so only
        // one post is ever pending.
        if (isStopped) {
            handler.postDelayed(exitRunnable, 2000);
        }
           
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
        if (handler != null) {
            handler.removeCallbacks(exitRunnable);
        }
       
    }
}
