/*
 * Lets the user pick a projector brand from a fixed list, narrow it by typing, and open a remote
 * screen for the chosen brand. onCreate sorts brandNames, copies the result into allBrands and
 * shownBrands, and gives shownBrands itself to BrandAdapter. The adapter's filter clears and
 * refills that same list, so the ListView, the empty-state check and the click handler all read
 * the current filtered contents. On a tap, the chosen name is looked up in the unsorted
 * brandNamesCopy, and its one-based position becomes the remote file name sent with the "folder"
 * and "type" extras to RemoteLetsStartActivity.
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

public class SelectPROJActivity extends AppCompatActivity {
    /**
     * Static reference to the most recently created instance, assigned in onCreate and never
     * cleared here.
     */
    public static SelectPROJActivity current = null;
    ListView brandList;
    TextView noDataView;
    EditText searchBox;
    ImageView clearButton;
    BrandAdapter brandAdapter;
    /**
     * Rows currently displayed; the adapter holds this same list object, so changes made by filter
     * are what getCount and getView return.
     */
    List<String> shownBrands = new ArrayList<>();
    /**
     * Sorted in place during onCreate, and filter walks it in that sorted order when matching
     * typed text.
     */
    String[] brandNames = new String[]{
            "Acer HP",
            "Anthem",
            "BenQ",
            "Canon",
            "Casio",
            "Dell",
            "Dream Vision",
            "EIKI",
            "Epson",
            "Infocus",
            "Lenovo",
            "LG",
            "Mcintosh",
            "NEC",
            "Optoma EH",
            "Panasonic",
            "Philips",
            "Samsung",
            "Sanyo",
            "Sony",
            "ViewSonic PJD",

    };

    /**
     * Keeps the declared order, which the sort does not touch; a brand's position here plus one
     * picks its remote file, e.g. "Epson" at 8 gives "proj9.txt".
     */
    String[] brandNamesCopy = new String[]{
            "Acer HP",
            "Anthem",
            "BenQ",
            "Canon",
            "Casio",
            "Dell",
            "Dream Vision",
            "EIKI",
            "Epson",
            "Infocus",
            "Lenovo",
            "LG",
            "Mcintosh",
            "NEC",
            "Optoma EH",
            "Panasonic",
            "Philips",
            "Samsung",
            "Sanyo",
            "Sony",
            "ViewSonic PJD",

    };

    /**
     * Full sorted list that filter restores when the search text is empty.
     */
    List<String> allBrands = new ArrayList<>();

    ArrayList<String> allBrandsArray = new ArrayList<>();

    /**
     * Returns the asset names under path, or null when the path lists nothing or listing throws an
     * IOException.
     */
    private String[] listAssetFolders(Context context, String path) {
        String[] folders = null;
        try {
            String[] fileList = context.getAssets().list(path);
            if (fileList.length > 0) {
                folders = fileList;
            }
        } catch (IOException e1) {
            // unreadable asset path is treated as having no folders
        }
        return folders;
    }

    /**
     * Dismisses the soft keyboard attached to the given view's window, using 0 for the flags.
     */
    @SuppressLint("WrongConstant") public void hideKeyboard(View view, Activity activity) {
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; the cursor is also hidden until the
        // search box is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_select_ac);
        current = this;


        ImageView backButton = (ImageView) findViewById(R.id.id_back);

        findViewById(R.id.id_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden only if the app already reports ad-free when this call
                // returns.
                MainApplication.getInstance().purchaseRemoveAds(SelectPROJActivity.this);
                if (MainApplication.isAdFree())
                    findViewById(R.id.id_more).setVisibility(View.GONE);
            }
        });
        TextView header = (TextView) findViewById(R.id.header_select);
        header.setText("Select Projector Brand");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        brandList = (ListView) findViewById(R.id.listviewACBrand);

        MainApplication.loadBannerAd(this, R.id.adView);

        noDataView = (TextView) findViewById(R.id.nodata);
        searchBox = (EditText) findViewById(R.id.ed_search);
        clearButton = (ImageView) findViewById(R.id.id_cross);

        searchBox.setCursorVisible(false);

        listAssetFolders(SelectPROJActivity.this, "proj");
        // String.compareTo is case-sensitive and ranks uppercase before lowercase, so "LG" sorts
        // ahead of "Lenovo". Sorted positions can therefore differ from brandNamesCopy, which is
        // why the click handler matches by name rather than by position.
        Arrays.sort(brandNames, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        Collections.addAll(allBrands, brandNames);
        // Underscores become spaces; none of the listed names contains one, so the items are
        // copied unchanged.
        for (int i = 0; i < allBrands.size(); i++) {
            String item = allBrands.get(i).replace("_", " ");
            shownBrands.add(item);
            allBrandsArray.add(item);
        }
        // Passing shownBrands itself, not a copy, is what lets filter update the list the adapter
        // reports.
        brandAdapter = new BrandAdapter(SelectPROJActivity.this, shownBrands);
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBox.setCursorVisible(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering must run before the size check below, which reads the freshly rebuilt
                // shownBrands.
                brandAdapter.filter(charSequence.toString());
                if (searchBox.getText().toString().equalsIgnoreCase("")) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                // Example: typing "xyz" matches no brand, so the list is hidden and the no-data
                // view is shown instead.
                if (shownBrands.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    brandList.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    brandList.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which restores the full list and hides
                // this button.
                searchBox.setText("");
            }
        });
        brandList.setAdapter(brandAdapter);
        brandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                Intent intent = new Intent(SelectPROJActivity.this, RemoteLetsStartActivity.class);
                // The position refers to the filtered list; after typing "son", position 0 is
                // "Epson".
                String value = shownBrands.get(i);
                intent.putExtra("remote_name", value);
                intent.putExtra("folder", "proj/");
                intent.putExtra("type", "Projector");
                // Case-insensitive lookup in declared order; "Epson" matches at n = 8 and sends
                // "proj9.txt". If no name matched, the "remote" extra would be missing.
                for (int n = 0; n < brandNamesCopy.length; n++) {
                    if (brandNamesCopy[n].equalsIgnoreCase(value)) {
                        intent.putExtra("remote", "proj" + (n + 1) + ".txt");
                        break;
                    }
                }
                startActivity(intent);
            }
        });

        if(MainApplication.isAdFree())
            findViewById(R.id.id_more).setVisibility(View.GONE);
    }

    class BrandAdapter extends BaseAdapter {

        /**
         * Field initializers run before the constructor body, so the inflater is built from the
         * application context even though the constructor later replaces context.
         */
        Context context = getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> items;

        public BrandAdapter(Context context, List<String> items) {
            this.items = items;
            this.context = context;
        }

        /**
         * Empty text restores allBrands; otherwise keeps each brand whose lowercase form, in the
         * default locale, contains the lowercased text, e.g. "son" keeps Epson, Panasonic, Sony
         * and ViewSonic PJD.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            shownBrands.clear();
            if (charText.length() == 0) {
                shownBrands.addAll(allBrands);
            } else {
                for (String brand : brandNames) {
                    if (brand.toLowerCase(Locale.getDefault()).contains(charText)) {
                        shownBrands.add(brand);
                    }
                }
            }
            // Without this notification, the ListView would keep drawing the old rows.
            notifyDataSetChanged();
        }

        private class ViewHolder {
            TextView label;

            public ViewHolder(View view) {
                this.label = (TextView) view.findViewById(R.id.txt_tvbranname);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler relies on the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a new row only when there is no recycled view, and keeps its label in a
            // holder stored as the view's tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tv_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String name = items.get(position);
            if (name.contains("proj")) {
                name = brandNames[position];
                holder.label.setText(name);
            } else {
                holder.label.setText(name);
            }

            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cursor and keyboard are reset whenever the screen leaves the foreground.
        searchBox.setCursorVisible(false);
        hideKeyboard(searchBox, SelectPROJActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts loading an interstitial when none is ready, so one may be available for a later
        // screen.
        if (!MainApplication.getInstance().isInterstitialReady())
            MainApplication.getInstance().loadInterstitialAd();
        searchBox.setCursorVisible(false);
        hideKeyboard(searchBox, SelectPROJActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
