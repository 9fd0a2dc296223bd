/*
 * Application subclass that sets up multidex, in-app billing and advertising for the rest of the
 * app. onCreate stores the singleton and starts the BillingProcessor, whose purchase record
 * decides through isAdFree whether banner and interstitial ads are requested at all. A static
 * helper fills an AdView in a given activity and hides it when loading fails. Interstitial state
 * lives on the instance and is queried with isInterstitialReady and isInterstitialLoading before
 * showInterstitialAd. Billing callbacks report success or errors with toasts.
 */
package com.welviza.universal.tv.remote.control;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainApplication extends MultiDexApplication implements BillingProcessor.IBillingHandler {
    /**
     * Static and assigned only in onCreate, so isAdFree and both ad loaders rely on onCreate
     * having run first.
     */
    static BillingProcessor billingProcessor;
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static MainApplication instance;
    public AdRequest adRequest;
    /**
     * Null until loadInterstitialAd runs for a user without the purchase; each load replaces it
     * with a new instance.
     */
    public InterstitialAd interstitialAd;

    /**
     * view is the resource id of an AdView in the activity's layout; the request lists test
     * devices so those devices receive test ads.
     */
    public static void loadBannerAd(Activity activity, int view) {
        if (isAdFree()) {
            Log.d("Compraste", "Ya habias comprado esta App");
            return;
        }
        Log.d("Compraste", "Todavia no la has comprado");
        try {
            // A missing view or a view of another type fails here, and the catch below drops the
            // error so no banner is loaded.
            final AdView adView = (AdView) activity.findViewById(view);
            adView.loadAd(new AdRequest.Builder().addTestDevice("DD97BBB45266E4C27A00EB51FDD5DE73").addTestDevice("E1691DF07D2BAA3BBC446A05C0D3C382").addTestDevice("41C7500B51539A9F5CB0AD3B3A41AD16").addTestDevice("646FBA6DCE0A2D59552E7E72610DE593").addTestDevice("51DA1E0EF04EE367C6F04190042028AC").addTestDevice("F9701196F3115D65D5AFA961BDCE26EE").addTestDevice("24207F7AD46CDE6E7219B42334AE6EDB").addTestDevice("41A4DBA35ECB78358ABC886C0C5D0017").addTestDevice("A7AECF43063412B5CCA58A5432CBB0FA").addTestDevice("786649AFBC9C50DABDBB1EF6A20E9DAA").addTestDevice("2933DBE94C1A1995A585E3CFD633477E").addTestDevice("3CD8B8C3A90C3B73ACE516A474C3AA12").addTestDevice("899DF097D7732C98C8DF21EAB4B7AA00").addTestDevice("74787213CBDC03CEFED445EF306E7E85").addTestDevice("BBC106D11EEBE0A936D497469F085C62").addTestDevice("E5C66857DC9A61C466D570475B2E8A23").addTestDevice("399E196F9A4DF7D3C04C6B894470453E").addTestDevice("AC17DF86093EDE2F327F3061ED385AEF").addTestDevice("8681FBA75C1D70011FED35F833588AAA").addTestDevice("CC513D717232BE74899329F91B1F1541").addTestDevice("517048997101BE4535828AC2360582C2").addTestDevice("8B3A16A31B8D393817AD36D20B3EE170").addTestDevice("7F71B1FD0F4E62205C456A052746EC5B").addTestDevice("F73FBEC01993C68054007761F556A05E").addTestDevice("8EE122A5A8EB9A70F47F153CE079ADAC").addTestDevice("BBC106D11EEBE0A936D497469F085C62").addTestDevice("DDC422D88ACF61BD81E9295F24402181").addTestDevice("36C0AC9F75B8DE6E2A18CFAE7F771C84").build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                @SuppressLint({"WrongConstant"})
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                @SuppressLint({"WrongConstant"})
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * Reads the BillingProcessor's record for the remove-ads product; a buyer gets neither banners
     * nor interstitials.
     */
    public static boolean isAdFree() {
        return billingProcessor.isPurchased("com.ccpsoftmedia.remotecontrol.removeads");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // This instance is passed as the handler, so the billing callbacks below receive the
        // results.
        billingProcessor = new BillingProcessor(this, null, this);
        // initialize starts the billing connection; onBillingInitialized is called on completion
        // but does nothing here.
        billingProcessor.initialize();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Log.d("Comprar", "Compraste la app");
        Toast.makeText(this, "Purchase successfully made", Toast.LENGTH_LONG).show();
    }

    public void purchaseRemoveAds(Activity activity) {
        // Starts the purchase flow from the given activity; the result arrives through
        // onProductPurchased or onBillingError.
        billingProcessor.purchase(activity, "com.ccpsoftmedia.remotecontrol.removeads");
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.d("Comprar", "Error al comprar");
        Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the secondary dex files are installed before
        // the billing and ad classes are used.
        MultiDex.install(base);
    }

    public void requestStoragePermission(Activity activity) {
        // Request code 1 is what the activity's permission result callback receives.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Each call starts a new load; showInterstitialAd shows it later once isLoaded reports true.
     */
    public void loadInterstitialAd() {
        if (isAdFree()) {
            Log.d("Compraste", "Ya habias comprado esta App");
            return;
        }
        Log.d("Compraste", "Todavia no la has comprado");
        try {
            // Any exception here is caught and ignored, leaving interstitialAd null or not loaded.
            this.interstitialAd = new InterstitialAd(getApplicationContext());
            this.interstitialAd.setAdUnitId(getInstance().getApplicationContext().getResources().getString(R.string.google_inter));
            this.adRequest = new AdRequest.Builder().addTestDevice("358595BBB48D52E22049363A304A2687").addTestDevice("DD97BBB45266E4C27A00EB51FDD5DE73").addTestDevice("E1691DF07D2BAA3BBC446A05C0D3C382").addTestDevice("41C7500B51539A9F5CB0AD3B3A41AD16").addTestDevice("646FBA6DCE0A2D59552E7E72610DE593").addTestDevice("51DA1E0EF04EE367C6F04190042028AC").addTestDevice("F9701196F3115D65D5AFA961BDCE26EE").addTestDevice("24207F7AD46CDE6E7219B42334AE6EDB").addTestDevice("41A4DBA35ECB78358ABC886C0C5D0017").addTestDevice("A7AECF43063412B5CCA58A5432CBB0FA").addTestDevice("786649AFBC9C50DABDBB1EF6A20E9DAA").addTestDevice("2933DBE94C1A1995A585E3CFD633477E").addTestDevice("3CD8B8C3A90C3B73ACE516A474C3AA12").addTestDevice("899DF097D7732C98C8DF21EAB4B7AA00").addTestDevice("74787213CBDC03CEFED445EF306E7E85").addTestDevice("BBC106D11EEBE0A936D497469F085C62").addTestDevice("E5C66857DC9A61C466D570475B2E8A23").addTestDevice("399E196F9A4DF7D3C04C6B894470453E").addTestDevice("AC17DF86093EDE2F327F3061ED385AEF").addTestDevice("8681FBA75C1D70011FED35F833588AAA").addTestDevice("CC513D717232BE74899329F91B1F1541").addTestDevice("517048997101BE4535828AC2360582C2").addTestDevice("8B3A16A31B8D393817AD36D20B3EE170").addTestDevice("7F71B1FD0F4E62205C456A052746EC5B").addTestDevice("F73FBEC01993C68054007761F556A05E").addTestDevice("8EE122A5A8EB9A70F47F153CE079ADAC").addTestDevice("BBC106D11EEBE0A936D497469F085C62").addTestDevice("DDC422D88ACF61BD81E9295F24402181").addTestDevice("36C0AC9F75B8DE6E2A18CFAE7F771C84").build();
            this.interstitialAd.loadAd(this.adRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when a loaded ad was shown; any exception, including no ad having been
     * created, gives false.
     */
    public boolean showInterstitialAd() {
        try {
            if (this.interstitialAd.isLoaded()) {
                this.interstitialAd.show();
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Tells callers whether showInterstitialAd would show an ad right now.
     */
    public boolean isInterstitialReady() {
        try {
            return this.interstitialAd != null && this.interstitialAd.isLoaded();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Lets callers avoid starting a second load while one is in progress.
     */
    public boolean isInterstitialLoading() {
        return this.interstitialAd != null && this.interstitialAd.isLoading();
    }
}
