/*
 * Shows the saved remotes kept as files in a "Favourites" folder under the app's internal files
 * directory, and opens the matching remote screen for the one the user picks. loadRemotes rebuilds
 * the shared remotes list from that folder on create and on every resume, then switches between
 * the "has remotes" and "no remotes" layouts. RemoteAdapter renders that same list: a tap launches
 * a remote activity and a long press deletes one file. DeleteAllTask empties the folder off the UI
 * thread and then reloads. The activity also receives billing callbacks, shows a banner ad unless
 * the app is ad-free, and preloads an interstitial on resume.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.welviza.universal.tv.remote.control.AppItem;
import com.welviza.universal.tv.remote.control.MainApplication;
import com.welviza.universal.tv.remote.control.PreferenceListStore;
import com.welviza.universal.tv.remote.control.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MainActivity extends AppCompatActivity
  implements BillingProcessor.IBillingHandler
{
  /**
   * Recreated by each loadRemotes call; it wraps the remotes list itself rather than a copy, so
   * removals made through the adapter also change remotes.
   */
  MainActivity.RemoteAdapter adapter;
  LinearLayout addRemoteLayout;
  ImageView addRemoteButton;
  ImageView deleteButton;
  PreferenceListStore listStore;
  LinearLayout noRemoteLayout;
  ImageView removeAdsButton;
  RecyclerView remoteList;
  /**
   * Backing list for the adapter, refilled in place by loadRemotes.
   */
  ArrayList<AppItem> remotes = new ArrayList<AppItem>();
  LinearLayout yesRemoteLayout;

  @SuppressLint({ "WrongConstant" })
  private void loadRemotes()
  {
    // Clearing first keeps repeated calls (onCreate, then onResume) from duplicating rows.
    this.remotes.clear();
    // DeleteAllTask and the long-press delete build this same folder path, so all three must stay
    // in agreement.
    File favouritesDir = new File(new ContextWrapper(getApplicationContext()).getFilesDir().getAbsolutePath() + "/Favourites/");
    // Creating the folder on first run gives listFiles a directory to read, which yields an empty
    // array when nothing is saved yet.
    if (!favouritesDir.exists())
      favouritesDir.mkdir();
    File[] listFiles = favouritesDir.listFiles();
    for (int i = 0; i < listFiles.length; i++)
    {
      AppItem item = new AppItem();
      String iconName = null;
      // The type is picked from a keyword in the file name, tested in this order with the first
      // match winning; a name holding both "controls" and "fonts" becomes CAMERA. The name set
      // here is what the row click later compares to choose the remote activity.
      if (listFiles[i].getName().contains("animations"))
      {
        item.setName("AV");
        iconName = "a_c_reciever";
      }
      else if (listFiles[i].getName().contains("controls"))
      {
        item.setName("CAMERA");
        iconName = "camera";
      }
      else if (listFiles[i].getName().contains("fonts"))
      {
        item.setName("AC");
        iconName = "ac";
      }
      else if (listFiles[i].getName().contains("objects"))
      {
        item.setName("TV");
        iconName = "tv";
      }
      else if (listFiles[i].getName().contains("proj"))
      {
        item.setName("proj");
        iconName = "projector";
      }
      else if (listFiles[i].getName().contains("sounds"))
      {
        item.setName("STB");
        iconName = "stb";
      }
      else if (listFiles[i].getName().contains("customs"))
      {
        item.setName("DVD");
        iconName = "dvd";
      }
      // Files of an unknown kind get no type and no icon name
      if (iconName != null)
        item.setFullThumbUrl(iconName);
      // The display name is the file name up to the first "@", so "Bedroom@objects3" shows as
      // "Bedroom"; a name without "@" is shown whole.
      item.setLink(listFiles[i].getName().split("@")[0]);
      // The full file name is kept as thumbUrl; it identifies the file for single deletes and is
      // passed on as the "file" extra.
      item.setThumbUrl(listFiles[i].getName());
      this.remotes.add(item);
    }
    // Reverses the order that listFiles returned before the list is shown.
    Collections.reverse(this.remotes);
    // A non-empty list shows the list layout and the delete-all button and hides the remove-ads
    // button; an empty one shows the empty-state layout and the remove-ads button.
    if (this.remotes.size() != 0)
    {
      this.yesRemoteLayout.setVisibility(View.VISIBLE);
      this.deleteButton.setVisibility(View.VISIBLE);
      this.noRemoteLayout.setVisibility(View.GONE);
      this.removeAdsButton.setVisibility(View.GONE);
    }
    else
    {
      this.removeAdsButton.setVisibility(View.VISIBLE);
      this.deleteButton.setVisibility(View.GONE);
      this.yesRemoteLayout.setVisibility(View.GONE);
      this.noRemoteLayout.setVisibility(View.VISIBLE);
    }
    // A fresh adapter is set on every reload, so the RecyclerView rebinds all rows.
    this.adapter = new MainActivity.RemoteAdapter(this, this.remotes);
    this.remoteList.setAdapter(this.adapter);
    // Checked last so that an ad-free app hides the remove-ads button even in the empty state
    // chosen just above.
    if (MainApplication.isAdFree())
      this.removeAdsButton.setVisibility(View.GONE);
  }

  /**
   * Billing callback that only logs and tells the user the purchase failed; no state is changed
   * here.
   */
  public void onBillingError(int errorCode, Throwable error)
  {
    Log.d("Comprar", "Error al comprar");
    Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
  }

  /**
   * Billing callback that only logs and shows a toast; it does not touch the ad view or the
   * remove-ads button.
   */
  public void onProductPurchased(String productId, TransactionDetails details)
  {
    Log.d("Comprar", "Compraste la app");
    Toast.makeText(this, "Purchase sucefully made", Toast.LENGTH_LONG).show();
  }

  public void onPurchaseHistoryRestored()
  {
  }

  public void onBillingInitialized()
  {
  }

  public void onBackPressed()
  {
    super.onBackPressed();
  }

  @SuppressLint({ "WrongConstant" })
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    // setContentView must run before setupAds and every findViewById below, since they look up
    // views in this layout.
    setContentView(R.layout.activity_main);
    this.listStore = new PreferenceListStore(this);
    setupAds();
    MainApplication.getInstance().requestStoragePermission(this);
    this.addRemoteLayout = ((LinearLayout)findViewById(R.id.layout_add_remote));
    this.deleteButton = ((ImageView)findViewById(R.id.del));
    this.remoteList = ((RecyclerView)findViewById(R.id.listSavedRemote));
    this.removeAdsButton = ((ImageView)findViewById(R.id.moreanddel));
    this.yesRemoteLayout = ((LinearLayout)findViewById(R.id.yes_remote));
    this.noRemoteLayout = ((LinearLayout)findViewById(R.id.no_remote));
    this.addRemoteButton = ((ImageView)findViewById(R.id.id_addremote));
    // The add-remote icon behaves as Back and leaves this screen.
    this.addRemoteButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        MainActivity.this.onBackPressed();
      }
    });
    // Opens the device-type picker; onResume reloads the list when the user comes back.
    this.addRemoteLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        MainActivity.this.startActivity(new Intent(MainActivity.this, SelecActivity.class));
      }
    });
    // The layout manager has to be set before loadRemotes attaches an adapter, or the RecyclerView
    // lays out nothing.
    this.remoteList.setLayoutManager(new LinearLayoutManager(this));
    loadRemotes();
    // Delete-all asks for confirmation first; only Yes starts DeleteAllTask, and No just closes
    // the dialog.
    this.deleteButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure want to delete all remotes ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            // An AsyncTask instance can run only once, so each confirmation creates a new task.
            new DeleteAllTask().execute(new Void[0]);
          }
        });
        builder.setNegativeButton("No", null);
        builder.show();
      }
    });
    // Starts the remove-ads purchase through the shared MainApplication instance.
    this.removeAdsButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        MainApplication.getInstance().purchaseRemoveAds(MainActivity.this);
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
    // Preloads an interstitial whenever the screen returns without one ready, then reloads the
    // list so files added or removed on other screens appear.
    if (!MainApplication.getInstance().isInterstitialReady())
      MainApplication.getInstance().loadInterstitialAd();
    loadRemotes();
  }

  protected void onStart()
  {
    super.onStart();
  }

  protected void onStop()
  {
    super.onStop();
  }

  public void setupAds()
  {
    // Ad-free users get no ad request at all, and the ad view is left as the layout declares it.
    if (MainApplication.isAdFree())
    {
      Log.d("Compraste", "Ya habias comprado esta App");
      return;
    }
    Log.d("Compraste", "Todavia no la has comprado");
    try
    {
      final AdView adView = (AdView)findViewById(R.id.adView);
      AdRequest.Builder builder = new AdRequest.Builder();
      // The request registers a fixed set of test devices, so those devices receive test ads.
      adView.loadAd(builder.addTestDevice("DD97BBB45266E4C27A00EB51FDD5DE73").addTestDevice("E1691DF07D2BAA3BBC446A05C0D3C382").addTestDevice("41C7500B51539A9F5CB0AD3B3A41AD16").addTestDevice("646FBA6DCE0A2D59552E7E72610DE593").addTestDevice("51DA1E0EF04EE367C6F04190042028AC").addTestDevice("F9701196F3115D65D5AFA961BDCE26EE").addTestDevice("24207F7AD46CDE6E7219B42334AE6EDB").addTestDevice("41A4DBA35ECB78358ABC886C0C5D0017").addTestDevice("A7AECF43063412B5CCA58A5432CBB0FA").addTestDevice("786649AFBC9C50DABDBB1EF6A20E9DAA").addTestDevice("2933DBE94C1A1995A585E3CFD633477E").addTestDevice("3CD8B8C3A90C3B73ACE516A474C3AA12").addTestDevice("899DF097D7732C98C8DF21EAB4B7AA00").addTestDevice("74787213CBDC03CEFED445EF306E7E85").addTestDevice("BBC106D11EEBE0A936D497469F085C62").addTestDevice("E5C66857DC9A61C466D570475B2E8A23").addTestDevice("399E196F9A4DF7D3C04C6B894470453E").addTestDevice("AC17DF86093EDE2F327F3061ED385AEF").addTestDevice("8681FBA75C1D70011FED35F833588AAA").addTestDevice("CC513D717232BE74899329F91B1F1541").addTestDevice("517048997101BE4535828AC2360582C2").addTestDevice("8B3A16A31B8D393817AD36D20B3EE170").addTestDevice("7F71B1FD0F4E62205C456A052746EC5B").addTestDevice("F73FBEC01993C68054007761F556A05E").addTestDevice("8EE122A5A8EB9A70F47F153CE079ADAC").addTestDevice("BBC106D11EEBE0A936D497469F085C62").addTestDevice("DDC422D88ACF61BD81E9295F24402181").addTestDevice("36C0AC9F75B8DE6E2A18CFAE7F771C84").build());
      // The banner is shown only after an ad loads and is set to GONE on failure, so a failed
      // request takes up no space.
      adView.setAdListener(new AdListener()
      {
        public void onAdClosed()
        {
          super.onAdClosed();
        }

        @SuppressLint({ "WrongConstant" })
        public void onAdFailedToLoad(int paramInt)
        {
          super.onAdFailedToLoad(paramInt);
          adView.setVisibility(View.GONE);
        }

        public void onAdLeftApplication()
        {
          super.onAdLeftApplication();
        }

        public void onAdOpened()
        {
          super.onAdOpened();
        }

        @SuppressLint({ "WrongConstant" })
        public void onAdLoaded()
        {
          super.onAdLoaded();
          adView.setVisibility(View.VISIBLE);
        }
      });
      return;
    }
    catch (Exception e)
    {
      // Any failure while setting up the banner is only printed, and the screen keeps working
      // without ads.
      e.printStackTrace();
    }
  }

  /**
   * Deletes every saved remote file on a worker thread while a non-cancelable progress dialog
   * covers the screen, then reloads the list on the UI thread. AsyncTask runs onPreExecute, then
   * doInBackground, then onPostExecute.
   */
  public class DeleteAllTask extends AsyncTask<Void, Void, Void>
  {
    ProgressDialog progressDialog;

    public DeleteAllTask()
    {
    }

    /**
     * Called from doInBackground on the worker thread, so it touches no views. It removes only the
     * entries directly inside the folder, and the folder itself stays.
     */
    protected Void deleteAllFiles(Void[] params)
    {
      File favouritesDir = new File(new ContextWrapper(MainActivity.this.getApplicationContext()).getFilesDir().getAbsolutePath() + "/Favourites/");
      if (!favouritesDir.exists())
        favouritesDir.mkdir();
      File[] files = favouritesDir.listFiles();
      int fileCount = files.length;
      for (int j = 0; j < fileCount; j++)
        files[j].delete();
      return null;
    }

    @SuppressLint({ "WrongConstant" })
    protected void showDeleteResult(Void result)
    {
      // Reached through onPostExecute on the UI thread, so it may dismiss the dialog and update
      // views.
      super.onPostExecute(result);
      if (this.progressDialog.isShowing())
        this.progressDialog.dismiss();
      // Rescanning the folder makes the list show what is actually left on disk.
      MainActivity.this.loadRemotes();
      if (MainActivity.this.remotes.size() != 0)
      {
        MainActivity.this.yesRemoteLayout.setVisibility(View.VISIBLE);
        MainActivity.this.deleteButton.setVisibility(View.VISIBLE);
        MainActivity.this.noRemoteLayout.setVisibility(View.GONE);
        MainActivity.this.removeAdsButton.setVisibility(View.GONE);
      }
      else
      {
        MainActivity.this.removeAdsButton.setVisibility(View.VISIBLE);
        MainActivity.this.deleteButton.setVisibility(View.GONE);
        MainActivity.this.yesRemoteLayout.setVisibility(View.GONE);
        MainActivity.this.noRemoteLayout.setVisibility(View.VISIBLE);
      }
      Toast.makeText(MainActivity.this, "All Remote Deleted Successfully", Toast.LENGTH_SHORT).show();
    }

    protected Void doInBackground(Void... params)
    {
      return deleteAllFiles(params);
    }

    protected void onPostExecute(Void result)
    {
      showDeleteResult(result);
    }

    @SuppressLint({ "WrongConstant" })
    protected void onPreExecute()
    {
      super.onPreExecute();
      // Created on the UI thread before doInBackground starts; setCancelable(false) keeps it up
      // until showDeleteResult dismisses it.
      this.progressDialog = new ProgressDialog(MainActivity.this);
      this.progressDialog.setMessage("Please Wait...");
      this.progressDialog.setCancelable(false);
      this.progressDialog.show();
    }
  }

  /**
   * Binds each AppItem to a row showing its name and icon; a tap opens the remote screen for its
   * type, and a long press deletes that one remote after confirmation.
   */
  public class RemoteAdapter extends RecyclerView.Adapter<MainActivity.RemoteAdapter.RemoteViewHolder>
  {
    Context context;
    private ArrayList<AppItem> items;

    public RemoteAdapter(Context context, ArrayList<AppItem> remoteItems)
    {
      this.context = context;
      this.items = remoteItems;
    }

    public int getItemCount()
    {
      return this.items.size();
    }

    public MainActivity.RemoteAdapter.RemoteViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
      return inflateViewHolder(viewGroup, viewType);
    }

    public void onBindViewHolder(MainActivity.RemoteAdapter.RemoteViewHolder holder, int position)
    {
      bindRemote(holder, position);
    }

    public void bindRemote(MainActivity.RemoteAdapter.RemoteViewHolder holder, final int position)
    {
      // The listeners below capture position, so it refers to the row's index at the time it was
      // bound.
      final AppItem item = this.items.get(position);
      holder.nameText.setText(item.getLink());
      // The icon name stored by loadRemotes is looked up as a drawable name in this app's package;
      // getIdentifier returns 0 when no drawable has that name.
      holder.image.setImageResource(MainActivity.this.getResources().getIdentifier(item.getFullThumbUrl(), "drawable", MainActivity.this.getApplicationContext().getPackageName()));
      holder.rowLayout.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          // This only logs the interstitial's loading state; the remote screen opens either way.
          if (MainApplication.getInstance().isInterstitialReady())
            Log.e("ad", "class" + MainApplication.getInstance().interstitialAd.isLoading());
          Intent intent;
          String folder;
          // Type names are matched ignoring case, and each maps to one activity class plus a
          // folder extra; a name that matches none returns without launching anything.
          if (item.getName().equalsIgnoreCase("ac"))
          {
            intent = new Intent(MainActivity.this, ACREMOTEActivity.class);
            folder = "fon/";
          }
          else if (item.getName().equalsIgnoreCase("tv"))
          {
            intent = new Intent(MainActivity.this, TVREMOTEActivity.class);
            folder = "ob/";
          }
          else if (item.getName().equalsIgnoreCase("proj"))
          {
            intent = new Intent(MainActivity.this, PROREMOTEActivity.class);
            folder = "proj/";
          }
          else if (item.getName().equalsIgnoreCase("stb"))
          {
            intent = new Intent(MainActivity.this, STBREMOTEActivity.class);
            folder = "sngmp/";
          }
          else if (item.getName().equalsIgnoreCase("dvd"))
          {
            intent = new Intent(MainActivity.this, DVDREMOTEActivity.class);
            folder = "cust/";
          }
          else if (item.getName().equalsIgnoreCase("CAMERA"))
          {
            intent = new Intent(MainActivity.this, CAMERAREMOTEActivity.class);
            folder = "controls/";
          }
          else if (item.getName().equalsIgnoreCase("av"))
          {
            intent = new Intent(MainActivity.this, AVREMOTEActivity.class);
            folder = "ani/";
          }
          else
          {
            return;
          }
          // The row's file name goes out as "file", and its display name goes out as both
          // "remote_name" and "main".
          intent.putExtra("index", item.getIndex());
          intent.putExtra("remote", item.getRemote());
          intent.putExtra("remote_name", item.getLink());
          intent.putExtra("folder", folder);
          intent.putExtra("main", item.getLink());
          intent.putExtra("file", item.getThumbUrl());
          MainActivity.this.startActivity(intent);
        }
      });
      // Returning true consumes the long press, so the click listener does not also fire.
      holder.rowLayout.setOnLongClickListener(new View.OnLongClickListener()
      {
        public boolean onLongClick(View view)
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
          builder.setMessage("Do you want to delete?");
          builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
          {
            @SuppressLint({ "WrongConstant" })
            public void onClick(DialogInterface dialog, int which)
            {
              // Removing from items also removes the entry from MainActivity.remotes, since both
              // refer to the same list.
              RemoteAdapter.this.items.remove(position);
              File favouritesDir = new File(new ContextWrapper(MainActivity.this.getApplicationContext()).getFilesDir().getAbsolutePath() + "/Favourites/");
              if (!favouritesDir.exists())
                favouritesDir.mkdir();
              File[] listFiles = favouritesDir.listFiles();
              // Only a file whose name exactly equals the stored full file name is deleted, so
              // rows that share a display name but come from different files stay apart.
              for (int i = 0; i < listFiles.length; i++)
              {
                // Deletes the file whose name is the row's file name.
                if (listFiles[i].getName().equals(item.getThumbUrl()))
                  listFiles[i].delete();
              }
              // The layout switch reads the list after the removal, so deleting the last row shows
              // the empty state.
              if (RemoteAdapter.this.items.size() != 0)
              {
                MainActivity.this.yesRemoteLayout.setVisibility(View.VISIBLE);
                MainActivity.this.deleteButton.setVisibility(View.VISIBLE);
                MainActivity.this.noRemoteLayout.setVisibility(View.GONE);
                MainActivity.this.removeAdsButton.setVisibility(View.GONE);
              }
              else
              {
                MainActivity.this.removeAdsButton.setVisibility(View.VISIBLE);
                MainActivity.this.deleteButton.setVisibility(View.GONE);
                MainActivity.this.yesRemoteLayout.setVisibility(View.GONE);
                MainActivity.this.noRemoteLayout.setVisibility(View.VISIBLE);
              }
              // notifyDataSetChanged rebinds every row, which also refreshes the positions
              // captured by the listeners.
              RemoteAdapter.this.notifyDataSetChanged();
            }
          });
          // No only closes the dialog and leaves both the row and its file untouched.
          builder.setNegativeButton("No", new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int which)
            {
              dialog.dismiss();
            }
          });
          builder.create();
          builder.show();
          return true;
        }
      });
    }

    public MainActivity.RemoteAdapter.RemoteViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
      // attachToRoot is false because the RecyclerView attaches the row itself; parent is still
      // passed so the row's layout params apply.
      return new RemoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.save_remote_item, parent, false));
    }

    /**
     * Caches the row's icon, name and clickable container so that binding does not search the view
     * tree again.
     */
    public class RemoteViewHolder extends RecyclerView.ViewHolder
    {
      public ImageView image;
      public TextView nameText;
      LinearLayout rowLayout;

      public RemoteViewHolder(View view)
      {
        super(view);
        this.image = ((ImageView)view.findViewById(R.id.image_rc));
        this.nameText = ((TextView)view.findViewById(R.id.rc_name));
        this.rowLayout = ((LinearLayout)view.findViewById(R.id.rc_row));
      }
    }
  }
}
