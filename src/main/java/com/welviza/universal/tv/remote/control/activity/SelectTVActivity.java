/*
 * Shows the TV brand picker. onCreate loads the brand array and keeps it twice, in resource order
 * and as a sorted copy, then fills displayedList, the one list that both the adapter and the item
 * click read. Typing in the search box makes the TextWatcher rebuild displayedList through
 * BrandAdapter.filterBrands, then switch the clear button and the no-data text on or off. A tap
 * maps the shown name back to its place in resource order to name the code file. Around that, the
 * screen shows a banner, preloads an interstitial on each resume and offers the remove-ads
 * purchase.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Lists TV brands (R.array.tv_list) sorted, with a live search box. Tapping a brand opens
 * RemoteLetsStartActivity with the brand name and its "objects" code file in "ob/".
 */
public class SelectTVActivity extends AppCompatActivity {
    /**
     * Holds the most recently created screen; it is set in onCreate.
     */
    public static SelectTVActivity instance;
    EditText searchBox;
    ImageView clearButton;
    ListView listView;
    TextView noDataText;
    BrandAdapter adapter;
    /**
     * Keeps the order of R.array.tv_list: a brand's index here plus one is its code file number.
     */
    String[] originalBrands;
    /**
     * The sorted copy that filtering always starts from, so every filtered result stays in sorted
     * order.
     */
    String[] allBrands;
    /**
     * The rows now shown. List positions from the ListView index this list, not either array, and
     * it is replaced in place so the adapter keeps the same reference.
     */
    List<String> displayedList = new ArrayList<String>();

    /**
     * Uses the search box's window token, so it only works after onCreate has assigned searchBox.
     */
    @SuppressLint("WrongConstant")
    public void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
    }

    @Override
    @SuppressLint({"WrongConstant"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The keyboard stays hidden on arrival even though the screen opens with a text field, and
        // the cursor stays off until the box is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_select_tv);
        instance = this;
        originalBrands = getResources().getStringArray(R.array.tv_list);
        // Cloning before sorting keeps originalBrands in resource order, which the file numbers
        // depend on. If tv_list were ["Sony", "LG"], the sorted list shows "LG" first, yet a tap
        // on it finds index 1 in originalBrands and opens objects2.txt.
        allBrands = originalBrands.clone();
        Arrays.sort(allBrands);
        displayedList.addAll(Arrays.asList(allBrands));
        ((TextView) findViewById(R.id.header_select)).setText("Select TV Brand");
        noDataText = (TextView) findViewById(R.id.nodata);
        searchBox = (EditText) findViewById(R.id.ed_search);
        searchBox.setCursorVisible(false);
        clearButton = (ImageView) findViewById(R.id.id_cross);
        listView = (ListView) findViewById(R.id.listviewTVBrand);
        MainApplication.loadBannerAd(this, R.id.adView);
        adapter = new BrandAdapter(this);
        listView.setAdapter(adapter);
        // Tapping the box turns the cursor on and asks for the keyboard.
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"WrongConstant"})
            public void onClick(View view) {
                searchBox.setCursorVisible(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter runs first so displayedList is already current when the two
                // visibility checks below read it.
                adapter.filterBrands(s.toString());
                // The clear button shows only while the box holds text.
                clearButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                // An empty result swaps the list for the no-data text; any match swaps them back.
                noDataText.setVisibility(displayedList.isEmpty() ? View.VISIBLE : View.GONE);
                listView.setVisibility(displayedList.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which restores every brand and hides
                // this button again.
                searchBox.setText("");
            }
        });
        findViewById(R.id.id_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is hidden only if the app already reports ad-free when the purchase
                // call returns.
                MainApplication.getInstance().purchaseRemoveAds(SelectTVActivity.this);
                if (MainApplication.isAdFree()) {
                    findViewById(R.id.id_more).setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(SelectTVActivity.this, RemoteLetsStartActivity.class);
                // position comes from the filtered list, so the name has to be looked up again to
                // find the resource index.
                String brand = displayedList.get(position);
                intent.putExtra("remote_name", brand);
                intent.putExtra("folder", "ob/");
                intent.putExtra("type", "TV");
                // The first case-insensitive match wins, and the code file number is that index
                // plus one. If no name matches, the intent carries no "remote" extra.
                for (int i = 0; i < originalBrands.length; i++) {
                    if (originalBrands[i].equalsIgnoreCase(brand)) {
                        intent.putExtra("remote", "objects" + (i + 1) + ".txt");
                        break;
                    }
                }
                startActivity(intent);
            }
        });
        // When ads are already removed, the purchase button is hidden from the start.
        if (MainApplication.isAdFree()) {
            findViewById(R.id.id_more).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen hides the cursor and the keyboard so neither is shown on return.
        searchBox.setCursorVisible(false);
        hideKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        searchBox.setCursorVisible(false);
        hideKeyboard();
        // An interstitial is requested each time the screen comes back, unless one is already
        // loaded.
        if (!MainApplication.getInstance().isInterstitialReady()) {
            MainApplication.getInstance().loadInterstitialAd();
        }
    }

    /**
     * An inner class, so it reads the activity's allBrands and displayedList directly instead of
     * holding its own copy.
     */
    class BrandAdapter extends BaseAdapter {
        LayoutInflater inflater;

        BrandAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Case-insensitive substring match; an empty query restores every brand, sorted.
         */
        void filterBrands(String query) {
            // The query and each brand are lowercased with the same default locale. For example,
            // "SAM" becomes "sam" and keeps "Samsung". An empty string is contained in every name,
            // so every brand returns.
            String lowerQuery = query.toLowerCase(Locale.getDefault());
            displayedList.clear();
            for (String brand : allBrands) {
                if (brand.toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                    displayedList.add(brand);
                }
            }
            // Tells the ListView to redraw from the rebuilt displayedList.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return displayedList.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it changes whenever the filter changes the rows.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused as is; its text is always reset below, so old names never
            // show.
            if (view == null) {
                view = inflater.inflate(R.layout.tv_list_item, parent, false);
            }
            ((TextView) view.findViewById(R.id.txt_tvbranname)).setText(displayedList.get(position));
            return view;
        }
    }
}
