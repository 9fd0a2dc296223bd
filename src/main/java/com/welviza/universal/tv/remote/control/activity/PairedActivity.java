/*
 * Lets the user name a matched remote, save its code set as an encrypted file, and then open the
 * remote screen for that device type. onCreate binds the room rows and the name field, reads the
 * intent extras (index, remote, folder, devicename, type) and loads one JSON object of codes into
 * remoteJson. Tapping the pair row starts SaveRemoteTask. On a worker thread it encrypts
 * remoteJson with a key derived from MainMenuActivity.combinedKey and writes it under the app's
 * Favourites directory. Back on the UI thread it may show an interstitial ad before opening the
 * remote activity. select_view is reached through its View parameter and changes roomIndex and the
 * name prefix.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welviza.universal.tv.remote.control.MainApplication;
import com.welviza.universal.tv.remote.control.R;
import com.google.android.gms.ads.AdListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class PairedActivity extends AppCompatActivity {
    static {
        // Runs once, when the class is first initialised; if the native library cannot be found,
        // class initialisation fails with UnsatisfiedLinkError and the screen cannot start.
        System.loadLibrary("hello-jni");
    }
    /**
     * Assigned in onCreate to the most recently created instance of this screen, so other code can
     * reach it through the class.
     */
    public static PairedActivity instance;
    public final String keyPrimary = "YOUR_PRIMARY_KEY";
    public final String keySecondary = "YOUR_SECONDARY_KEY";
    EditText deviceNameField;
    /**
     * Taken from the "index" extra, defaulting to 0; loadDeviceJson uses it both as the array
     * position and as the key inside that element.
     */
    int remoteIndex;
    LinearLayout livingRoomLayout;
    LinearLayout officeLayout;
    LinearLayout studyLayout;
    LinearLayout bedroomLayout;
    LinearLayout defaultLayout;
    LinearLayout diningRoomLayout;
    LinearLayout pairDataLayout;
    /**
     * Name of the codes file from the "remote" extra; writeEncryptedFile has a parameter of the
     * same name that hides this field inside that method.
     */
    String remoteFile;

    String logTag = "PairedActivity==>";
    /**
     * Room chosen in select_view: 0 default, 1 living room, 2 bedroom, 3 study, 4 dining room, 5
     * office.
     */
    int roomIndex;

    /**
     * blockFilter tests the whole inserted text as one substring of this string, so a single typed
     * character found here is dropped, while a multi-character paste is dropped only if it appears
     * here as an unbroken run.
     */
    private String blockedChars = "\u03c0!\u0178\u0152\u0153~`\u20b9\u20ac@\"$%^&*()_#-+=|\\ ';:,.?/ 1 2 3 4 5 6 7 8 9 0 <>[]{}¢£¤¥¦§¨`©ª«¬®ˉ°±²³´µ¶¸¹º»¼½½¿ÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖ×ØÙÚÛÜÝÞßäåæçèéêëìíîïðñòóôõö÷øùúûüýþÿ";
    /**
     * Stays null until loadDeviceJson succeeds; the save task calls toString on it, so a failed
     * load makes the save throw, and that exception lands in saveRemoteFile's catch.
     */
    JSONObject remoteJson = null;

    // Rejects input whose text appears in blockedChars
    private InputFilter blockFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning "" replaces the inserted text with nothing, and null accepts it unchanged;
            // for example, typing "@" is dropped and typing "a" is kept, while a deletion has an
            // empty source, which contains matches, and returning "" there leaves the deletion as
            // it was.
            if (source != null && blockedChars.contains( "" + source))
                return "";
            return null;
        }
    };




    /**
     * Parses the codes for the file and the "folder" extra as an array, takes element index, then
     * the object stored under the key written as a string, e.g. index 3 and key 3 give element 3,
     * member "3". Below API 19 nothing is loaded, and any exception is only printed, so in both
     * cases remoteJson keeps its previous value.
     */
    private void loadDeviceJson(String remoteFileName, int index, int key) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                remoteJson=CodeParser.loadRemoteCodes(PairedActivity.this, remoteFileName, getIntent().getStringExtra("folder")).getJSONObject(index).getJSONObject(String.valueOf(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypts the bytes with a raw key spec and the provider's default AES mode and padding; the
     * key must be 16, 24 or 32 bytes long, or init throws InvalidKeyException, and generateAesKey
     * always supplies 16.
     */
    public static byte[] encryptAes(byte[] keyText, byte[] string) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {


        SecretKeySpec skeySpec = new SecretKeySpec(keyText, "MD5");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(string);
        String s=new String(encrypted, "UTF-8");
        return encrypted;
    }

    /**
     * Must run after setContentView and before setupDeviceFields, which dereferences
     * deviceNameField and pairDataLayout.
     */
    private void bindViews()
    {
        pairDataLayout = (LinearLayout) findViewById(R.id.pair_data);
        defaultLayout = (LinearLayout) findViewById(R.id.ll_default);
        livingRoomLayout = (LinearLayout) findViewById(R.id.ll_Livingroom);
        bedroomLayout = (LinearLayout) findViewById(R.id.ll_bedroom);
        studyLayout = (LinearLayout) findViewById(R.id.ll_Study);
        diningRoomLayout = (LinearLayout) findViewById(R.id.ll_diningroom);
        officeLayout = (LinearLayout) findViewById(R.id.ll_Ofc);
        deviceNameField = (EditText) findViewById(R.id.ed_device_name);
    }

    /**
     * Reads the intent extras, puts the cursor after the prefilled name and loads remoteJson. The
     * filters are attached only after the initial setText, so the starting name is neither
     * length-limited nor filtered; later setText calls in select_view and all typing do pass
     * through them.
     */
    private void setupDeviceFields()
    {
        remoteIndex = getIntent().getIntExtra("index", 0);
        remoteFile = getIntent().getStringExtra("remote");
        deviceNameField.setText(getIntent().getStringExtra("devicename"));
        deviceNameField.setSelection(deviceNameField.length());
        loadDeviceJson(remoteFile, remoteIndex, remoteIndex);
        // Length is capped at 40 characters; blockFilter then drops disallowed input.
        deviceNameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40), blockFilter});
        pairDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                if (deviceNameField.getText().length() > 0) {
                    new SaveRemoteTask(deviceNameField.getText().toString() + "@" + getIntent().getStringExtra("remote").replace(".txt", "") + "_" + getIntent().getIntExtra("index", 0) + ".txt").execute(new Void[0]);
                } else {
                    // An empty name starts no task and leaves the screen open.
                    Toast.makeText(PairedActivity.this, "Please enter device name", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Ensures the directory exists, replaces any existing file with an empty one, then writes the
     * AES ciphertext of the JSON text. The text is encoded with getBytes() in the platform default
     * charset. Every failure is rethrown as RuntimeException, so the caller's catch block handles
     * all errors from here.
     */
    public void writeEncryptedFile(String json, File favDir, File remoteFile) {
        if (!favDir.exists()) {
            favDir.mkdirs();
        }
        try {
            if (remoteFile.exists()) {
                // The old file is deleted first so that createNewFile, which does nothing when the
                // file exists, always starts from an empty file.
                remoteFile.delete();
            }
            remoteFile.createNewFile();

            // The key is derived again from combinedKey on every save, so anything reading these
            // files must derive it from the same string.
            byte[] encryptedData = encryptAes(generateAesKey(MainMenuActivity.combinedKey), json.getBytes());
            // The stream is closed in the finally block, so the file handle is released even when
            // write or flush throws.
            BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(remoteFile));
            try {
                outStream.write(encryptedData);
                outStream.flush();
            } finally {
                outStream.close();
            }
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
            throw new RuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    // Derives a deterministic AES key from the given seed string
    public static byte[] generateAesKey(String seed) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // The seed is encoded as UTF-8 and set on the SHA1PRNG instance before its first use; init
        // with 128 bits then yields a 16-byte key, which encryptAes accepts.
        byte[] rawKey = seed.getBytes("UTF-8");
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", new SecureRandomProvider());
        sr.setSeed(rawKey);
        kgen.init(128, sr);
        return kgen.generateKey().getEncoded();
    }


    /**
     * Only defers to the default behaviour; the back image in onCreate calls this method.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate( Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_paired);
        bindViews();

        setupDeviceFields();
        instance = this;

        final ImageView backButton = (ImageView) findViewById(R.id.id_back);
        final ImageView removeAdsButton= (ImageView) findViewById(R.id.id_more);


        // The ad-free check runs right after the purchase call returns, so this click hides the
        // button only if the flag is already true at that moment.
        removeAdsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                MainApplication.getInstance().purchaseRemoveAds(PairedActivity.this);

                if(MainApplication.isAdFree()== true)
                {
                    removeAdsButton.setVisibility(View.GONE);

                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                onBackPressed();

            }
        });

        // Hides the button at start when the app is already ad free, so the purchase cannot be
        // offered again.
        if(MainApplication.isAdFree()== true)
        {
            removeAdsButton.setVisibility(View.GONE);

        }

    }
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * If any grant is denied, each permission is sorted: one that should still show a rationale
     * triggers a new request for both storage permissions with code 1; one already granted is
     * logged; one denied with no rationale counts as "never ask again". An empty permissions
     * array, as after a cancelled request, does nothing, and non-empty permissions with empty
     * results leave allGranted true.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length != 0) {
            boolean allGranted = true;
            if (grantResults.length > 0) {
                int length = grantResults.length;
                int index = 0;
                // Stops at the first result that is not PERMISSION_GRANTED, so allGranted is false
                // exactly when some result was denied.
                while (true) {
                    if (index >= length) {
                        break;
                    } else if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    } else {
                        index++;
                    }
                }
            }
            if (!allGranted) {
                boolean neverAskAgain = false;
                for (String permission : permissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        Log.e("denied", permission);
                        // This runs for each permission that qualifies, so two such permissions
                        // send two requests.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } else if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                        Log.e("allowed", permission);
                    } else {
                        Log.e("set to never ask again", permission);
                        neverAskAgain = true;
                    }
                }
                if (neverAskAgain) {
                    // The dialog cannot be dismissed by touching outside it; the positive button,
                    // labelled "Cancel", does nothing, and the negative button, labelled "Ok",
                    // opens this app's system settings page.
                    new AlertDialog.Builder(this).setTitle( "Permissions Required").setMessage( "Please allow permission for read and write external storage.").setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @SuppressLint("WrongConstant")
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", PairedActivity.this.getPackageName(), null));
                            // NEW_TASK starts the settings screen in its own task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PairedActivity.this.startActivity(intent);
                        }
                    }).setCancelable(false).create().show();
                }
            }
        }
    }

    protected void onResume() {
        super.onResume();
        // Asks for a new interstitial only when the application reports a load in progress and no
        // ad ready yet.
        if (MainApplication.getInstance().isInterstitialLoading() && !MainApplication.getInstance().isInterstitialReady()) {
            MainApplication.getInstance().loadInterstitialAd();
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Highlights the tapped room row, clears the other five, records roomIndex and replaces the
     * whole name with a room prefix plus the "devicename" extra. For example, with devicename
     * "Sony TV", tapping the office row gives roomIndex 5 and "Office Sony TV". Any edits the user
     * typed are lost, the LengthFilter cuts the result to 40 characters, and an unknown view id
     * changes nothing.
     */
    public void select_view(View view) {
        switch (view.getId()) {
            case R.id.ll_default:
                roomIndex = 0;
                defaultLayout.setBackgroundResource(R.drawable.white_rect);
                livingRoomLayout.setBackgroundColor(Color.TRANSPARENT);
                bedroomLayout.setBackgroundColor(Color.TRANSPARENT);
                studyLayout.setBackgroundColor(Color.TRANSPARENT);
                diningRoomLayout.setBackgroundColor(Color.TRANSPARENT);
                officeLayout.setBackgroundColor(Color.TRANSPARENT);

                // The default row restores the plain device name without a prefix.
                deviceNameField.setText(getIntent().getStringExtra("devicename"));
                return;
            case R.id.ll_Livingroom:
                roomIndex = 1;
                livingRoomLayout.setBackgroundResource(R.drawable.white_rect);
                defaultLayout.setBackgroundColor(Color.TRANSPARENT);
                bedroomLayout.setBackgroundColor(Color.TRANSPARENT);
                studyLayout.setBackgroundColor(Color.TRANSPARENT);
                diningRoomLayout.setBackgroundColor(Color.TRANSPARENT);
                officeLayout.setBackgroundColor(Color.TRANSPARENT);

                deviceNameField.setText("Living Room " + getIntent().getStringExtra("devicename"));
                return;
            case R.id.ll_Ofc:
                roomIndex = 5;
                officeLayout.setBackgroundResource(R.drawable.white_rect);
                defaultLayout.setBackgroundColor(Color.TRANSPARENT);
                bedroomLayout.setBackgroundColor(Color.TRANSPARENT);
                studyLayout.setBackgroundColor(Color.TRANSPARENT);
                diningRoomLayout.setBackgroundColor(Color.TRANSPARENT);
                livingRoomLayout.setBackgroundColor(Color.TRANSPARENT);

                deviceNameField.setText("Office " + getIntent().getStringExtra("devicename"));
                return;
            case R.id.ll_Study:
                roomIndex = 3;
                studyLayout.setBackgroundResource(R.drawable.white_rect);
                defaultLayout.setBackgroundColor(Color.TRANSPARENT);
                bedroomLayout.setBackgroundColor(Color.TRANSPARENT);
                livingRoomLayout.setBackgroundColor(Color.TRANSPARENT);
                diningRoomLayout.setBackgroundColor(Color.TRANSPARENT);
                officeLayout.setBackgroundColor(Color.TRANSPARENT);

                deviceNameField.setText("Study " + getIntent().getStringExtra("devicename"));
                return;
            case R.id.ll_bedroom:
                roomIndex = 2;
                bedroomLayout.setBackgroundResource(R.drawable.white_rect);
                defaultLayout.setBackgroundColor(Color.TRANSPARENT);
                livingRoomLayout.setBackgroundColor(Color.TRANSPARENT);
                studyLayout.setBackgroundColor(Color.TRANSPARENT);
                diningRoomLayout.setBackgroundColor(Color.TRANSPARENT);
                officeLayout.setBackgroundColor(Color.TRANSPARENT);

                deviceNameField.setText("Bedroom " + getIntent().getStringExtra("devicename"));
                return;
            case R.id.ll_diningroom:
                roomIndex = 4;
                diningRoomLayout.setBackgroundResource(R.drawable.white_rect);
                defaultLayout.setBackgroundColor(Color.TRANSPARENT);
                bedroomLayout.setBackgroundColor(Color.TRANSPARENT);
                studyLayout.setBackgroundColor(Color.TRANSPARENT);
                livingRoomLayout.setBackgroundColor(Color.TRANSPARENT);
                officeLayout.setBackgroundColor(Color.TRANSPARENT);

                deviceNameField.setText("Dining Room " + getIntent().getStringExtra("devicename"));
                return;
            default:
                return;
        }
    }
    /**
     * Raw AsyncTask in three steps. onPreExecute, on the UI thread, shows a blocking dialog and
     * computes favouritesPath, which the background step needs. doInBackground writes the file and
     * sets favouritesDir and savedFileName. onPostExecute, back on the UI thread, reads those
     * fields. Each instance executes once.
     */
    public class SaveRemoteTask extends AsyncTask {
        ContextWrapper appContext;
        File favouritesDir;
        String remoteFileName;
        String savedFileName;
        String favouritesPath;
        ProgressDialog progressDialog;

        SaveRemoteTask(String fileName) {
            this.remoteFileName = fileName;
        }

        @SuppressLint("WrongConstant")
        protected Void saveRemoteFile(Void... params) {
            try {
                favouritesDir = new File(favouritesPath);

                if (!favouritesDir.exists()) {
                    favouritesDir.mkdir();
                }

                File remoteFile = new File(favouritesDir, remoteFileName);
                // Only the bare file name is kept; it is passed to the next screen as the "file"
                // extra.
                savedFileName = remoteFile.getName();
                writeEncryptedFile(remoteJson.toString(), favouritesDir, remoteFile);
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(PairedActivity.this, "Sorry ! Your remote not save check device storage", Toast.LENGTH_SHORT).show();
                    }
                });
                PairedActivity.this.finish();

            }
            return null;
        }

        /**
         * Always dismisses the progress dialog first, so the screen is never left blocked, and
         * then stops if the save failed. It recreates the directory if missing and logs the files
         * it holds. Then it opens the next screen, either at once or after the interstitial closes
         * or fails to load.
         */
        protected void handleSaveResult(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A failed save has finished this screen: no remote is opened.
            if (isFinishing()) {
                return;
            }
            Log.d("file","file==>"+favouritesDir);
            if (favouritesDir.exists()) {
                Log.d(logTag, "intViews: Exist");
            } else {
                Log.d(logTag, "intViews: Not Exist");
                favouritesDir.mkdir();
            }

            File[] allFiles = favouritesDir.listFiles();
            Log.d("files","files==>"+allFiles);

            for (File myFile : allFiles) {
                Log.e(logTag, "onPostExecute: " + myFile.getName());
            }
            // When an ad is shown, the listener opens the next screen and the early return
            // prevents a second open here.
            if (MainApplication.getInstance().showInterstitialAd()) {
                MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Clears the listener and the ad and request references before loading
                        // again, so a fresh ad is requested for later screens.
                        MainApplication.getInstance().interstitialAd.setAdListener(null);
                        MainApplication.getInstance().interstitialAd = null;
                        MainApplication.getInstance().adRequest = null;
                        MainApplication.getInstance().loadInterstitialAd();
                        openNextActivity();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        openNextActivity();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
                return;
            }
            openNextActivity();
        }

        /**
         * Requires the "type" extra, which is compared without regard to case. Every branch passes
         * the same extras, with remote_name taken from the name field as it stands now. After
         * starting the screen, the earlier selection screens are finished through their static
         * fields only when CodeParser.fromSavedRemotes is true. An unmatched type opens nothing
         * and leaves this screen showing.
         */
        private void openNextActivity() {
            if (getIntent().getStringExtra("type").equalsIgnoreCase("AC")) {
                Intent intent = new Intent(PairedActivity.this, ACREMOTEActivity.class);
                intent.putExtra("index", getIntent().getIntExtra("index", 0));
                intent.putExtra("remote", getIntent().getStringExtra("remote"));
                intent.putExtra("remote_name", deviceNameField.getText().toString());
                intent.putExtra("folder", getIntent().getStringExtra("folder"));
                intent.putExtra("file", savedFileName);
                startActivity(intent);
                if (!CodeParser.fromSavedRemotes) {
                    return;
                }
                NewRemoteMatchActivity.instance.finish();
                RemoteLetsStartActivity.instance.finish();
                SelectACActivity.instance.finish();
            } else if (getIntent().getStringExtra("type").equalsIgnoreCase("AV Receiver")) {
                Intent intent2 = new Intent(PairedActivity.this, AVREMOTEActivity.class);
                intent2.putExtra("index", getIntent().getIntExtra("index", 0));
                intent2.putExtra("remote", getIntent().getStringExtra("remote"));
                intent2.putExtra("remote_name", deviceNameField.getText().toString());
                intent2.putExtra("folder", getIntent().getStringExtra("folder"));
                intent2.putExtra("file", savedFileName);
                startActivity(intent2);
                if (!CodeParser.fromSavedRemotes) {
                    return;
                }
                NewRemoteMatchActivity.instance.finish();
                RemoteLetsStartActivity.instance.finish();
                SelectAVActivity.instance.finish();
            } else if (getIntent().getStringExtra("type").equalsIgnoreCase("Camera")) {
                Intent intent3 = new Intent(PairedActivity.this, CAMERAREMOTEActivity.class);
                intent3.putExtra("index", getIntent().getIntExtra("index", 0));
                intent3.putExtra("remote", getIntent().getStringExtra("remote"));
                intent3.putExtra("remote_name", deviceNameField.getText().toString());
                intent3.putExtra("folder", getIntent().getStringExtra("folder"));
                intent3.putExtra("file", savedFileName);
                startActivity(intent3);
                if (!CodeParser.fromSavedRemotes) {
                    return;
                }
                NewRemoteMatchActivity.instance.finish();
                RemoteLetsStartActivity.instance.finish();
                SelectDSLRActivity.instance.finish();
            } else if (getIntent().getStringExtra("type").equalsIgnoreCase("DVD")) {
                Intent intent4 = new Intent(PairedActivity.this, DVDREMOTEActivity.class);
                intent4.putExtra("index", getIntent().getIntExtra("index", 0));
                intent4.putExtra("remote", getIntent().getStringExtra("remote"));
                intent4.putExtra("remote_name", deviceNameField.getText().toString());
                intent4.putExtra("folder", getIntent().getStringExtra("folder"));
                intent4.putExtra("file", savedFileName);
                startActivity(intent4);
                if (!CodeParser.fromSavedRemotes) {
                    return;
                }
                NewRemoteMatchActivity.instance.finish();
                RemoteLetsStartActivity.instance.finish();
                SelectDVDActivity.instance.finish();
            } else if (getIntent().getStringExtra("type").equalsIgnoreCase("STB")) {
                Intent intent5 = new Intent(PairedActivity.this, STBREMOTEActivity.class);
                intent5.putExtra("index", getIntent().getIntExtra("index", 0));
                intent5.putExtra("remote", getIntent().getStringExtra("remote"));
                intent5.putExtra("remote_name", deviceNameField.getText().toString());
                intent5.putExtra("folder", getIntent().getStringExtra("folder"));
                intent5.putExtra("file", savedFileName);
                startActivity(intent5);
                if (!CodeParser.fromSavedRemotes) {
                    return;
                }
                NewRemoteMatchActivity.instance.finish();
                RemoteLetsStartActivity.instance.finish();
                SelectNETBOXActivity.instance.finish();
            } else if (getIntent().getStringExtra("type").equalsIgnoreCase("Projector")) {
                Intent intent6 = new Intent(PairedActivity.this, PROREMOTEActivity.class);
                intent6.putExtra("index", getIntent().getIntExtra("index", 0));
                intent6.putExtra("remote", getIntent().getStringExtra("remote"));
                intent6.putExtra("remote_name", deviceNameField.getText().toString());
                intent6.putExtra("folder", getIntent().getStringExtra("folder"));
                intent6.putExtra("file", savedFileName);
                startActivity(intent6);
                if (!CodeParser.fromSavedRemotes) {
                    return;
                }
                NewRemoteMatchActivity.instance.finish();
                RemoteLetsStartActivity.instance.finish();
                SelectPROJActivity.current.finish();
            } else if (getIntent().getStringExtra("type").equalsIgnoreCase("TV")) {
                Intent intent7 = new Intent(PairedActivity.this, TVREMOTEActivity.class);
                intent7.putExtra("index", getIntent().getIntExtra("index", 0));
                intent7.putExtra("remote", getIntent().getStringExtra("remote"));
                intent7.putExtra("remote_name", deviceNameField.getText().toString());
                intent7.putExtra("folder", getIntent().getStringExtra("folder"));
                intent7.putExtra("file", savedFileName);
                startActivity(intent7);
                if (!CodeParser.fromSavedRemotes) {
                    return;
                }
                NewRemoteMatchActivity.instance.finish();
                RemoteLetsStartActivity.instance.finish();
                SelectTVActivity.instance.finish();
            } else {
                return;
            }
            // Reached only after a branch started a remote screen and fromSavedRemotes was true.
            SelecActivity.instance.finish();
        }

        @Override
        @SuppressLint("WrongConstant")
        protected Object doInBackground(Object[] params) {
            return saveRemoteFile((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleSaveResult((Void) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(PairedActivity.this);
            this.progressDialog.setMessage("Please Wait...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            this.appContext = new ContextWrapper(getApplicationContext());

            favouritesPath = appContext.getFilesDir().getAbsolutePath() + "/Favourites/";
        }
    }
}
