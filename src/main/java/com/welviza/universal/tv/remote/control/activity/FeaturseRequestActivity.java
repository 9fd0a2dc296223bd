/*
 * Lets a user send a feature or model request. A single-choice dialog picks one of eight subjects
 * and sets subjectIndex, the subject label and the description hint. Submit checks the connection
 * and that both fields are filled, then runs SubmitRequestTask, which shows a loading dialog,
 * posts subject and description, and reports the server's reply in an alert. Separately, an
 * animated image offers the interstitial ad shared through MainApplication. reloadAd shows it once
 * that ad is loaded and is called from onResume while reloadOnResume is set, and from a
 * connectivity receiver. onPause hides the image.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welviza.universal.tv.remote.control.AppUtils;
import com.welviza.universal.tv.remote.control.HttpHelper2;
import com.welviza.universal.tv.remote.control.LoadingDialog;
import com.welviza.universal.tv.remote.control.MainApplication;
import com.welviza.universal.tv.remote.control.R;
import com.google.android.gms.ads.AdListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * show and dismiss, used by the submit task for the loading dialog, come from LoadingDialog.
 */
public class FeaturseRequestActivity extends LoadingDialog {
    Activity activity;
    TextView subjectField;
    EditText descriptionField;
    LinearLayout submitLayout;
    /**
     * The order matches the dialog's cases 0 to 7 and the values of subjectIndex.
     */
    String[] subjects = new String[]{"TV Remote", "Set-Top Box Remote", "AC Remote", "Camera Remote", "Projector Remote", "AV Receiver Remote", "DVD Remote", "Other"};
    /**
     * Set to 0 in onCreate to match the initial "TV Remote" label, and passed to the dialog as its
     * checked item.
     */
    int subjectIndex = -1;
    ImageView moreAppsImage, blastImage;
    /**
     * Controls whether onResume reloads the ad. It is cleared when the image is tapped, so
     * returning from a shown ad does not start another load. The listener, a lost connection or
     * an ad that can't be shown sets it again.
     */
    Boolean reloadOnResume = true;

    /**
     * Reacts to connectivity changes. When online it calls reloadAd; when offline it hides both
     * images and sets reloadOnResume so the next resume tries again.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @SuppressLint({"WrongConstant"})
        public void onReceive(Context context, Intent intent) {
            if (FeaturseRequestActivity.this.isNetworkAvailable(FeaturseRequestActivity.this)) {
                FeaturseRequestActivity.this.reloadAd();
            } else {

                FeaturseRequestActivity.this.blastImage.setVisibility(View.GONE);
                FeaturseRequestActivity.this.moreAppsImage.setVisibility(View.GONE);
                FeaturseRequestActivity.this.reloadOnResume = true;
            }
        }
    };

    @SuppressLint({"WrongConstant"})
    private void reloadAd() {

        // A loaded ad can be shown at once, so no new request is made in this branch.
        if (MainApplication.getInstance().interstitialAd.isLoaded()) {
            Log.e("if", "if");
            moreAppsImage.setVisibility(View.VISIBLE);
        } else {
            MainApplication.getInstance().interstitialAd.setAdListener(null);
            MainApplication.getInstance().interstitialAd = null;
            MainApplication.getInstance().adRequest = null;
            // loadInterstitialAd must assign a new interstitialAd, because the next line sets a
            // listener on it.
            MainApplication.getInstance().loadInterstitialAd();
            MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int arg0) {
                    super.onAdFailedToLoad(arg0);
                    Log.e("fail","fail");
                    moreAppsImage.setVisibility(View.GONE);
                    // Calls reloadAd again. Since the ad is not loaded, it takes the else branch
                    // and requests a new one, so failures keep retrying until a load succeeds.
                    reloadAd();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("load","load");
                    // Shows the image once the replacement ad loads; nothing here resets
                    // reloadOnResume.
                    moreAppsImage.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Returns false when there is no active network or it is not connected, and true otherwise.
     */
    public boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return false;
        }
        return true;
    }

    @SuppressLint({"WrongConstant"})
    public void hideKeyboard() {
        // getCurrentFocus returns null when no view has focus; the resulting exception, like any
        // other here, is ignored and nothing happens.
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint({"WrongConstant"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The keyboard is not opened on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_featurse_request);
        // The receiver is registered for connectivity changes here and unregistered in onDestroy,
        // so its callbacks only run while this activity exists.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(this.connectivityReceiver, intentFilter);
        this.subjectField = (TextView) findViewById(R.id.id_subject);
        this.descriptionField = (EditText) findViewById(R.id.id_discription);
        this.submitLayout = (LinearLayout) findViewById(R.id.submit_ticket);
        this.subjectIndex = 0;
        this.activity = this;
        ImageView backImage = (ImageView) findViewById(R.id.id_back);
        this.moreAppsImage = (ImageView) findViewById(R.id.iv_more_app);
        this.blastImage = (ImageView) findViewById(R.id.iv_blast);
        // The more image stays hidden until reloadAd sees a loaded ad; its filling animation runs
        // from the start.
        this.moreAppsImage.setVisibility(View.GONE);
        this.moreAppsImage.setBackgroundResource(R.drawable.animation_list_filling);
        ((AnimationDrawable) this.moreAppsImage.getBackground()).start();
        this.moreAppsImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                reloadOnResume = false;
                // Hides the more image so it cannot be tapped again while the ad is shown.
                moreAppsImage.setVisibility(View.GONE);
                // Shows the blast animation while the ad is being shown.
                blastImage.setVisibility(View.VISIBLE);
                ((AnimationDrawable) blastImage.getBackground()).start();
                // When an ad is shown, the listener restores the images and reloads after close.
                // When none is shown, both images are hidden right away and the next resume reloads.
                if (MainApplication.getInstance().showInterstitialAd()) {
                    // Replaces any listener on the shared interstitial with one for this tap.
                    MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.e("ad cloced", "ad closed");
                            blastImage.setVisibility(View.GONE);
                            moreAppsImage.setVisibility(View.GONE);
                            reloadOnResume = true;
                            // Reloads right away instead of waiting for the next resume.
                            reloadAd();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            // If the shown ad reports a load failure, both images are hidden and
                            // reloadOnResume stays false, so only a connectivity change triggers
                            // the next reload.
                            Log.e("fail", "fail");
                            blastImage.setVisibility(View.GONE);
                            moreAppsImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.e("loaded", "loaded");
                            // A load reported here keeps reloadOnResume false, so onResume will
                            // not start another load.
                            reloadOnResume = false;
                            blastImage.setVisibility(View.GONE);
                            moreAppsImage.setVisibility(View.GONE);
                        }
                    });
                    // Returns so the no-ad path below does not run.
                    return;
                }
                Log.e("else", "else");
                blastImage.setVisibility(View.GONE);
                moreAppsImage.setVisibility(View.GONE);
                // No ad was shown, so the next onResume calls reloadAd.
                reloadOnResume = true;
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FeaturseRequestActivity.this.onBackPressed();
            }
        });
        // The initial state matches case 0 of the subject dialog.
        this.subjectField.setText("TV Remote");
        this.descriptionField.setHint("Enter TV model name which is not available or not working");
        this.subjectField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FeaturseRequestActivity.this.hideKeyboard();
                AlertDialog.Builder builder = new AlertDialog.Builder(FeaturseRequestActivity.this);
                builder.setTitle("Select Subject:");
                // Opens with the current subjectIndex checked, so the current choice is shown.
                builder.setSingleChoiceItems(FeaturseRequestActivity.this.subjects, FeaturseRequestActivity.this.subjectIndex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Each case stores the index, label and hint for that subject, then closes
                        // the dialog. For example, which=3 gives index 3, the label "Camera
                        // Remote" and a camera hint. An unknown index returns without dismissing.
                        switch (which) {
                            case 0:
                                FeaturseRequestActivity.this.subjectIndex = 0;
                                FeaturseRequestActivity.this.subjectField.setText("TV Remote");
                                FeaturseRequestActivity.this.descriptionField.setHint("Enter TV model name which is not available or not working.");
                                break;
                            case 1:
                                FeaturseRequestActivity.this.subjectIndex = 1;
                                FeaturseRequestActivity.this.subjectField.setText("Set-Top Box Remote");
                                FeaturseRequestActivity.this.descriptionField.setHint("Enter Set-Top Box model name which is not available or not working.");
                                break;
                            case 2:
                                FeaturseRequestActivity.this.subjectIndex = 2;
                                FeaturseRequestActivity.this.subjectField.setText("AC Remote");
                                FeaturseRequestActivity.this.descriptionField.setHint("Enter AC model name which is not available or not working.");
                                break;
                            case 3:
                                FeaturseRequestActivity.this.subjectIndex = 3;
                                FeaturseRequestActivity.this.subjectField.setText("Camera Remote");
                                FeaturseRequestActivity.this.descriptionField.setHint("Enter Camera model name which is not available or not working.");
                                break;
                            case 4:
                                FeaturseRequestActivity.this.subjectIndex = 4;
                                FeaturseRequestActivity.this.subjectField.setText("Projector Remote");
                                FeaturseRequestActivity.this.descriptionField.setHint("Enter Projector model name which is not available or not working.");
                                break;
                            case 5:
                                FeaturseRequestActivity.this.subjectIndex = 5;
                                FeaturseRequestActivity.this.subjectField.setText("AV Receiver Remote");
                                FeaturseRequestActivity.this.descriptionField.setHint("Enter AV Receiver model name which is not available or not working.");
                                break;
                            case 6:
                                FeaturseRequestActivity.this.subjectIndex = 6;
                                FeaturseRequestActivity.this.subjectField.setText("DVD Remote");
                                FeaturseRequestActivity.this.descriptionField.setHint("Enter DVD model name which is not available or not working.");
                                break;
                            case 7:
                                FeaturseRequestActivity.this.subjectIndex = 7;
                                FeaturseRequestActivity.this.subjectField.setText("Other");
                                FeaturseRequestActivity.this.descriptionField.setHint("Enter feature which is not available or you want.");
                                break;
                            default:
                                return;
                        }
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // Tapping the description asks for the soft keyboard, which onCreate kept hidden.
        this.descriptionField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((InputMethodManager) FeaturseRequestActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(FeaturseRequestActivity.this.descriptionField, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        this.submitLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FeaturseRequestActivity.this.hideKeyboard();
                // Checks run in order: connection, subject, description. Only the first failure
                // shows a short toast, and the request is sent only when all pass.
                if (AppUtils.checkInternet(FeaturseRequestActivity.this)) {
                    if (FeaturseRequestActivity.this.subjectField.getText().length() == 0) {
                        Toast.makeText(FeaturseRequestActivity.this, "Please enter subject", Toast.LENGTH_SHORT).show();
                    } else if (FeaturseRequestActivity.this.descriptionField.getText().length() == 0) {
                        Toast.makeText(FeaturseRequestActivity.this, "Please enter some description", Toast.LENGTH_SHORT).show();
                    } else {
                        // A new task is created for each submit, since an AsyncTask instance can
                        // run only once.
                        new SubmitRequestTask().execute();
                    }
                }
            }
        });
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
        // Reloads only when allowed; the flag is false while an ad shown from the more image is in
        // progress.
        if (this.reloadOnResume) {
            reloadAd();
        }
    }

    @SuppressLint({"WrongConstant"})
    protected void onPause() {
        super.onPause();
        // The image is hidden whenever the screen leaves the foreground; reloadAd shows it again
        // on a later resume or connectivity change if the ad is loaded.
        this.moreAppsImage.setVisibility(View.GONE);
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(this.connectivityReceiver);
    }

    /**
     * Runs one submission. onPreExecute, on the UI thread, copies subject and description into
     * params and shows the loading dialog; doInBackground posts params; onPostExecute closes the
     * dialog and reports the reply.
     */
    private class SubmitRequestTask extends AsyncTask<Void, Void, Void> {
        String description = "";
        HashMap<String, String> params = new HashMap<>();
        /**
         * Stays empty when the request throws, which onPostExecute treats as no reply.
         */
        String response = "";
        String subject = "";

        private SubmitRequestTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            FeaturseRequestActivity.this.show(FeaturseRequestActivity.this, "Please Wait...");
            this.subject = FeaturseRequestActivity.this.subjectField.getText().toString();
            this.description = FeaturseRequestActivity.this.descriptionField.getText().toString();
            // The fields are read before the background step, since views must be read on the UI
            // thread.
            this.params.put("description", this.description);
            this.params.put("subject", this.subject);
        }

        protected Void doInBackground(Void... voids) {
            try {
                // Posts the params map to the feature-request endpoint; an exception leaves
                // response empty.
                this.response = HttpHelper2.requestWithParams(this.params, "http://apps.example/DatingApp/public/api/addFeatureRequest");
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.checkInternet(FeaturseRequestActivity.this);
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            FeaturseRequestActivity.this.dismiss();
            // With an empty response, only the loading dialog is closed.
            if (!this.response.equalsIgnoreCase("")) {
                try {
                    JSONObject jsonObject = new JSONObject(this.response);
                    // ResponseCode "0" shows ResponseMessage, and OK only closes the alert. Any
                    // other code shows the "data" field, and OK also finishes this activity. For
                    // example, {"ResponseCode":"1","data":"Saved"} shows "Saved" and leaves the
                    // screen on OK.
                    if (jsonObject.getString("ResponseCode").equalsIgnoreCase("0")) {
                        AlertDialog alertDialog = new AlertDialog.Builder(FeaturseRequestActivity.this).create();
                        alertDialog.setTitle("Remote Control");
                        alertDialog.setMessage(jsonObject.getString("ResponseMessage"));
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        return;
                    }
                    AlertDialog alertDialog = new AlertDialog.Builder(FeaturseRequestActivity.this).create();
                    alertDialog.setTitle("Remote Control");
                    alertDialog.setMessage(jsonObject.getString("data"));
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Finishing before dismissing closes the form along with this reply.
                            FeaturseRequestActivity.this.finish();
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.checkInternet(FeaturseRequestActivity.this);
                }
            }
        }
    }
}
