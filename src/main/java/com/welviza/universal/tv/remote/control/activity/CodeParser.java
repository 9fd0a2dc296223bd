/*
 * Loads remote codes from two places: JSON arrays of brand code lists in the assets, and single
 * remotes stored encrypted under files/Favourites. Both loaders pass their stream to readAll,
 * which reads it whole and always closes it, then decode the bytes as UTF-8 before parsing.
 * convertProntoCode stands apart and turns one code string at a time into the comma-separated
 * form.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the remote code files: the code lists shipped in the assets and the remotes that
 * PairedActivity saved, and turns Pronto codes into the "frequency,pattern" form the screens send.
 */
public class CodeParser {

    /**
     * Set by MainMenuActivity: true when the user came through the saved-remotes screen, so that
     * saving a remote also closes the setup screens behind it.
     */
    public static boolean fromSavedRemotes;

    /**
     * The code list of one brand, assets/&lt;folder&gt;&lt;remote&gt;, for example ob/objects1.txt.
     */
    public static JSONArray loadRemoteCodes(Context context, String remote, String folder) throws Exception {
        // folder and remote are joined exactly as given, so folder must end with "/". A missing
        // asset, or text that is not a JSON array, throws to the caller.
        return new JSONArray(new String(readAll(context.getAssets().open(folder + remote)), "UTF-8"));
    }

    /**
     * A remote that PairedActivity saved in files/Favourites, decrypted with the same key.
     */
    public static JSONObject loadRemoteConfig(Context context, String file) throws Exception {
        // The file is read whole before decrypting, because doFinal needs every byte. The key must
        // be the one used when saving, so it depends on MainMenuActivity.combinedKey being set.
        // Any read, decrypt or parse failure propagates.
        byte[] encrypted = readAll(new FileInputStream(new File(context.getFilesDir(), "Favourites/" + file)));
        byte[] key = PairedActivity.generateAesKey(MainMenuActivity.combinedKey);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "MD5"));
        return new JSONObject(new String(cipher.doFinal(encrypted), "UTF-8"));
    }

    /**
     * "0000 ffff nnnn mmmm b1 b2 ..." (hex words: the frequency word, the once and repeat burst-pair
     * counts, then the bursts in carrier cycles) becomes "frequency,b1,b2,...".
     */
    public static String convertProntoCode(String code) {
        String[] words = code.trim().split("\\s+");
        // Word 1 holds the carrier period in Pronto units of 0.241246 microseconds. For "006D"
        // (109) that is 26.2958 microseconds, so the frequency rounds to 38029 Hz.
        int frequency = (int) Math.round(1000000.0 / (Integer.parseInt(words[1], 16) * 0.241246));
        StringBuilder raw = new StringBuilder().append(frequency);
        // Starting at 4 skips the two counts, so the once and repeat bursts are copied together
        // and stay in carrier cycles. A word that is not hex throws NumberFormatException.
        for (int i = 4; i < words.length; i++) {
            raw.append(',').append(Integer.parseInt(words[i], 16));
        }
        return raw.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies up to 8192 bytes per read until read returns -1. The finally closes the
            // stream even when reading fails, so callers never close it themselves.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
