/*
 * Shows a searchable list of AV receiver brands and opens RemoteLetsStartActivity for the tapped
 * one. onCreate sorts allBrands and copies it into displayedList and unfilteredList. It then hands
 * displayedList to BrandAdapter, which keeps that same list object as its items, so filterBrands
 * refills the shared list in place and then notifies the ListView. Each edit in the search box
 * runs the filter and then toggles the clear button and the no-data message. A tap reads the name
 * from the filtered list and turns it into a numbered remote file name through the unsorted
 * originalBrands array.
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

public class SelectAVActivity extends AppCompatActivity {
    /**
     * Assigned to this activity in onCreate, so it refers to the most recently created instance.
     */
    public static SelectAVActivity instance;
    EditText searchBox;
    ImageView clearButton;
    BrandAdapter adapter;
    ListView listView;
    String[] tvListNames;
    TextView noDataText;
    /**
     * Rows currently on screen, and the very list the adapter reads as items, so it must be
     * changed in place and never reassigned.
     */
    List<String> displayedList;
    /**
     * Sorted in place in onCreate, then scanned by filterBrands; getView also indexes it by row
     * position.
     */
    String[] allBrands;
    /**
     * Kept in literal order, apart from allBrands, so its indexes give file numbers that do not
     * depend on sorting.
     */
    String[] originalBrands;
    /**
     * Full list that filterBrands restores when the query is empty.
     */
    ArrayList<String> unfilteredList;
    /**
     * Holds the sorted names only long enough to build displayedList and unfilteredList.
     */
    List<String> brandList;

    public SelectAVActivity() {
        this.displayedList = new ArrayList<String>();
        this.allBrands = new String[] { "Aiwa", "Arcam", "Bose", "Cambridge Audio", "Coby", "Denon", "Edifier", "Fisher", "Harman Kardon", "Insignia", "JBL", "Jensen", "Kenwood", "Krell", "Onkyo", "Panasonic", "Philips", "Pioneer", "RCA", "Samsung", "Sony", "Yamaha", "Zenith" };
        this.originalBrands = new String[] { "Aiwa", "Arcam", "Bose", "Cambridge Audio", "Coby", "Denon", "Edifier", "Fisher", "Harman Kardon", "Insignia", "JBL", "Jensen", "Kenwood", "Krell", "Onkyo", "Panasonic", "Philips", "Pioneer", "RCA", "Samsung", "Sony", "Yamaha", "Zenith" };
        this.unfilteredList = new ArrayList<String>();
        this.brandList = new ArrayList<String>();
    }
    
    /**
     * Returns the entry names of an assets folder, or null both when the folder lists nothing and
     * when listing throws IOException, so callers see null rather than an empty array.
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
     * Asks the input method manager to hide the keyboard tied to the view's window; flag 0 adds no
     * extra condition on hiding.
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
        // The keyboard stays closed on entry and the screen is locked to portrait.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before any findViewById call below, which would otherwise return
        // null.
        this.setContentView(R.layout.activity_select_tv);
        this.tvListNames = this.getResources().getStringArray(R.array.tv_list);
        this.noDataText = (TextView)this.findViewById(R.id.nodata);
        SelectAVActivity.instance = this;
        this.searchBox = (EditText)this.findViewById(R.id.ed_search);
        // The cursor stays hidden until the box is tapped, when its click listener turns it back
        // on.
        this.searchBox.setCursorVisible(false);
        this.clearButton = (ImageView)this.findViewById(R.id.id_cross);
        ((TextView)this.findViewById(R.id.header_select)).setText("Select AV Receiver Brand");
        this.listView = (ListView)this.findViewById(R.id.listviewTVBrand);
        this.listAssets(this, "animation");
        // String.compareTo is case-sensitive and compares UTF-16 units, so capitals sort before
        // lower case: "JBL" precedes "Jensen" because 'B' < 'e'. Only allBrands is reordered.
        Arrays.sort(this.allBrands, new Comparator() {
            @Override
            public int compare(final Object o, final Object o2) {
                return this.compareStrings((String)o, (String)o2);
            }
            
            public int compareStrings(final String s, final String s2) {
                return s.compareTo(s2);
            }
        });
        // Each name has underscores turned into spaces and goes into both lists, so the shown list
        // and the restore list start identical.
        Collections.addAll(this.brandList, this.allBrands);
        String brand;
        for (int i = 0; i < this.brandList.size(); ++i) {
            brand = this.brandList.get(i).replace("_", " ");
            this.displayedList.add(brand);
            this.unfilteredList.add(brand);
        }
        MainApplication.loadBannerAd(this, R.id.adView);
        // The adapter receives displayedList itself, so later clear/add calls on it change what
        // getCount and getView return.
        this.adapter = new BrandAdapter(this, this.displayedList);
        this.searchBox.setCursorVisible(false);
        this.searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({ "WrongConstant" })
            public void onClick(final View view) {
                // SHOW_IMPLICIT requests the keyboard as an implicit, non-forced show.
                SelectAVActivity.this.searchBox.setCursorVisible(true);
                ((InputMethodManager)SelectAVActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(SelectAVActivity.this.searchBox, InputMethodManager.SHOW_IMPLICIT);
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
                // Filtering runs first so the size check below sees the result of the new query.
                SelectAVActivity.this.adapter.filterBrands(charSequence.toString());
                // The clear button shows only while the box holds text.
                if (SelectAVActivity.this.searchBox.getText().toString().equalsIgnoreCase("")) {
                    SelectAVActivity.this.clearButton.setVisibility(View.GONE);
                }
                else {
                    SelectAVActivity.this.clearButton.setVisibility(View.VISIBLE);
                }
                // A query matching nothing, e.g. "xyz", swaps the list for the no-data message;
                // any match restores the list.
                if (SelectAVActivity.this.displayedList.size() == 0) {
                    SelectAVActivity.this.noDataText.setVisibility(View.VISIBLE);
                    SelectAVActivity.this.listView.setVisibility(View.GONE);
                    return;
                }
                SelectAVActivity.this.noDataText.setVisibility(View.GONE);
                SelectAVActivity.this.listView.setVisibility(View.VISIBLE);
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Setting empty text fires onTextChanged, which restores every brand and hides
                // this button again.
                SelectAVActivity.this.searchBox.setText("");
            }
        });
        this.listView.setAdapter(this.adapter);
        final ImageView backButton = (ImageView)this.findViewById(R.id.id_back);
        ((ImageView)this.findViewById(R.id.id_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Ad-free state is read as soon as purchaseRemoveAds returns; the button is hidden
                // only if it is already true then.
                MainApplication.getInstance().purchaseRemoveAds(SelectAVActivity.this);
                if (MainApplication.isAdFree()) {
                    SelectAVActivity.this.findViewById(R.id.id_more).setVisibility(View.GONE);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                SelectAVActivity.this.onBackPressed();
            }
        });
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                final Intent intent = new Intent(SelectAVActivity.this, RemoteLetsStartActivity.class);
                // position indexes displayedList, which holds only the current matches, so the
                // position is turned back into a name before the lookup.
                final String brandName = SelectAVActivity.this.displayedList.get(position);
                // The target screen receives the displayed name, the asset folder and the device
                // type as extras.
                intent.putExtra("remote_name", brandName);
                intent.putExtra("folder", "ani/");
                intent.putExtra("type", "AV Receiver");
                // Remote files are numbered by the brand's 1-based position in the original list
                for (int i = 0; i < SelectAVActivity.this.originalBrands.length; ++i) {
                    // E.g. query "son" leaves only "Sony" at position 0; it sits at index 20 of
                    // originalBrands, giving "animations21.txt". With no match the "remote" extra
                    // is never set.
                    if (SelectAVActivity.this.originalBrands[i].equalsIgnoreCase(brandName)) {
                        intent.putExtra("remote", "animations" + (i + 1) + ".txt");
                        break;
                    }
                }
                SelectAVActivity.this.startActivity(intent);
            }
        });
        // Hides the remove-ads button on entry when ads are already off.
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
        // The cursor and keyboard are dropped on pause so the screen does not come back with the
        // keyboard up.
        this.searchBox.setCursorVisible(false);
        this.hideKeyboard(this.searchBox, this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        this.searchBox.setCursorVisible(false);
        this.hideKeyboard(this.searchBox, this);
        // Each resume starts loading an interstitial ad unless one is already ready.
        if (!MainApplication.getInstance().isInterstitialReady()) {
            MainApplication.getInstance().loadInterstitialAd();
        }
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
     * Adapter over the shared displayedList; filterBrands rewrites that list and refreshes the
     * view.
     */
    class BrandAdapter extends BaseAdapter
    {
        Context context;
        LayoutInflater inflater;
        List<String> items;
        
        /**
         * The inflater is built from the application context; the context field ends up as the
         * passed-in context after the second assignment.
         */
        public BrandAdapter(final Context context, final List<String> items) {
            this.context = SelectAVActivity.this.getApplicationContext();
            this.inflater = LayoutInflater.from(this.context);
            this.items = items;
            this.context = context;
        }
        
        public void filterBrands(final String query) {
            // Query and names are both lower-cased with the default locale, making the match a
            // case-insensitive substring test: "son" finds "Sony".
            final String lowerQuery = query.toLowerCase(Locale.getDefault());
            SelectAVActivity.this.displayedList.clear();
            // An empty query restores every brand in sorted order.
            if (lowerQuery.length() == 0) {
                SelectAVActivity.this.displayedList.addAll(SelectAVActivity.this.unfilteredList);
            }
            else {
                // Matches come from the sorted allBrands, so results stay in that order.
                for (final String brand : SelectAVActivity.this.allBrands) {
                    if (brand.toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                        SelectAVActivity.this.displayedList.add(brand);
                    }
                }
            }
            // Makes the ListView query getCount and getView again for the new contents.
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
            // Every row reports id 0.
            return 0L;
        }
        
        @Override
        public View getView(final int position, View convertView, final ViewGroup viewGroup) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; its holder rides in the
            // view tag so findViewById runs once per row view.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.tv_list_item, viewGroup, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }
            final String brandName = this.items.get(position);
            // A name containing "animations" is shown as the allBrands entry at the same position;
            // any other name is shown as stored.
            if (brandName.contains("animations")) {
                holder.nameView.setText(SelectAVActivity.this.allBrands[position]);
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
