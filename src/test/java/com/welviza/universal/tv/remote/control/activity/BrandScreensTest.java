/*
 * Runs one shared check over seven brand screens. Each screen must list its brands sorted, filter
 * them case-insensitively, show the no-data text for a query with no match, restore the full list
 * when cleared, and on a tap open RemoteLetsStartActivity with the brand, folder, type and code
 * file. The file must be a non-empty JSON array in the assets.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welviza.universal.tv.remote.control.AppTest;
import com.welviza.universal.tv.remote.control.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Every brand screen lists, filters and opens "let's start" with the brand's code file. */
public class BrandScreensTest extends AppTest {

    @Test
    public void eachBrandScreenListsSortedFiltersAndOpensTheBrandsCodeFile() throws Exception {
        // objects16.txt means Samsung sits at index 15 of R.array.tv_list, because
        // SelectTVActivity numbers files from the resource order plus one.
        check(SelectTVActivity.class, R.id.listviewTVBrand, "Samsung", "ob/", "TV", "objects16.txt");
        check(SelectNETBOXActivity.class, R.id.listviewACBrand, "Samsung Box", "sngmp/", "STB", "sounds27.txt");
        check(SelectACActivity.class, R.id.listviewACBrand, "Samsung", "fon/", "AC", "fonts19.txt");
        check(SelectAVActivity.class, R.id.listviewTVBrand, "Samsung", "ani/", "AV Receiver", "animations20.txt");
        check(SelectDVDActivity.class, R.id.listviewACBrand, "Samsung", "cust/", "DVD", "customs30.txt");
        check(SelectPROJActivity.class, R.id.listviewACBrand, "Samsung", "proj/", "Projector", "proj18.txt");
        check(SelectDSLRActivity.class, R.id.listviewACBrand, "Sony", "controls/", "Camera", "controls7.txt");
    }

    private void check(Class<? extends Activity> screen, int listId, String brand, String folder, String type, String file) throws Exception {
        Activity activity = start(screen);
        ListView list = activity.findViewById(listId);
        EditText search = activity.findViewById(R.id.ed_search);
        View clear = activity.findViewById(R.id.id_cross);
        View noData = activity.findViewById(R.id.nodata);
        List<String> all = rows(list);
        List<String> sorted = new ArrayList<>(all);
        Collections.sort(sorted);
        List<String> sortedIgnoringCase = new ArrayList<>(all);
        Collections.sort(sortedIgnoringCase, String.CASE_INSENSITIVE_ORDER);
        // Either order is accepted; SelectTVActivity's Arrays.sort is case-sensitive and gives the
        // first form.
        assertTrue(screen.getSimpleName(), all.equals(sorted) || all.equals(sortedIgnoringCase));
        assertTrue(all.contains(brand));

        // Takes letters 2 to 4 in upper case, for example "AMS" for "Samsung" or "ONY" for "Sony",
        // to prove matching ignores case. The brand needs at least four letters.
        String query = brand.substring(1, 4).toUpperCase();
        search.setText(query);
        List<String> found = rows(list);
        assertTrue(found.contains(brand));
        for (String name : found) {
            assertTrue(name, name.toUpperCase().contains(query));
        }
        assertEquals(View.VISIBLE, clear.getVisibility());

        // "zzzz" is expected to match no brand.
        search.setText("zzzz");
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // The click empties the box, which must bring back the full list in its first order and
        // hide both the no-data text and the clear button.
        clear.performClick();
        assertEquals("", search.getText().toString());
        assertEquals(all, rows(list));
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(View.GONE, clear.getVisibility());

        search.setText(brand);
        // The position is taken from the filtered rows, because the click handler reads the
        // filtered list.
        int position = rows(list).indexOf(brand);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        Intent intent = nextStarted(activity);
        assertEquals(RemoteLetsStartActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(brand, intent.getStringExtra("remote_name"));
        assertEquals(folder, intent.getStringExtra("folder"));
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals(file, intent.getStringExtra("remote"));
        // Reads the named file through CodeParser, so a wrong number or folder fails here.
        assertFalse(CodeParser.loadRemoteCodes(activity, file, folder).length() == 0);
    }

    /**
     * Builds each row through the adapter rather than reading on-screen children, so rows outside
     * the visible area are counted too.
     */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.txt_tvbranname)).getText().toString());
        }
        return names;
    }
}
