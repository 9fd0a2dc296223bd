/*
 * Shows a searchable list of camera brands and opens RemoteLetsStartActivity with the remote file
 * of the tapped brand. onCreate sorts allBrands, copies it into sortedList, then into
 * displayedList and unfilteredList, and gives displayedList to CameraBrandAdapter as its items.
 * Because adapter and activity share that list, filterBrands clears and refills it in place before
 * notifying the ListView. Every edit in the search box filters, then sets the clear button and the
 * no-data message. A tap maps the filtered name back to a numbered "controls" file through the
 * unsorted brandsCopy array.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welviza.universal.tv.remote.control.MainApplication;
import com.welviza.universal.tv.remote.control.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SelectDSLRActivity extends AppCompatActivity
{
    /**
     * Assigned to this activity in onCreate, so it refers to the newest instance.
     */
    public static SelectDSLRActivity instance;
    EditText searchBox;
    ImageView clearButton;
    CameraBrandAdapter adapter;
    ListView listView;
    TextView noDataText;
    /**
     * Rows on screen; the same object is the adapter's items, so it is only ever changed in place.
     */
    List<String> displayedList;
    /**
     * Sorted in onCreate and scanned by filterBrands for matches.
     */
    String[] allBrands;
    /**
     * Literal-order copy whose indexes give the remote file numbers.
     */
    String[] brandsCopy;
    /**
     * Sorted names before underscore replacement; filterBrands restores from this on an empty
     * query.
     */
    List<String> sortedList;
    ArrayList<String> unfilteredList;

    public SelectDSLRActivity() {
        this.displayedList = new ArrayList<String>();
        this.allBrands = new String[] { "Canon", "Fuji", "Minolta", "Nikon", "Olympus", "Pentax", "Sony" };
        this.brandsCopy = new String[] { "Canon", "Fuji", "Minolta", "Nikon", "Olympus", "Pentax", "Sony" };
        this.sortedList = new ArrayList<String>();
        this.unfilteredList = new ArrayList<String>();
    }
    
    /**
     * Returns an assets folder's entry names, or null when it lists nothing or listing throws
     * IOException.
     */
    private String[] listAssets(final Context context, final String folderName) {
        try {
            final String[] list = context.getAssets().list(folderName);
            if (list.length > 0) {
                return list;
            }
            return null;
        }
        catch (IOException ex) {
            return null;
        }
    }
    
    /**
     * Hides the soft keyboard attached to the view's window; flag 0 sets no extra hide condition.
     */
    @SuppressLint({ "WrongConstant" })
    public void hideKeyboard(final View view, final Activity activity) {
        ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    @SuppressLint({ "WrongConstant" })
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The keyboard starts closed and the screen stays portrait.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must precede the findViewById calls, which look up views in this layout.
        this.setContentView(R.layout.activity_select_ac);
        this.listView = (ListView)this.findViewById(R.id.listviewACBrand);
        SelectDSLRActivity.instance = this;
        ((TextView)this.findViewById(R.id.header_select)).setText("Select Camera Brand");
        this.noDataText = (TextView)this.findViewById(R.id.nodata);
        this.searchBox = (EditText)this.findViewById(R.id.ed_search);
        this.clearButton = (ImageView)this.findViewById(R.id.id_cross);
        final ImageView backButton = (ImageView)this.findViewById(R.id.id_back);
        ((ImageView)this.findViewById(R.id.id_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The ad-free flag is checked right after purchaseRemoveAds returns; the button
                // hides only if it is set by then.
                MainApplication.getInstance().purchaseRemoveAds(SelectDSLRActivity.this);
                if (MainApplication.isAdFree()) {
                    SelectDSLRActivity.this.findViewById(R.id.id_more).setVisibility(View.GONE);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                SelectDSLRActivity.this.onBackPressed();
            }
        });
        this.listAssets(this, "controls");
        // Case-sensitive String.compareTo; these names each start with one capital, so the result
        // is plain alphabetical order: Canon, Fuji, Minolta, Nikon, Olympus, Pentax, Sony.
        Arrays.sort(this.allBrands, new Comparator() {
            @Override
            public int compare(final Object o, final Object o2) {
                return this.compareStrings((String)o, (String)o2);
            }
            
            public int compareStrings(final String s, final String s2) {
                return s.compareTo(s2);
            }
        });
        Collections.addAll(this.sortedList, this.allBrands);
        // Underscores become spaces and each name lands in both lists, so shown and unfiltered
        // lists start equal.
        for (int i = 0; i < this.sortedList.size(); ++i) {
            final String brand = this.sortedList.get(i).replace("_", " ");
            this.displayedList.add(brand);
            this.unfilteredList.add(brand);
        }
        MainApplication.loadBannerAd(this, R.id.adView);
        // Passing displayedList itself lets filterBrands change the rows without a new adapter.
        this.adapter = new CameraBrandAdapter(this, this.displayedList);
        // The cursor stays hidden until the search box is tapped.
        this.searchBox.setCursorVisible(false);
        this.searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                SelectDSLRActivity.this.searchBox.setCursorVisible(true);
                ((InputMethodManager)SelectDSLRActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(SelectDSLRActivity.this.searchBox, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        this.searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
            }
            
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
            }
            
            @Override
            public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
                // Filter first, so the emptiness check below reflects this query.
                SelectDSLRActivity.this.adapter.filterBrands(charSequence.toString());
                // The clear button is visible only while text is present.
                if (SelectDSLRActivity.this.searchBox.getText().toString().equalsIgnoreCase("")) {
                    SelectDSLRActivity.this.clearButton.setVisibility(View.GONE);
                }
                else {
                    SelectDSLRActivity.this.clearButton.setVisibility(View.VISIBLE);
                }
                // No match, e.g. "zz", hides the list and shows the no-data text.
                if (SelectDSLRActivity.this.displayedList.size() == 0) {
                    SelectDSLRActivity.this.noDataText.setVisibility(View.VISIBLE);
                    SelectDSLRActivity.this.listView.setVisibility(View.GONE);
                    return;
                }
                SelectDSLRActivity.this.noDataText.setVisibility(View.GONE);
                SelectDSLRActivity.this.listView.setVisibility(View.VISIBLE);
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Empty text triggers onTextChanged, which restores all brands and hides this
                // button.
                SelectDSLRActivity.this.searchBox.setText("");
            }
        });
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                final Intent intent = new Intent(SelectDSLRActivity.this, RemoteLetsStartActivity.class);
                // position indexes the filtered list, so the name is read from there before
                // mapping it to a file.
                final String brandName = SelectDSLRActivity.this.displayedList.get(position);
                // Extras tell the next screen the brand, the asset folder and the device type.
                intent.putExtra("remote_name", brandName);
                intent.putExtra("folder", "controls/");
                intent.putExtra("type", "Camera");
                // Remote files are numbered by the brand's 1-based position in the original list
                for (int i = 0; i < SelectDSLRActivity.this.brandsCopy.length; ++i) {
                    // E.g. query "on" shows Canon, Nikon, Sony; tapping position 1 gives "Nikon",
                    // index 3 in brandsCopy, so "controls4.txt". Without a match no "remote" extra
                    // is added.
                    if (SelectDSLRActivity.this.brandsCopy[i].equalsIgnoreCase(brandName)) {
                        intent.putExtra("remote", "controls" + (i + 1) + ".txt");
                        break;
                    }
                }
                SelectDSLRActivity.this.startActivity(intent);
            }
        });
        // On entry the remove-ads button is hidden if ads are already off.
        if (MainApplication.isAdFree()) {
            this.findViewById(R.id.id_more).setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen drops the cursor and the keyboard.
        this.searchBox.setCursorVisible(false);
        this.hideKeyboard(this.searchBox, this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // An interstitial starts loading on each resume unless one is ready.
        if (!MainApplication.getInstance().isInterstitialReady()) {
            MainApplication.getInstance().loadInterstitialAd();
        }
        this.searchBox.setCursorVisible(false);
        this.hideKeyboard(this.searchBox, this);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * Adapter reading the shared displayedList; filterBrands rebuilds it and refreshes the
     * ListView.
     */
    class CameraBrandAdapter extends BaseAdapter
    {
        Context context;
        LayoutInflater inflater;
        List<String> items;
        
        /**
         * The inflater comes from the application context; the context field is finally the
         * passed-in context.
         */
        public CameraBrandAdapter(final Context context, final List<String> items) {
            this.context = SelectDSLRActivity.this.getApplicationContext();
            this.inflater = LayoutInflater.from(this.context);
            this.items = items;
            this.context = context;
        }
        
        public void filterBrands(final String query) {
            // Default-locale lower-casing on both sides gives a case-insensitive substring match.
            final String lowerQuery = query.toLowerCase(Locale.getDefault());
            SelectDSLRActivity.this.displayedList.clear();
            if (lowerQuery.length() == 0) {
                // An empty query refills from sortedList, the sorted names as they were before
                // underscore replacement.
                SelectDSLRActivity.this.displayedList.addAll(SelectDSLRActivity.this.sortedList);
            }
            else {
                // Matches are taken from the sorted allBrands, keeping alphabetical order.
                for (final String brand : SelectDSLRActivity.this.allBrands) {
                    if (brand.toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                        SelectDSLRActivity.this.displayedList.add(brand);
                    }
                }
            }
            // Tells the ListView to re-read count and rows.
            this.notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            return this.items.size();
        }
        
        @Override
        public Object getItem(final int n) {
            return this.items.get(n);
        }
        
        @Override
        public long getItemId(final int n) {
            // All rows share id 0.
            return 0L;
        }
        
        @Override
        public View getView(final int position, View convertView, final ViewGroup viewGroup) {
            ViewHolder holder;
            // Only a missing recycled view is inflated; the holder kept in the tag avoids repeated
            // findViewById.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.tv_list_item, viewGroup, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }
            final String brandName = this.items.get(position);
            // A name containing "controls" is shown as the allBrands entry at that position; other
            // names are shown unchanged.
            if (brandName.contains("controls")) {
                holder.nameView.setText(SelectDSLRActivity.this.allBrands[position]);
            }
            else {
                holder.nameView.setText(brandName);
            }
            return convertView;
        }
        
        /**
         * Caches the row's name TextView.
         */
        private class ViewHolder
        {
            TextView nameView;
            
            public ViewHolder(final View view) {
                this.nameView = (TextView)view.findViewById(R.id.txt_tvbranname);
            }
        }
    }
}
