/*
 * Shows a searchable list of set-top box and TV provider brands and opens the remote screen for
 * the one tapped. onCreate sorts brandNames in place ignoring case, copies it into visibleBrands
 * and allBrands, and hands visibleBrands to StbBrandAdapter, so adapter and activity share one
 * list object. Each change to the search text runs filter, which rebuilds that shared list, and
 * the watcher then switches between the list and the no-data view. A tap finds the chosen name in
 * the unsorted brandNamesCopy and passes a 'sounds' file name, the 'sngmp/' folder and type STB to
 * RemoteLetsStartActivity.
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

public class SelectNETBOXActivity extends AppCompatActivity {

    /**
     * Set to the latest created screen in onCreate; nothing in this class clears it.
     */
    public static SelectNETBOXActivity instance;
    ListView listView;
    TextView noDataView;
    EditText searchEditText;
    ImageView clearButton;
    ArrayList<String> brandCache = new ArrayList<>();
    /**
     * Sorted in place in onCreate ignoring case, so its order after start-up differs from the
     * written one; for example 'Yamaha HTR', written tenth, moves near the end.
     */
    final String[] brandNames = {"Airtel", "Arris", "Atlanta", "Attuverse", "Cablesat", "Challenger", "CiscoExplorer", "Class9000 HD", "Comcast", "Yamaha HTR", "Digi Box", "Digitronic", "Direc TV", "Dish TV", "Gold Master", "Horizon", "Medion", "Motorola", "Netgear", "Next", "Nfusion", "Orange", "Other", "Pace", "Premium Plus", "Reliance", "Samsung Box", "IRIS", "Sky Plus", "Sky Rev", "Tata Sky", "TelStar", "Videocon", "Xfinity", "Den", "Dish", "GTPL", "Siti Digital", "SunTV Direct", "Bouygues Telecom", "BT Vision", "Canal Digital", "Cat Vision", "Cisco", "Claro", "Honduras", "Cox", "D Smart", "Direct TV", "DS TV", "DTH Solid", "Eir Vision", "Etb", "Fastway", "Fetch TV", "Focus", "Foxstel", "Hathway", "IN Digital", "Kabel Deutschland", "Kt Olleh", "KT Sky Life", "LG U Plus", "Logic Eastern", "Moviestar", "NC Plus", "NET Digital", "Net Vision", "NXT Digital", "Ortel", "Panasonic", "Radiant Digitek", "RCA", "Relience Digital", "Saorview", "Sky Mexico", "Sky DE", "Spectrum", "SR Digital", "Starhub", "Starsat", "T Bord", "Talk Talk", "Techni", "Telekom", "Telesystem", "Telstra", "Tigo", "Tigo Une", "Time Warner", "Toshiba", "Turksat", "Unity Media", "Vectra", "Verizon Fios", "Viasat Nigeria", "Viasat Ukraine", "Virgin", "Volia", "Wind Telecom", "Wintal", "Zgemma", "ACT Digital", "Arasu Cable", "Asianet", "Bhima Riddhi", "Bhoomika Digital", "Bright Way", "Das Digital", "DD Free Dish", "Dhru Lucky Digital", "Digi Digital", "Digi Global", "E Digital", "Goenkar Digital", "HDS Digital", "Home Digital", "ICC Network", "Jay Netset", "JPR Space Digital", "Kaizen", "Kerala Vision", "Mona Digital", "Oachira Cable Vision", "Pcss Digital", "SCV", "Sea TV", "Sekhawati Digital", "Seven Star Digital", "Shri Balaji Digital", "Siti Cable", "TCCL", "UCN Digital", "V4 Media", "Venkata Sai Digital", "You Scod", "Zippy Tel", "Hathway HD"};
    /**
     * Kept in the written order because a brand's index here plus one is the number in its remote
     * file name; reordering or inserting entries changes which file a brand opens. The lookup
     * ignores case, so 'Kt Olleh' from the sorted list still finds 'Kt olleh' here.
     */
    final String[] brandNamesCopy = {"Airtel", "Arris", "Atlanta", "Attuverse", "Cablesat", "Challenger", "CiscoExplorer", "Class9000 HD", "Comcast", "Yamaha HTR", "Digi Box", "Digitronic", "Direc TV", "Dish TV", "Gold Master", "Horizon", "Medion", "Motorola", "Netgear", "Next", "Nfusion", "Orange", "Other", "Pace", "Premium Plus", "Reliance", "Samsung Box", "IRIS", "Sky Plus", "Sky Rev", "Tata Sky", "TelStar", "Videocon", "Xfinity", "Den", "Dish", "GTPL", "Siti Digital", "SunTV Direct", "Bouygues Telecom", "BT Vision", "Canal Digital", "Cat Vision", "Cisco", "Claro", "Honduras", "Cox", "D Smart", "Direct TV", "DS TV", "DTH Solid", "Eir Vision", "Etb", "Fastway", "Fetch TV", "Focus", "Foxstel", "Hathway", "IN Digital", "Kabel Deutschland", "Kt olleh", "KT Sky Life", "LG U Plus", "Logic Eastern", "Moviestar", "NC Plus", "NET Digital", "Net Vision", "NXT Digital", "Ortel", "Panasonic", "Radiant Digitek", "RCA", "Relience Digital", "Saorview", "Sky Mexico", "Sky DE", "Spectrum", "SR Digital", "Starhub", "Starsat", "T Bord", "Talk Talk", "Techni", "Telekom", "Telesystem", "Telstra", "Tigo", "Tigo Une", "Time Warner", "Toshiba", "Turksat", "Unity Media", "Vectra", "Verizon Fios", "Viasat Nigeria", "Viasat Ukraine", "Virgin", "Volia", "Wind Telecom", "Wintal", "Zgemma", "ACT Digital", "Arasu Cable", "Asianet", "Bhima Riddhi", "Bhoomika Digital", "Bright Way", "Das Digital", "DD Free Dish", "Dhru Lucky Digital", "Digi Digital", "Digi Global", "E Digital", "Goenkar Digital", "HDS Digital", "Home Digital", "ICC Network", "Jay Netset", "JPR Space Digital", "Kaizen", "Kerala Vision", "Mona Digital", "Oachira Cable Vision", "Pcss Digital", "SCV", "Sea TV", "Sekhawati Digital", "Seven Star Digital", "Shri Balaji Digital", "Siti Cable", "TCCL", "UCN Digital", "V4 Media", "Venkata Sai Digital", "You Scod", "Zippy Tel", "Hathway HD"};
    /**
     * Sorted copy of the names that an empty query copies back into visibleBrands.
     */
    List<String> allBrands = new ArrayList<>();
    StbBrandAdapter adapter;
    /**
     * The list the adapter draws and item clicks index into; filter clears and refills this same
     * object, so its order matches the rows on screen.
     */
    final List<String> visibleBrands = new ArrayList<>();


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
        ((TextView) findViewById(R.id.header_select)).setText("Select STB Brand");
        instance = this;
        ImageView back = (ImageView) findViewById(R.id.id_back);
        ((ImageView) findViewById(R.id.id_more)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Starts the remove-ads purchase; the button is hidden here only if
                        // ad-free is already reported when this call returns.
                        MainApplication.getInstance().purchaseRemoveAds(SelectNETBOXActivity.this);
                        if (MainApplication.isAdFree()) {
                            SelectNETBOXActivity.this.findViewById(R.id.id_more).setVisibility(View.GONE);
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
        MainApplication.loadBannerAd(this, R.id.adView);
        // Both names are lower-cased with the default locale before comparing, so case does not
        // affect order: 'DD Free Dish' sorts before 'Den' because 'd' is below 'e' once both are
        // lower case.
        Arrays.sort(brandNames, new Comparator<String>() {
            private int compareNames(String s1, String s2) {
                return s1.toLowerCase().compareTo(s2.toLowerCase());
            }

            @Override
            public int compare(String s1, String s2) {
                return compareNames(s1, s2);
            }
        });

        noDataView = (TextView) findViewById(R.id.nodata);
        searchEditText = (EditText) findViewById(R.id.ed_search);
        clearButton = (ImageView) findViewById(R.id.id_cross);

        this.searchEditText.setCursorVisible(false);
        this.listAssets(this, "sn");
        // Both lists are filled after the sort, so the first display is alphabetical.
        Collections.addAll(visibleBrands, brandNames);
        Collections.addAll(this.allBrands, brandNames);


        // visibleBrands is passed by reference, so the changes filter makes to it are exactly what
        // the list draws.
        adapter = new StbBrandAdapter(this, visibleBrands);
        searchEditText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SuppressLint("WrongConstant")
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
                // is rebuilt. Example: typing 'qq' matches no brand, so the list is hidden and the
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

                        Intent intent = new Intent(SelectNETBOXActivity.this, RemoteLetsStartActivity.class);
                        // Position i indexes the filtered list, so after a search it is not the
                        // brand's index in brandNames.
                        String brandName = visibleBrands.get(i);
                        intent.putExtra("remote_name", brandName);
                        intent.putExtra("folder", "sngmp".concat("/"));

                        intent.putExtra("type", "STB");
                        // remote files are numbered from 1 in the unsorted brand order
                        int i2 = 0;
                        // Walks brandNamesCopy until a case-insensitive match or the end of the
                        // array; with no match the loop ends and no 'remote' extra is put on the
                        // intent.
                        while (true) {
                            if (i2 >= brandNamesCopy.length) {
                                break;
                            }
                            if (brandNamesCopy[i2].equalsIgnoreCase(brandName)) {
                                // Bumping the index before building the name gives the 1-based
                                // file number: 'Airtel' at index 0 gives 'sounds1.txt', 'Yamaha
                                // HTR' at index 9 gives 'sounds10.txt'.
                                i2++;
                                intent.putExtra("remote", "sounds" + i2 + ".txt");
                                break;
                            } else {
                                i2++;
                            }
                        }
                        startActivity(intent);

                    }
                });
        // Hides the remove-ads button on start when the purchase state already reports ad-free.
        if (MainApplication.isAdFree()) {
            findViewById(R.id.id_more).setVisibility(View.GONE);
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
        } catch (IOException e) {
        }
        return null;
    }


    /**
     * Draws each entry of the shared list as a tv_list_item row; filter rebuilds that list from
     * the sorted brandNames.
     */
    class StbBrandAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<String> items;
        Context context;


        public StbBrandAdapter(Context context, List<String> list) {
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
            StbBrandViewHolder holder;
            // Rows are recycled: a row is inflated and its holder stored as the tag only when no
            // old view is passed in; otherwise the tag is reused.
            if (view == null) {
                view = this.inflater.inflate(R.layout.tv_list_item, viewGroup, false);
                holder = new StbBrandViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (StbBrandViewHolder) view.getTag();
            }
            String brandName = this.items.get(i);
            // A name containing 'sounds' is shown as the sorted brandNames entry at the same
            // position; the names above contain no such text, so each shows as is.
            if (brandName.contains("sounds")) {
                holder.nameView.setText(brandNames[i]);
            } else {
                holder.nameView.setText(brandName);
            }
            return view;
        }

        private class StbBrandViewHolder {
            TextView nameView;

            public StbBrandViewHolder(View view) {
                this.nameView = (TextView) view.findViewById(R.id.txt_tvbranname);
            }
        }

        /**
         * Lower-cases with the device locale and keeps substring matches, so 'tigo' keeps only
         * 'Tigo' and 'Tigo Une'. Scanning the sorted brandNames keeps results in case-insensitive
         * alphabetical order, an empty query copies back allBrands, and notifyDataSetChanged makes
         * the ListView redraw from the refilled list.
         */
        public void filter(String query) {
            String lowerQuery = query.toLowerCase(Locale.getDefault());
            visibleBrands.clear();
            if (lowerQuery.length() == 0) {
                visibleBrands.addAll(allBrands);
            } else {
                for (String brand : brandNames) {
                    // A brand equal to 'demo', ignoring case, ends the scan and returns before
                    // notifyDataSetChanged; none of the names above is 'demo', so every name is
                    // checked.
                    if (brand.equalsIgnoreCase("demo")) {
                        return;
                    }
                    if (brand.toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                        visibleBrands.add(brand);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }
}
