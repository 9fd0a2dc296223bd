/*
 * Lists AC brands alphabetically with a search box and opens RemoteLetsStartActivity for the
 * tapped brand. brandNames is sorted in place in onCreate for display, while brandFileNames keeps
 * its declared order and is used only to turn a brand into a remote file name. filteredBrands is
 * the list that the ListView adapter shows and that the click handler indexes. BrandAdapter.filter
 * rewrites it on each text change, and the text watcher then checks its size to switch between the
 * list and the no-data view. Cursor and keyboard are hidden whenever the screen pauses or resumes,
 * and shown when the search box is tapped.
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
import android.util.Log;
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

public class SelectACActivity extends AppCompatActivity {
    public static SelectACActivity instance;
    EditText searchInput;
    ImageView clearButton;
    ListView brandList;
    List<String> filteredBrands = new ArrayList<>();
    /**
     * Display names; sorted in onCreate, so after that their indexes no longer line up with
     * brandFileNames.
     */
    String[] brandNames = {"Americool", "Carrier", "Consul", "Daikin", "Elecra", "Electrolux", "Gree", "Haier", "Hisense", "Hyundai", "LG", "M1AC", "Midea",
            "Mitsubishi", "National", "Other", "Panasonic", "PhilcoAir Cleanerlon", "Samsung", "Sharp", "Toshiba", "Toyotomi", "Trane", "United", "Videocon", "Voltas", "York",
            "Aux", "Bosch", "Boss", "Hitachi", "O General", "Onida", "Sanyo", "Vestel", "Whirlpool", "Multi Jocker", "Lloyd"};
    /**
     * Kept in declared order: a brand's 0-based index plus one gives its remote file number, so
     * Aux at index 27 maps to fonts28.txt and Lloyd at index 37 maps to fonts38.txt.
     */
    String[] brandFileNames = {"Americool", "Carrier", "Consul", "Daikin", "Elecra", "Electrolux", "Gree", "Haier", "Hisense", "Hyundai", "LG", "M1AC", "Midea",
            "Mitsubishi", "National", "Other", "Panasonic", "PhilcoAir Cleanerlon", "Samsung", "Sharp", "Toshiba", "Toyotomi", "Trane", "United", "Videocon", "Voltas", "York",
            "Aux", "Bosch", "Boss", "Hitachi", "O General", "Onida", "Sanyo", "Vestel", "Whirlpool", "Multi Jocker", "Lloyd"};

    /**
     * Full sorted list, filled once in onCreate and copied back into filteredBrands when the query
     * is empty.
     */
    List<String> allBrands = new ArrayList<>();
    TextView noDataView;

    BrandAdapter adapter;
    ArrayList<String> brandSnapshot = new ArrayList<>();

    /**
     * Returns the entries of an asset folder, or null when the folder has none or listing it
     * throws.
     */
    private String[] listAssets(Context context, String folderName) {
        try {
            String[] list = context.getAssets().list(folderName);
            if (list.length > 0) {
                return list;
            }
        } catch (IOException e) {
            // unreadable folder is treated like an empty one
        }
        return null;
    }


    /**
     * Closes the soft keyboard attached to the given view's window.
     */
    @SuppressLint("WrongConstant")
    public void hideKeyboard(View view, Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the keyboard closed when the screen opens; together with the hidden cursor, it
        // stays closed until the search box is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_select_ac);
        ImageView btnBack = (ImageView) findViewById(R.id.id_back);
        instance = this;
        ImageView removeAdsButton = (ImageView) findViewById(R.id.id_more);
        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainApplication.getInstance().purchaseRemoveAds(SelectACActivity.this);
                if (MainApplication.isAdFree()) {
                    findViewById(R.id.id_more).setVisibility(View.GONE);
                }

            }
        });
        // Natural String order is case-sensitive and compares character codes, so Americool sorts
        // before Aux ('m' before 'u') and LG before Lloyd ('G' before 'l'). The sort must run
        // before brandNames is copied into allBrands below.
        Arrays.sort(this.brandNames, new Comparator<String>() {
            public int compare(String str, String str2) {
                return str.compareTo(str2);
            }
        });
        TextView textView = (TextView) findViewById(R.id.header_select);
        textView.setText("Select AC Brand");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        brandList = (ListView) findViewById(R.id.listviewACBrand);
        MainApplication.loadBannerAd(this, R.id.adView);
        this.noDataView = (TextView) findViewById(R.id.nodata);
        this.searchInput = (EditText) findViewById(R.id.ed_search);
        this.clearButton = (ImageView) findViewById(R.id.id_cross);
        this.searchInput.setCursorVisible(false);
        listAssets(this, "fon");
        Collections.addAll(allBrands, brandNames);
        // Seeds filteredBrands with all 38 brands before the adapter is built, so the first draw
        // shows the full sorted list.
        for (int i = 0; i < allBrands.size(); i++) {
            String brand = allBrands.get(i);
            filteredBrands.add(brand);
            brandSnapshot.add(brand);
        }
        // The adapter holds filteredBrands by reference; filter mutates that same list, so
        // getCount follows every change without a new adapter.
        adapter = new BrandAdapter(SelectACActivity.this, filteredBrands);
        searchInput.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Tapping the box shows the cursor and asks for the keyboard, undoing the hidden
                // state set on entry.
                searchInput.setCursorVisible(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        this.searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {

            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @SuppressLint("WrongConstant")
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Filtering runs before the size check so the no-data toggle sees the new result;
                // for example, typing sa leaves Samsung and Sanyo, while zz leaves nothing and
                // swaps the list for the no-data view.
                adapter.filter(charSequence.toString());
                if (searchInput.getText().toString().equalsIgnoreCase("")) {
                    clearButton.setVisibility(View.GONE);
                } else{
                    clearButton.setVisibility(View.VISIBLE);
                }
                if (filteredBrands.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    brandList.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    brandList.setVisibility(View.VISIBLE);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged, which restores every brand and hides this
                // button.
                searchInput.setText("");

            }
        });
        brandList.setAdapter(adapter);
        brandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SelectACActivity.this, RemoteLetsStartActivity.class);
                // position indexes filteredBrands, the list currently displayed, so a tap on a
                // filtered row gets the right brand.
                String brandName = filteredBrands.get(position);
                intent.putExtra("remote_name", brandName);
                intent.putExtra("folder", "fon/");
                intent.putExtra("type", "AC");
                // the remote file number follows the unsorted brand order
                for (int i1 = 0; i1 < brandFileNames.length; i1++) {
                    // The first case-insensitive match wins; for example, Carrier is found at
                    // index 1 and sends fonts2.txt.
                    if (brandFileNames[i1].equalsIgnoreCase(brandName)) {
                        intent.putExtra("remote", "fonts" + (i1 + 1) + ".txt");
                        Log.e("remote", "Name==>" + ("fonts" + (i1 + 1) + ".txt"));
                        break;
                    }
                }
                startActivity(intent);
            }
        });
        if (MainApplication.isAdFree()) {
            findViewById(R.id.id_more).setVisibility(View.GONE);
        }
    }


    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Leaving the screen hides the cursor and keyboard so the search box is not left in an editing
     * state.
     */
    protected void onPause() {
        super.onPause();
        searchInput.setCursorVisible(false);
        hideKeyboard(searchInput, SelectACActivity.this);
    }

    /**
     * Applies the same keyboard reset on return, plus an interstitial load when none is ready,
     * matching the menu screen.
     */
    protected void onResume() {
        super.onResume();
        searchInput.setCursorVisible(false);
        hideKeyboard(searchInput, SelectACActivity.this);
        if (!MainApplication.getInstance().isInterstitialReady()) {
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
     * Inner adapter, so filter can read and rewrite the activity's filteredBrands, allBrands and
     * brandNames directly.
     */
    class BrandAdapter extends BaseAdapter {
        /**
         * Field initialisers run before the constructor body, so inflater is built from the
         * application context; the constructor then replaces context but not inflater.
         */
        Context context = getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(this.context);
        List<String> brands;

        public BrandAdapter(Context context, List<String> brands) {
            this.brands = brands;
            this.context = context;

        }

        /**
         * Lower-cases both sides with the default locale and keeps brands containing the query; it
         * scans the sorted brandNames, so matches stay alphabetical, and an empty query restores
         * allBrands.
         */
        public void filter(String characterText) {
            String lowerQuery = characterText.toLowerCase(Locale.getDefault());
            filteredBrands.clear();
            if (lowerQuery.length() == 0) {
                filteredBrands.addAll(allBrands);
            } else {
                for (String brandName : brandNames) {
                    if (brandName.toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                        filteredBrands.add(brandName);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.brands.size();
        }

        @Override
        public Object getItem(int arg0) {
            return brands.get(arg0);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reuses a recycled row when given one, reading its ViewHolder from the tag instead of
         * looking up the TextView again.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.tv_list_item, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final String brandName = brands.get(position);

            // Entries containing fonts take their label from brandNames at the same position;
            // other entries show their own text.
            if (brandName.contains("fonts")) {
                holder.nameView.setText(brandNames[position]);
            } else {
                holder.nameView.setText(brandName);
            }


            return view;
        }

        /**
         * Holds the brand-name TextView found once per inflated row.
         */
        private class ViewHolder {
            TextView nameView;

            public ViewHolder(View convertView) {
                nameView = (TextView) convertView.findViewById(R.id.txt_tvbranname);
            }

        }
    }
}
