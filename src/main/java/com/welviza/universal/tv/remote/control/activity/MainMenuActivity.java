/*
 * Entry menu screen, shown full-screen with four choices and an optional image banner. Before
 * opening a screen it sets the static CodeParser.fromSavedRemotes flag: true when opening the
 * saved-remote list and false when opening the device-type picker. Loading the class loads the
 * native "hello-jni" library, and each onCreate rebuilds the static combinedKey from the two key
 * strings.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welviza.universal.tv.remote.control.AppState;
import com.welviza.universal.tv.remote.control.MainApplication;
import com.welviza.universal.tv.remote.control.R;

public class MainMenuActivity extends Activity
{
  /**
   * Static so other classes can read it; every onCreate sets it to the secondary key, then "///",
   * then the primary key.
   */
  public static String combinedKey;
  /**
   * Holds this instance for use inside the anonymous listeners.
   */
  MainMenuActivity activity;
  ImageView adBanner;
  private boolean resumed = false;
  public final String primaryKey = "YOUR_PRIMARY_KEY";
  public final String secondaryKey = "YOUR_SECONDARY_KEY";

  /**
   * Runs once when the class is loaded; if the library cannot be found, System.loadLibrary throws
   * UnsatisfiedLinkError and the class fails to initialize.
   */
  static
  {
    System.loadLibrary("hello-jni");
  }

  private void openMainActivity()
  {
    // The flag is set right after startActivity in the same call, but the new screen only starts
    // after this handler returns, so it sees true.
    startActivity(new Intent(this.activity, MainActivity.class));
    CodeParser.fromSavedRemotes = true;
  }

  public void onBackPressed()
  {
    super.onBackPressed();
  }

  @SuppressLint({ "WrongConstant" })
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // It must be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_main_menu);
    MainApplication.getInstance().requestStoragePermission(this);
    combinedKey = "YOUR_SECONDARY_KEY" + "///" + "YOUR_PRIMARY_KEY";
    this.activity = this;
    LinearLayout layoutStart = (LinearLayout)findViewById(R.id.splash_start);
    LinearLayout layoutRate = (LinearLayout)findViewById(R.id.splash_rate);
    LinearLayout layoutFree = (LinearLayout)findViewById(R.id.splash_free);
    LinearLayout layoutMore = (LinearLayout)findViewById(R.id.splash_more);
    this.adBanner = ((ImageView)findViewById(R.id.iv_ntvads));
    // The banner's visibility is decided once here from AppState.isReady and is not checked again
    // in onResume.
    if (AppState.isReady)
    {
      this.adBanner.setVisibility(View.VISIBLE);
    }
    else
    {
      this.adBanner.setVisibility(View.GONE);
    }
    layoutStart.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        MainMenuActivity.this.startActivity(new Intent(MainMenuActivity.this, SelecActivity.class));
        CodeParser.fromSavedRemotes = false;
      }
    });
    layoutRate.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        MainMenuActivity.this.openMainActivity();
      }
    });
    layoutFree.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // Opens a fixed web page in the browser.
        MainMenuActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gsmarena.com/results.php3?chkInfrared=selected")));
      }
    });
    layoutMore.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // Tries the store app first; when no app handles the market link, the catch falls back to
        // the same page over http in the browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=ExampleDeveloper"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try
        {
          MainMenuActivity.this.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
          MainMenuActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=ExampleDeveloper")));
        }
      }
    });
    this.adBanner.setOnClickListener(new View.OnClickListener()
    {
      @SuppressLint({ "WrongConstant" })
      public void onClick(View view)
      {
        // Opens AppState.nativeAdUrl, and FLAG_ACTIVITY_NEW_TASK starts the target in its own
        // task.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppState.nativeAdUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainMenuActivity.this.activity.startActivity(intent);
      }
    });
  }

  protected void onDestroy()
  {
    super.onDestroy();
  }

  protected void onPause()
  {
    super.onPause();
  }

  protected void onResume()
  {
    super.onResume();
    // Preloads an interstitial each time the menu comes back without one ready.
    if (!MainApplication.getInstance().isInterstitialReady())
      MainApplication.getInstance().loadInterstitialAd();
    this.resumed = true;
  }

  protected void onStart()
  {
    super.onStart();
  }

  protected void onStop()
  {
    super.onStop();
  }
}
