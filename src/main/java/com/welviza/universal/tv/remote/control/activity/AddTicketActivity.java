/*
 * Collects a user's request for a missing remote (name, country, remote type, brand, model,
 * description, email and mobile number) and posts it to a support web service. The submit button
 * checks the fields in a fixed order, shows a toast for the first problem, and starts
 * SendTicketTask only when every check passes. The task reads the fields and shows a loading
 * dialog on the UI thread, sends the request in the background, then parses the JSON reply and
 * shows it in an alert. Separately, an animated "more" button appears while the shared
 * interstitial ad is loaded. loadAd is driven by connectivity broadcasts, onResume and ad
 * callbacks, and the canShowAd flag keeps resumes from reloading while an ad is on screen. The
 * connectivity receiver is registered in onCreate and unregistered in onDestroy.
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
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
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

public class AddTicketActivity extends LoadingDialog
{
    EditText brandInput, modelInput, descriptionInput, countryInput, emailInput, mobileInput, nameInput;
    String blockedChars = "0\u03c0!\u0178\u0152\u0153~`\u20ac@\\\"$%^&*()_#-+=|\\\\ \\';:,.?/<>[]{}\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8`\u00a9\u00aa\u00ab\u00ac\u00ae\u02c9\u00b0\u00b1\u00b2\u00b3\u00b4\u00b5\u00b6\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00bd\u00bf\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f7\u00f8\u00f9\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff";
    TextView subjectView;
    Activity activity;
    /**
     * The position of each label is the index the subject dialog's switch handles. The text
     * finally sent as "type" is what the switch writes into subjectView, and for index 1 that is
     * "Set-Top-Box Remote".
     */
    String[] remoteTypes = {"TV Remote", "Set-Top Box Remote", "AC Remote", "Camera Remote", "Projector Remote", "AV Receiver Remote", "DVD Remote"};
    LinearLayout submitButton;
    ImageView moreAppImage, blastImage;

    /**
     * Only the first inserted character is tested. If it is a digit the whole insertion is kept;
     * otherwise the whole insertion is replaced by "". Example: typing "7" is kept, while typing
     * "a" is dropped.
     */
    InputFilter digitsFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // An empty insertion, as happens on deletion, returns null so the edit goes through
            // unchanged.
            if (start >= end) {
                return null;
            }

            if (Character.isDigit(source.charAt(start))) {
                return source;
            } else {
                return "";
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs on every connectivity change. When a network is up it tries to show or load the ad.
     * When none is up it hides both images and sets canShowAd back to true, so the next resume or
     * reconnect tries again.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver()
    {

        @SuppressLint("WrongConstant")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isNetworkAvailable(AddTicketActivity.this)) {
                loadAd();
            } else {
                blastImage.setVisibility(View.GONE);
                moreAppImage.setVisibility(View.GONE);
                canShowAd = true;
            }
        }
    };


    /**
     * -1 opens the single-choice dialog with nothing checked. Once a choice is made, the stored
     * index keeps it checked the next time the dialog opens.
     */
    int selectedSubject = -1;
    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_add_ticket);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy; the receiver stays active for the
        // activity's whole life, including while it is paused.
        registerReceiver(networkReceiver, intentFilter);

        activity = AddTicketActivity.this;
        nameInput = (EditText) findViewById(R.id.id_name);
        brandInput = (EditText) findViewById(R.id.id_brand_name);
        modelInput = (EditText) findViewById(R.id.id_model_name);
        descriptionInput = (EditText) findViewById(R.id.id_discription);
        countryInput = (EditText) findViewById(R.id.id_country_name);
        emailInput = (EditText) findViewById(R.id.id_email);
        subjectView = (TextView) findViewById(R.id.id_subject);
        mobileInput = (EditText) findViewById(R.id.id_mobile);
        submitButton = (LinearLayout) findViewById(R.id.submit_ticket);
        ImageView backImage = (ImageView) findViewById(R.id.id_back);
        moreAppImage = (ImageView) findViewById(R.id.iv_more_app);
        blastImage = (ImageView) findViewById(R.id.iv_blast);

        // The filling animation is started while the button is still hidden, so it is already
        // running when loadAd makes the button visible.
        moreAppImage.setVisibility(View.GONE);
        moreAppImage.setBackgroundResource(R.drawable.animation_list_filling);
        AnimationDrawable animation = (AnimationDrawable) moreAppImage.getBackground();
        animation.start();

        moreAppImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // canShowAd stays false while the ad is showing, so onResume does not call loadAd.
                // The onAdClosed() callback later sets it back to true and calls loadAd itself.
                canShowAd = false;
                moreAppImage.setVisibility(View.GONE);
                blastImage.setVisibility(View.VISIBLE);
                AnimationDrawable animation = (AnimationDrawable) blastImage.getBackground();
                animation.start();
                // When the ad is shown, this listener replaces the one loadAd attached, so its
                // onAdClosed decides what happens next.
                if (MainApplication.getInstance().showInterstitialAd())
                {
                    MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.e("ad cloced" , "ad closed");
                            blastImage.setVisibility(View.GONE);
                            moreAppImage.setVisibility(View.GONE);
                            canShowAd = true;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToLoad(int i)
                        {
                            super.onAdFailedToLoad(i);
                            Log.e("fail" , "fail");
                            blastImage.setVisibility(View.GONE);
                            moreAppImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.e("loaded" , "loaded");
                            // Keeps canShowAd false when a load is reported through this listener,
                            // so onResume does not trigger another loadAd.
                            canShowAd = false;
                            blastImage.setVisibility(View.GONE);
                            moreAppImage.setVisibility(View.GONE);
                        }

                    });
                } else {
                    // The ad could not be shown, so both images are hidden and canShowAd is
                    // restored so loading can be tried again on resume.
                    Log.e("else" , "else");
                    blastImage.setVisibility(View.GONE);
                    moreAppImage.setVisibility(View.GONE);
                    canShowAd = true;
                }
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        subjectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard first so it does not cover the dialog.
                hideKeyboard();
                AlertDialog.Builder builder = new AlertDialog.Builder(AddTicketActivity.this);
                builder.setTitle("Select Subject:");
                // selectedSubject marks the current choice. Each case stores the new index, writes
                // its label into subjectView and closes the dialog.
                builder.setSingleChoiceItems(remoteTypes, selectedSubject, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
                            case 0 :
                                selectedSubject = 0;
                                subjectView.setText("TV Remote");
                                dialog.dismiss();
                                break;
                            case 1 :
                                selectedSubject = 1;
                                subjectView.setText("Set-Top-Box Remote");
                                dialog.dismiss();
                                break;
                            case 2 :
                                selectedSubject = 2;
                                subjectView.setText("AC Remote");
                                dialog.dismiss();
                                break;
                            case 3 :
                                selectedSubject = 3;
                                subjectView.setText("Camera Remote");
                                dialog.dismiss();
                                break;
                            case 4 :
                                selectedSubject = 4;
                                subjectView.setText("Projector Remote");
                                dialog.dismiss();
                                break;
                            case 5 :
                                selectedSubject = 5;
                                subjectView.setText("AV Receiver Remote");
                                dialog.dismiss();
                                break;
                            case 6 :
                                selectedSubject = 6;
                                subjectView.setText("DVD Remote");
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // The numeric keyboard limits what is usually offered, and digitsFilter also rejects
        // non-digit input typed or pasted in other ways.
        mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        mobileInput.setFilters(new InputFilter[] { digitsFilter });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // With no connection the click ends before any validation.
                if (!AppUtils.checkInternet(AddTicketActivity.this)) return;
                // Checks run in screen order and stop at the first failure, so only one toast
                // appears per tap. The remote type counts as missing while subjectView's text is
                // empty.
                if (nameInput.getText().length() == 0) {
                    Toast.makeText(activity, "Please enter name", Toast.LENGTH_SHORT).show();
                } else if (countryInput.getText().length() == 0) {
                    Toast.makeText(activity, "Please enter country name", Toast.LENGTH_SHORT).show();
                } else if (subjectView.getText().length() == 0) {
                    Toast.makeText(activity, "Please select remote type", Toast.LENGTH_SHORT).show();
                } else if (brandInput.getText().length() == 0) {
                    Toast.makeText(activity, "Please enter brand name", Toast.LENGTH_SHORT).show();
                }else if (modelInput.getText().length() == 0) {
                    Toast.makeText(activity, "Please enter model name", Toast.LENGTH_SHORT).show();
                }else if (descriptionInput.getText().length() == 0) {
                    Toast.makeText(activity, "Please enter description", Toast.LENGTH_SHORT).show();
                } else if (emailInput.getText().length() == 0) {
                    Toast.makeText(activity, "Please enter email", Toast.LENGTH_SHORT).show();
                } else if (!isValidEmail(emailInput.getText().toString())) {
                    Toast.makeText(activity, "Please enter proper email", Toast.LENGTH_SHORT).show();
                } else if (mobileInput.getText().length() == 0) {
                    Toast.makeText(activity, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                } else {
                    // A fresh task is needed for each submit, because an AsyncTask instance can be
                    // executed only once.
                    new SendTicketTask().execute();
                }
            }
        });
    }
    private static boolean isValidEmail(String email) {
        // Null or empty text fails, and otherwise the whole string must match Android's
        // EMAIL_ADDRESS pattern.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * If isLoaded() reports an ad, the button is shown. Otherwise a new ad is requested. Each failed load
     * calls loadAd again, so requests repeat until one loads.
     */
    @SuppressLint("WrongConstant")
    private void loadAd()
    {
        if (MainApplication.getInstance().interstitialAd.isLoaded())
        {
            Log.e("if","if");
            moreAppImage.setVisibility(View.VISIBLE);
        } else {
            // The old listener and references are cleared before a new ad is requested. The
            // listener attached next needs loadInterstitialAd to have set a new interstitialAd
            // before it returns.
            MainApplication.getInstance().interstitialAd.setAdListener(null);
            MainApplication.getInstance().interstitialAd = null;
            MainApplication.getInstance().adRequest = null;

            MainApplication.getInstance().loadInterstitialAd();
            MainApplication.getInstance().interstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdFailedToLoad(int i)
                {
                    super.onAdFailedToLoad(i);
                    Log.e("fail", "fail");
                    moreAppImage.setVisibility(View.GONE);
                    loadAd();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("load", "load");
                    // The button becomes visible only from this callback or from the isLoaded
                    // branch above.
                    moreAppImage.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // unavailable.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    @SuppressLint("WrongConstant")
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus is null when no view has focus. The exception that follows is
            // swallowed, so the call then does nothing.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skipped while an ad is on screen, since canShowAd is false from the tap until
        // onAdClosed.
        if (canShowAd) {
            loadAd();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onPause() {
        super.onPause();
        // Hides the button when leaving. onResume shows it again through loadAd if an ad is still
        // loaded.
        moreAppImage.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shared by the receiver, the ad listeners and onResume. It starts true so the first resume
     * loads an ad.
     */
    Boolean canShowAd = true;
    private class SendTicketTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * response starts as "", so a failed request leaves it empty and onPostExecute shows
         * nothing beyond closing the loading dialog.
         */
        String name = "", email = "", brand = "" , modelName = "", description = "" , mobile = "", response = "", country = "", type = "";
        HashMap<String, String> requestParams = new HashMap<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog opened here is closed first thing in onPostExecute, before the reply is
            // checked.
            show(AddTicketActivity.this, "Please Wait...");
            // The fields are read here because onPreExecute runs on the UI thread, while
            // doInBackground runs on a worker thread and must not touch views.
            name = nameInput.getText().toString();
            brand = brandInput.getText().toString();
            modelName = modelInput.getText().toString();
            description = descriptionInput.getText().toString();
            email = emailInput.getText().toString();
            mobile = mobileInput.getText().toString();
            country = countryInput.getText().toString();
            type = subjectView.getText().toString();

            requestParams.put("name", name);
            requestParams.put("brand", brand);
            requestParams.put("model_name", modelName);
            requestParams.put("description", description);
            // The mobile number is sent under the key "co_no".
            requestParams.put("co_no",  mobile);
            requestParams.put("email", email);
            requestParams.put("country",  country);
            requestParams.put("type", type);

        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                // Sends requestParams to the support service and keeps the raw reply text. On any
                // exception response stays "".
                response = HttpHelper2.requestWithParams(requestParams, "https://remote-support.example/DatingApp/public/api/addRemoteData");
            } catch (Exception e)
            {
                e.printStackTrace();
                AppUtils.checkInternet(AddTicketActivity.this);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dismiss();
            // An empty reply shows no alert, and the form stays filled so the user can submit
            // again.
            if (!response.equalsIgnoreCase(""))
            {
                try
                {
                    final JSONObject jsonObject = new JSONObject(response);
                    // A ResponseCode of "0" shows ResponseMessage, and OK only closes the alert,
                    // leaving the user on the form. Any other code shows the "data" field, and OK
                    // closes the activity. A missing key throws JSONException, which is caught
                    // below.
                    if (jsonObject.getString("ResponseCode").equalsIgnoreCase("0"))
                    {
                        AlertDialog alertDialog = new AlertDialog.Builder(AddTicketActivity.this).create();
                        alertDialog.setTitle("Remote Control");
                        alertDialog.setMessage(jsonObject.getString("ResponseMessage"));
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(AddTicketActivity.this).create();
                        alertDialog.setTitle("Remote Control");
                        alertDialog.setMessage(jsonObject.getString("data"));
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Finishing before dismissing is fine here, because the alert
                                // closes either way and the user returns to the previous screen.
                                AddTicketActivity.this.finish();
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.checkInternet(AddTicketActivity.this);
                }
            }
        }
    }
}
