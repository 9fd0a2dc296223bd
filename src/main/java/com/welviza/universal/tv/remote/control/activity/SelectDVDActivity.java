/*
 * Shows a searchable list of DVD player brands and opens the remote screen for the one tapped.
 * onCreate sorts brandNames in place, fills allBrands and visibleBrands from it and hands
 * visibleBrands to DvdBrandAdapter, so the adapter and the activity work on one shared list
 * object. Each change to the search text runs filter, which rebuilds that shared list, and the
 * watcher then switches between the list and the no-data view. A tap looks the chosen name up in
 * the unsorted brandNamesCopy to build the remote file name passed to RemoteLetsStartActivity.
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

public class SelectDVDActivity extends AppCompatActivity {

    /**
     * Set to the latest created screen in onCreate; nothing in this class clears it.
     */
    public static SelectDVDActivity instance;
    ListView listView;
    TextView noDataView;
    EditText searchEditText;
    ImageView clearButton;
    DvdBrandAdapter adapter;
    /**
     * Filled in onCreate with the same start-up names as visibleBrands; filtering leaves it
     * unchanged.
     */
    ArrayList<String> brandCache = new ArrayList<>();
    /**
     * The list the adapter draws and item clicks index into; filter clears and refills this same
     * object, so its order matches the rows on screen.
     */
    final List<String> visibleBrands = new ArrayList<>();
    /**
     * Sorted in place in onCreate, so after start-up its order is alphabetical rather than the
     * order written here; filter and getView read it sorted.
     */
    final String[] brandNames = {"Aiwa", "Akai", "Audiovox", "Coby", "Cyberhome", "Durabrand", "Emerson", "Fisher", "Haier", "Hitachi", "Hyundai", "Insignia", "Jensen", "JVC", "Kenwood", "Lexicon", "LG", "Linn", "Magnavox", "Majestic", "Memorex", "Mitsubishi", "Onida", "OppoDigital", "Panasonic", "Philco", "Philips", "Pioneer", "RCA", "Samsung", "Sony", "Toshiba", "Zenith", "LG Blue-Ray"};
    /**
     * Kept in the written order because a brand's index here plus one is the number in its remote
     * file name; reordering or inserting entries changes which file a brand opens.
     */
    final String[] brandNamesCopy = {"Aiwa", "Akai", "Audiovox", "Coby", "Cyberhome", "Durabrand", "Emerson", "Fisher", "Haier", "Hitachi", "Hyundai", "Insignia", "Jensen", "JVC", "Kenwood", "Lexicon", "LG", "Linn", "Magnavox", "Majestic", "Memorex", "Mitsubishi", "Onida", "OppoDigital", "Panasonic", "Philco", "Philips", "Pioneer", "RCA", "Samsung", "Sony", "Toshiba", "Zenith", "LG Blue-Ray"};
    /**
     * Sorted copy of the names that an empty query copies back into visibleBrands.
     */
    List<String> allBrands = new ArrayList<>();

    /**
     * Asks the input method service to close the keyboard tied to the window of the given view;
     * flag 0 adds no extra conditions.
     */
    @SuppressLint("WrongConstant")
    public void hideKeyboard(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The keyboard stays down until the search box is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_select_ac);
        instance = this;

        ((TextView) findViewById(R.id.header_select)).setText("Select DVD Brand");


        ImageView back = (ImageView) findViewById(R.id.id_back);
        ((ImageView) findViewById(R.id.id_more)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts the remove-ads purchase; the button is hidden here only if
                        // ad-free is already reported when this call returns.
                        MainApplication.getInstance().purchaseRemoveAds(SelectDVDActivity.this);
                        if (MainApplication.isAdFree()) {
                            SelectDVDActivity.this.findViewById(R.id.id_more).setVisibility(View.GONE);
                        }
                    }
                });
        back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });

        listView = (ListView) findViewById(R.id.listviewACBrand);
        // Plain compareTo is case-sensitive, so capitals sort before lower case: 'JVC' comes
        // before 'Jensen' because 'V' is below 'e', and 'LG' before 'Lexicon'.
        Arrays.sort(brandNames, new Comparator<String>() {

            private int compareNames(String s1, String s2) {
                return s1.compareTo(s2);
            }

            @Override
            public int compare(String s1, String s2) {
                return compareNames(s1, s2);
            }
        });
        noDataView = (TextView) findViewById(R.id.nodata);
        searchEditText = (EditText) findViewById(R.id.ed_search);
        clearButton = (ImageView) findViewById(R.id.id_cross);
        MainApplication.loadBannerAd(this, R.id.adView);


        searchEditText.setCursorVisible(false);
        this.listAssets(this, "customs");
        // Must follow the sort so that allBrands, and visibleBrands built from it, start out in
        // alphabetical order.
        Collections.addAll(this.allBrands, brandNames);
        for (int i = 0; i < allBrands.size(); i++) {
            String data = allBrands.get(i);
            // Underscores become spaces for display; none of the names above contain one, so they
            // pass through unchanged.
            data = data.replace("_", " ");
            visibleBrands.add(data);
            brandCache.add(data);
        }

        // visibleBrands is passed by reference, so the changes filter makes to it are exactly what
        // the list draws.
        adapter = new DvdBrandAdapter(this, visibleBrands);
        searchEditText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cursor stays hidden until the first tap so the box does not look
                        // focused.
                        searchEditText.setCursorVisible(true);
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Filtering runs first because the empty check below reads visibleBrands after it
                // is rebuilt. Example: typing 'zz' matches no brand, so the list is hidden and the
                // no-data view shown.
                adapter.filter(charSequence.toString());
                if (searchEditText.getText().toString().equalsIgnoreCase("")) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                if (visibleBrands.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    return;
                }
                noDataView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }


            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing the text fires onTextChanged, which restores every brand and
                        // hides this button again.
                        searchEditText.setText("");
                    }
                });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

                        Intent intent = new Intent(SelectDVDActivity.this, RemoteLetsStartActivity.class);
                        // Position i indexes the filtered list, so after a search it is not the
                        // brand's index in brandNames.
                        String brandName = visibleBrands.get(i);
                        intent.putExtra("remote_name", brandName);
                        intent.putExtra("folder", "cust".concat("/"));
                        intent.putExtra("type", "DVD");
                        // remote files are numbered from 1 in the unsorted brand order
                        for (int i2 = 0; i2 < brandNamesCopy.length; i2++) {
                            // The match ignores case and stops at the first hit; if no name
                            // matches, no 'remote' extra is put on the intent.
                            if (brandNamesCopy[i2].equalsIgnoreCase(brandName)) {
                                // Bumping the index before building the name gives the 1-based
                                // file number: 'Aiwa' at index 0 gives 'customs1.txt', 'LG
                                // Blue-Ray' at index 33 gives 'customs34.txt'.
                                i2++;
                                intent.putExtra("remote", "customs" + i2 + ".txt");
                                break;
                            }
                        }
                        startActivity(intent);

                    }
                });
        // Hides the remove-ads button on start when the purchase state already reports ad-free.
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
        // Hides the cursor again so the box looks unfocused when the screen comes back.
        searchEditText.setCursorVisible(false);
        hideKeyboard(searchEditText, this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts loading an interstitial on each resume unless one is already ready.
        if (!MainApplication.getInstance().isInterstitialReady()) {
            MainApplication.getInstance().loadInterstitialAd();
        }
        searchEditText.setCursorVisible(false);
        hideKeyboard(searchEditText, this);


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
     * Returns the asset names under folderName, or null when the folder lists nothing or listing
     * throws IOException.
     */
    private String[] listAssets(Context context, String folderName) {
        try {
            String[] list = context.getAssets().list(folderName);
            if (list.length > 0) {
                return list;
            }
        } catch (IOException ignored) {
        }
        return null;
    }


    /**
     * Draws each entry of the shared list as a tv_list_item row; filter rebuilds that list from
     * the sorted brandNames.
     */
    class DvdBrandAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<String> items;
        Context context;

        public DvdBrandAdapter(Context context, List<String> list) {
            this.context = getApplicationContext();
            this.inflater = LayoutInflater.from(this.context);
            this.items = list;

            this.context = context;
        }


        /**
         * Every row reports id 0, so the click handler relies on position alone.
         */
        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            DvdBrandViewHolder dvdBrandViewHolder;
            // Rows are recycled: a row is inflated and its holder stored as the tag only when no
            // old view is passed in; otherwise the tag is reused.
            if (view == null) {
                view = this.inflater.inflate(R.layout.tv_list_item, viewGroup, false);
                dvdBrandViewHolder = new DvdBrandViewHolder(view);
                view.setTag(dvdBrandViewHolder);
            } else {
                dvdBrandViewHolder = (DvdBrandViewHolder) view.getTag();
            }
            String brandName = this.items.get(i);
            // A name containing 'customs' is shown as the sorted brandNames entry at the same
            // position; the names above contain no such text, so each shows as is.
            if (brandName.contains("customs")) {
                dvdBrandViewHolder.nameView.setText(brandNames[i]);
            } else {
                dvdBrandViewHolder.nameView.setText(brandName);
            }
            return view;
        }

        private class DvdBrandViewHolder {
            TextView nameView;

            public DvdBrandViewHolder(View view) {
                this.nameView = (TextView) view.findViewById(R.id.txt_tvbranname);
            }
        }

        /**
         * Lower-cases with the device locale and keeps substring matches, so 'ph' keeps only
         * 'Philco' and 'Philips'. Scanning the sorted brandNames keeps results alphabetical, an
         * empty query copies back allBrands, and notifyDataSetChanged makes the ListView redraw
         * from the refilled list.
         */
        public void filter(String query) {
            String lowerQuery = query.toLowerCase(Locale.getDefault());
            visibleBrands.clear();
            if (lowerQuery.length() == 0) {
                visibleBrands.addAll(allBrands);
            } else {
                for (String brand : brandNames) {
                    if (brand.toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                        visibleBrands.add(brand);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }
}
